/*
 * Feeds Comment objects to a RecyclerView, either as top-level comments or, when isReplay is true,
 * as replies. onCreateViewHolder inflates the same list_item_comment layout for every view type.
 * onBindViewHolder wires the optional item, like and avatar click listeners before
 * ReplayHolder.setText fills the row. The onLogoClickListener and onPostLoveListener interfaces
 * declared here are also used by CommentListAdapter. A like click updates both the visible row and
 * the Comment in the list, so later binds stay in step.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.model.Comment;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.List;

public class CommentReplayListAdapter extends
RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public static final int TYPE_COMMENT = 0;
	public static final int TYPE_REPLAY = 1;
	
	/**
	 * Set once in the constructor; it only changes the reply label that setText writes.
	 */
	private  boolean isReplay = false;
	
	private List<Comment> mCommentList;
	private RecyclerViewWithFooter.OnMyItemClickListener mItemClickListener;
	private LayoutInflater mInflater;
	
	private onLogoClickListener mLogoClickListener;
	private onPostLoveListener mPostLoveListener;
	
	private Context mContext;
	
	/**
	 * Built once per adapter and shared by every bind: the user icon shows while loading and on
	 * failure, and dontAnimate turns off Glide's transition animation.
	 */
	RequestOptions mUserOptions = new RequestOptions()
	   .placeholder(R.drawable.icon_user)
	    .dontAnimate()
	    .error(R.drawable.icon_user);
	
	/**
	 * Receives the comment whose avatar was tapped.
	 */
	public interface onLogoClickListener{
		void onLogoClick(Comment comment);
	}
	
	/**
	 * Receives the liked comment and its position before the adapter raises the count.
	 */
	public interface onPostLoveListener{
		void onPostLove(Comment comment,int position);
	}
	
	public void setOnLogoClickListener(onLogoClickListener logoClickListener){
		this.mLogoClickListener = logoClickListener;
	}
	
	public void setPostLoveListener(onPostLoveListener postLoveListener){
		this.mPostLoveListener = postLoveListener;
	}
	

	public CommentReplayListAdapter(Context context,List<Comment> list,boolean isReplay) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.isReplay = isReplay;
		mCommentList = list;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.list_item_comment, parent, false);
		return new ReplayHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// Every holder comes from onCreateViewHolder, which only creates ReplayHolder, so the cast
		// holds.
		final ReplayHolder replayHolder = (ReplayHolder) holder;
		
		// The listeners capture the position passed to this bind and look up the comment in
		// mCommentList when clicked.
		if(mItemClickListener !=null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mItemClickListener.onItemClick(view, position);
				}
			});
		}
		if(mPostLoveListener != null){
			replayHolder.loveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is told first, while the stored count is still the old value.
					mPostLoveListener.onPostLove(mCommentList.get(position),position);
					// The Comment is updated too, so a later bind shows the like, e.g. a stored 4
					// shows 5 with the liked icon.
					replayHolder.loveNum.setText(mCommentList.get(position).getLoveNum()+1+"");
					replayHolder.loveImg.setImageResource(R.drawable.a0z);
					// The model is raised after the text is set; the text already adds one, so
					// raising the model first would show two more than the stored count.
					mCommentList.get(position).setLoveNum(mCommentList.get(position).getLoveNum()+1);
					mCommentList.get(position).setIsLove("Y");
				}
			});
		}
		if(mLogoClickListener != null){
			replayHolder.ulogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogoClickListener.onLogoClick(mCommentList.get(position));
				}
			});
		}
		
		replayHolder.setText(mCommentList.get(position));
		
	}
	
	@Override
	public int getItemCount() {
		return mCommentList.size();
	}
	
	public class ReplayHolder extends RecyclerView.ViewHolder {
		
		View loveLayout;
		CircleImageView ulogo;

		ImageView loveImg;
		TextView loveNum;
		
		TextView user_name;
		TextView content;
		
		TextView date;
		TextView replayNum;

		public ReplayHolder(View itemView) {
			super(itemView);
			
			loveLayout = itemView.findViewById(R.id.loveView);
			ulogo = (CircleImageView) itemView.findViewById(R.id.user_logo);
			loveImg = (ImageView) itemView.findViewById(R.id.loveImg);
			
			user_name = (TextView) itemView.findViewById(R.id.user_name);
			content = (TextView) itemView.findViewById(R.id.content);

			loveNum = (TextView) itemView.findViewById(R.id.lovenum);
			date = (TextView) itemView.findViewById(R.id.date);
			replayNum = (TextView) itemView.findViewById(R.id.replaynum);
		}
		
		public void setText(final Comment comment) {
			user_name.setText(comment.getName());
			loveNum.setText(comment.getLoveNum() + "");
			content.setText(comment.getContent());
			date.setText(comment.getDate());
			// Replies get a bare 回复 label; top-level comments show the child count, such as 2回复,
			// or 0回复 when the child list is null.
			if(isReplay){
				replayNum.setText("回复");
			}else{
				if(comment.getChildComments() != null){
					replayNum.setText(comment.getChildComments().size() + "回复");
				}else{
					replayNum.setText("0回复");
				}
			}
			Glide.with(mContext)
				 .load(comment.getUlogo())
				 .apply(mUserOptions)
				 .into(ulogo);
			// Only "Y" sets the liked icon.
			if ("Y".equals(comment.getIsLove())) {
				loveImg.setImageResource(R.drawable.a0z);
			} else {
				loveImg.setImageResource(R.drawable.digup_tabbar_normal);
			}
		}
	}
	
	
	public void setOnMyItemClickListener(RecyclerViewWithFooter.OnMyItemClickListener listener) {
		this.mItemClickListener = listener;
	}
}
