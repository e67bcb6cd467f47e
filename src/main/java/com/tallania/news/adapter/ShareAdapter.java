/*
 * Supplies the cells of a share grid: one for each icon in the caller's list, each a TextView with
 * the icon above the name at the same position.
 */
package com.tallania.news.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallania.news.qianxinan.R;

/**
 * Cells of a share sheet: the caller's icon above a name. The names default to the share targets
 * of FlashAlert.showShare, in its order.
 */
public class ShareAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Integer> mIconList;
	/**
	 * Six names; getView indexes this array by position, so it must be at least as long as the
	 * icon list, also after setShareNames.
	 */
	private String[] mShareNames = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "收藏"};

	public ShareAdapter(Context context, List<Integer> iconList) {
		mContext = context;
		mIconList = iconList;
	}

	public void setShareNames(String[] names) {
		mShareNames = names;
	}

	@Override
	public int getCount() {
		return mIconList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root is cast to TextView and is reused when the grid passes it back.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.list_item_share_grid, parent, false));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, mIconList.get(position), 0, 0);
		tv.setText(mShareNames[position]);
		return tv;
	}
}
