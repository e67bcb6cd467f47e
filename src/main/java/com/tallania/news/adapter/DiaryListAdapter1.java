/*
 * Lists diaries in list_item_home rows of a ListView, reusing each row through an ItemHolder kept
 * in the view's tag. setText shows the title, the first image when it is not null, the viewed
 * count in the from field and the publish date in desc. getWebView separately builds a
 * list_item_webview view whose web view renders HTML made by Utils.getHtml from a News.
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
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.VideoEnabledWebView;

import java.util.ArrayList;

public class DiaryListAdapter1 extends BaseAdapter {

	private static final String TAG = "DiaryListAdapter1";
	private ArrayList<Diary> mList;
	private LayoutInflater mInflater;
	private DiaryListener mListener;

	private VideoEnabledWebView mWebView;
	
	public Context mContext;

	public interface DiaryListener {
		void onDiaryClick(View view, Diary diary);
	}

	public DiaryListAdapter1(Context context, News n,ArrayList<Diary> list, DiaryListener listener) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Held by reference, not copied.
		this.mList = list;
		this.mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ItemHolder holder = null;		
		if (convertView != null) {
			// A convertView without a tag yields a null holder and a fresh inflate.
			holder = (ItemHolder) convertView.getTag();
		}
		if (holder == null) {
			convertView = mInflater.inflate(R.layout.list_item_home, null);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		}
		
		holder.setText((Diary) getItem(position));
		return convertView;
	}
	
	private View getWebView(News n){
		View view = mInflater.inflate(R.layout.list_item_webview, null);
		mWebView = (VideoEnabledWebView) view.findViewById(R.id.web_news);
		String html = Utils.getHtml(n.getTitle(), n.getFrom(), n.getDateString(), n.getContent(),18);
        // No base URL is given, so the page has no origin for resolving relative links.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return view;
	}
	
	private class ItemHolder {
		ImageView img;
		ImageView type;
		
		TextView title;
		TextView from;
		TextView desc;
		TextView date;
		
		public ItemHolder(View view) {
			img = (ImageView) view.findViewById(R.id.image);
			type = (ImageView) view.findViewById(R.id.type);
			
			title = (TextView) view.findViewById(R.id.title);
			desc = (TextView) view.findViewById(R.id.desc);
			from = (TextView) view.findViewById(R.id.from);
			
		}

		public void setText(final Diary d) {
			
			title.setText(d.getTitle());
			
			String image = d.getImage(0);
			// Only null hides the image; an empty string still makes the view visible and is
			// passed to Glide.
			if(image != null){
				img.setVisibility(View.VISIBLE);
				Glide.with(mContext)
				  .load(image)
				  .into(img);
			}else{
				img.setVisibility(View.GONE);
			}
			
			
			// findViewById returns null when the inflated layout lacks the id, so from and desc
			// are checked before use.
			if(from != null){
				String viewed_content = mContext.getResources().getString(R.string.btn_viewed)+ d.getViewedString();
				from.setText(viewed_content);
			}
			// A diary without a date (0) clears desc, so a recycled row keeps no earlier date.
			if(desc != null && d.getDate() > 0){
				// A diary with a positive date shows 发布： followed by its normal date string.
				desc.setText("发布："+ d.getNormalDateString());
			}else if(desc != null){
				desc.setText("");
			}
			
							
		}

	}

		
	/**
	 * Forwards to the listener given to the constructor.
	 */
	protected void onDiaryClick(View v, Diary d) {
		mListener.onDiaryClick(v, d);
	}
}
