/*
 * Shows an author's diaries in a ListView with a header row on top. Row 0 is the author header: it
 * is inflated once, filled by initHeader from mAuthor and cached in mViewHeader. Every later row
 * is a diary, taken from the list at position minus one. Diary rows reuse views through an
 * ItemHolder stored in the tag, and setText fills the title, day, month, up to three images and
 * the love and viewed labels. The DiaryListener is kept so onDiaryClick can forward to it.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;

public class DiaryListAdapter extends BaseAdapter {

	private static final String TAG = "DiaryListAdapter";
	/**
	 * Held by reference, so additions made by the caller appear in getCount and getView without
	 * copying.
	 */
	private ArrayList<Diary> mList;
	private LayoutInflater mInflater;
	private DiaryListener mListener;
	/**
	 * Cached header view, returned for row 0 whatever convertView is passed.
	 */
	private View mViewHeader;
	private Author mAuthor;

	public Context mContext;

	RequestOptions mImgOptions = new RequestOptions()
			.dontAnimate()
			.placeholder(R.drawable.img_placeholder)
			.error(R.drawable.img_placeholder);
	RequestOptions mUserOptions = new RequestOptions()
			.placeholder(R.drawable.icon_user)
			.dontAnimate()
			.error(R.drawable.icon_user);

	public interface DiaryListener {
		void onDiaryClick(View view, Diary diary);
	}

	public DiaryListAdapter(Context context, Author author,ArrayList<Diary> list, DiaryListener listener) {
		this.mContext = context;
		this.mAuthor = author;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// the first row is the author header
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no diary and gives null; position 3 gives mList.get(2).
		if (position == 0) {
			return null;
		} else {
			return mList.get(position - 1);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			if (mViewHeader == null) {
				mViewHeader = mInflater.inflate(R.layout.list_item_diary_header, null);
				initHeader();
			}
			return mViewHeader;
		}else{
			ItemHolder holder = null;
			// The header view never gets a tag, so if it comes back as convertView here the tag is
			// null and a diary row is inflated instead.
			if (convertView != null) {
				holder = (ItemHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = mInflater.inflate(R.layout.list_item_diary, null);
				holder = new ItemHolder(convertView);
				convertView.setTag(holder);
			}	
			holder.setText((Diary) getItem(position));			
			return convertView;
		}	
	}

	private class ItemHolder {
		ImageView img0;
		ImageView img1;
		ImageView img2;
		
		TextView title;
		TextView day;
		TextView month;
		TextView love;
		TextView viewed;
		
		public ItemHolder(View view) {
			img0 = (ImageView) view.findViewById(R.id.image0);
			img1 = (ImageView) view.findViewById(R.id.image1);
			img2 = (ImageView) view.findViewById(R.id.image2);
			title = (TextView) view.findViewById(R.id.title);
			day = (TextView) view.findViewById(R.id.day);
			month = (TextView) view.findViewById(R.id.month);
			love = (TextView) view.findViewById(R.id.love);
			viewed = (TextView) view.findViewById(R.id.viewed);
			
		}

		public void setText(final Diary d) {
			
			title.setText(d.getTitle());
			day.setText(d.getDay());
			month.setText(d.getMonth());
			// Each slot is shown only for a non-null, non-empty image and hidden otherwise, so a
			// recycled row drops pictures from an earlier diary: a diary with two images hides
			// img2.
			if (d.getImage(0) != null && !d.getImage(0).equals("")) {
				img0.setVisibility(View.VISIBLE);
				Glide.with(mContext)
					 .load(d.getImage(0))
					 .into(img0);
			} else {
				img0.setVisibility(View.GONE);
			}
			if (d.getImage(1) != null && !d.getImage(1).equals("")) {
				img1.setVisibility(View.VISIBLE);
				Glide.with(mContext)
					 .load(d.getImage(1))
					 .apply(mImgOptions)
					 .into(img1);
			} else {
				img1.setVisibility(View.GONE);
			}
			if (d.getImage(2) != null && !d.getImage(2).equals("")) {
				img2.setVisibility(View.VISIBLE);
				Glide.with(mContext)
					 .load(d.getImage(2))
					 .apply(mImgOptions)
					 .into(img2);
			} else {
				img2.setVisibility(View.GONE);
			}

			love.setText(d.getLoveString());
			viewed.setText(d.getViewedString());
			
			// The visible text is the label string followed by the count string, which replaces
			// the plain value set just above.
			String love_content = mContext.getResources().getString(R.string.btn_love)+ d.getLoveString();
			love.setText(love_content);
			String viewed_content = mContext.getResources().getString(R.string.btn_viewed)+ d.getViewedString();
			viewed.setText(viewed_content);
		}

	}

	protected void onDiaryClick(View v, Diary d) {
		mListener.onDiaryClick(v, d);
	}
	
	/**
	 * Runs only when the header is first inflated, so later changes to mAuthor are not shown. The
	 * name comes from mAuthor, and the background and avatar load through Glide, with the user
	 * icon as the avatar's placeholder and error image.
	 */
	private void initHeader(){		
		View view = mViewHeader;
		ImageView image_user = (ImageView) view.findViewById(R.id.image_user);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(mAuthor.getName());	
		ImageView image_bg = (ImageView) view.findViewById(R.id.image_author_bg);
		Glide.with(mContext)
			 .load(mAuthor.getBgimg())
			 .into(image_bg);
		
		Glide.with(mContext)
			 .load(mAuthor.getImage())
			 .apply(mUserOptions)
			 .into(image_user);
		
	}
}
