/*
 * Binds a list of Comment objects to rows of an AdapterView, one list_item_comment layout per
 * comment. getView reuses a row when its tag holds a NewsHolder; otherwise it inflates a new row
 * and stores the holder in the tag. It then wires the optional like and avatar listeners and lets
 * NewsHolder.setText fill the row. The listener types are the interfaces declared in
 * CommentReplayListAdapter, so the same callbacks serve both comment adapters. A like click
 * changes only the Comment object, and the row shows the new count and icon when it is bound
 * again.
 */
package com.tallania.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.model.Comment;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied: the adapter reads whatever the caller's list holds when
	 * getCount and getView run.
	 */
	private ArrayList<Comment> mList;
	private LayoutInflater mInflater;
	private CommentReplayListAdapter.onLogoClickListener mLogoClickListener;
	private CommentReplayListAdapter.onPostLoveListener mPostLoveListener;
	private Activity mActivity;
	
	public void setOnLogoClickListener(CommentReplayListAdapter.onLogoClickListener logoClickListener){
		this.mLogoClickListener = logoClickListener;
	}
	public void setPostLoveListener(CommentReplayListAdapter.onPostLoveListener postLoveListener){
		this.mPostLoveListener = postLoveListener;
	}
	
	public CommentListAdapter(Activity activity, final ArrayList<Comment> list) {

		this.mInflater = LayoutInflater.from(activity);
		this.mActivity = activity;
		this.mList = list;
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

		// A null convertView, or one whose tag is not a NewsHolder, leaves holder null and forces
		// a fresh inflate below.
		NewsHolder holder = null;
		final Comment comment = mList.get(position);

		if (convertView != null) {
			Object object = convertView.getTag();
			if (object instanceof NewsHolder) {
				holder = (NewsHolder) object;
			}
		}

		if (holder == null) {
			convertView = mInflater.inflate(R.layout.list_item_comment, null);
			holder = new NewsHolder(convertView);
			convertView.setTag(holder);
		}
		
		//设置响应事件
		if(mPostLoveListener != null){
			holder.loveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the increment, so it sees the old count: a comment
					// at 4 is reported with 4 and then holds 5 with isLove set to Y.
					mPostLoveListener.onPostLove(comment,position);
					comment.setLoveNum(comment.getLoveNum()+1);
					comment.setIsLove("Y");
				}
			});
		}
		if(mLogoClickListener != null){
			holder.ulogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogoClickListener.onLogoClick(comment);	
				}
			});
		}
		holder.setText(comment);
		
		return convertView;
	}
	 

	public class NewsHolder {

		TextView user_name;
		TextView content;

		CircleImageView ulogo;

		ImageView loveImg;
		TextView loveNum;
		View loveView;
		TextView date;
		TextView replayNum;

		public NewsHolder(View itemView) {

			ulogo = (CircleImageView) itemView.findViewById(R.id.user_logo);

			user_name = (TextView) itemView.findViewById(R.id.user_name);

			content = (TextView) itemView.findViewById(R.id.content);

			loveImg = (ImageView) itemView.findViewById(R.id.loveImg);

			loveNum = (TextView) itemView.findViewById(R.id.lovenum);

			loveView = itemView.findViewById(R.id.loveView);

			date = (TextView) itemView.findViewById(R.id.date);

			replayNum = (TextView) itemView.findViewById(R.id.replaynum);
		}

		public void setText(Comment comment) {
			user_name.setText(comment.getName());
			// Appending an empty string turns the count into text; passing a number straight to
			// setText would be read as a string resource id.
			loveNum.setText(comment.getLoveNum() + "");
			content.setText(comment.getContent());
			date.setText(comment.getDate());
			if(comment.getChildComments() != null){
				// A comment with three child comments shows 3回复, and a null child list shows 0回复.
				replayNum.setText(comment.getChildComments().size() + "回复");
			}else{
				replayNum.setText("0回复");
			}
			RequestOptions requestOptions = new RequestOptions()
				     .dontAnimate()
				     .placeholder(R.drawable.icon_user)
				     .error(R.drawable.icon_user);
			Glide.with(mActivity)
				 .load(comment.getUlogo())
				 .apply(requestOptions)
				 .into(ulogo);
			// getIsLove() must be non-null or this throws. Only "Y" sets the liked icon.
			if (comment.getIsLove().equals("Y")) {
				loveImg.setImageResource(R.drawable.a0z);
			} else {
				loveImg.setImageResource(R.drawable.digup_tabbar_normal);
			}
		}

	}

	
}
