/*
 * Feeds a list view with ad rows, each showing one picture that Glide loads from a News item's
 * picture URL. getView reuses a recycled row when its tag holds a NewsHolder and otherwise
 * inflates a new row. It then sets the image height and lets the holder start the load. The
 * adapter keeps a reference to the caller's list, so counts and positions follow whatever that
 * list holds when the view asks.
 */
package com.tallania.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;

public class AdListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<News> mList;
	private Activity mActivity;

	public AdListAdapter(Activity activity, ArrayList<News> list) {
		mInflater = LayoutInflater.from(activity);
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News item = mList.get(position);
		NewsHolder holder = null;

		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof NewsHolder) {
				holder = (NewsHolder) tag;
			}
		}
		if (holder == null) {
			convertView = mInflater.inflate(R.layout.list_item_link_ad, null);
			holder = new NewsHolder(convertView);
			convertView.setTag(holder);
		}
		// The height is set on every call because a recycled row may still have the other size.
		// The last row gets 210dp and the rest get 75dp: with four items, position 3 is tall and
		// positions 0 to 2 are short.
		ViewGroup.LayoutParams params = holder.img.getLayoutParams();
		// 最后一个
		if(position == this.mList.size() - 1){
			params.height = Utils.dip2px(mActivity, 210F);
			holder.img.setLayoutParams(params);
		}else {
			params.height = Utils.dip2px(mActivity, 75F);
			holder.img.setLayoutParams(params);
		}
		holder.setText(item);
		return convertView;
	}

	public class NewsHolder {
		ImageView img;

		public NewsHolder(View view) {
			img = (ImageView) view.findViewById(R.id.image);
		}

		public void setText(News news) {
			Glide.with(mActivity).load(news.getPicurl()).apply(new RequestOptions().dontAnimate().error(R.drawable.img_placeholder)).into(img);
		}
	}
}
