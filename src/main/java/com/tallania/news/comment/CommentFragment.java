/*
 * Shows the replies under one parent comment and lets a logged-in user reply, like, and follow the
 * parent's author. newInstance stores the parent and its child list on the instance, and init then
 * builds the adapter over that list; outside video mode it also adds a header that shows the
 * parent with its like count and a follow button. Replies to the parent or to any listed reply go
 * through postComment, and onHttpFinished dispatches each response by action, inserting new
 * replies at the top or switching the follow button. A static reference lets other code reach the
 * live fragment through instance().
 */
package com.tallania.news.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.fragments.BaseFragment;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Comment;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.LoadingView;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;

public class CommentFragment extends BaseFragment implements View.OnClickListener,
		HttpHelper.HttpListener {

	@BindView(R.id.backbt_left)
	ImageButton mBackBt_left;

	@BindView(R.id.backbt_right)
	ImageButton mBackBt_right;

	@BindView(R.id.replay_list)
	RecyclerViewWithFooter mRecyclerView;

	@BindView(R.id.titleTv)
	TextView mTitleTv;

	@BindView(R.id.post_replay)
	ImageView mPostComment;

	private View mViewReload;

	protected static final int DEFAULT_PAGE = 1;
	protected static final int PAGE_SIZE = 10;

	protected HttpHelper mHttpHelper;
	private CommentReplayListAdapter mAdapter;
	/**
	 * Assigned in newInstance from the parent comment; initData replaces a null list with an empty
	 * one before the adapter is built.
	 */
	private List<Comment> mReplayList;
	private boolean mIsLoading;
	/**
	 * Selects the layout variant: without video there is a header with the parent comment and the
	 * left back button, with video no header and the right back button. The follow button and
	 * tipTv exist only in the header variant, so they stay null in video mode.
	 */
	private boolean isVideoView;

	private TextView mAttentionBt;
	private TextView tipTv;

	private static CommentFragment sCommentFragment;

	private Comment comment;

	public static final String TAG = "CommentFragment";

	private LoginFragment mLoginDialog;

	private LoadingView mViewLoading;

	public static CommentFragment instance() {
		return sCommentFragment;
	}

	/**
	 * Instances must come from this method: the parent comment and the flag live only in fields,
	 * and the Bundle passed to setArguments is empty.
	 */
	public static CommentFragment newInstance(Comment comment, boolean isVideoView) {
		CommentFragment mCommentFragment = new CommentFragment();

		Bundle bundle = new Bundle();
		mCommentFragment.setArguments(bundle);
		mCommentFragment.comment = comment;
		mCommentFragment.mReplayList = comment.getChildComments();
		mCommentFragment.isVideoView = isVideoView;
		return mCommentFragment;
	}

	@Override
	protected void init() {
		sCommentFragment = this;
		// initData needs comment to be non-null whenever isVideoView is false, because the header
		// reads every field from it.
		initData();
		mBackBt_left.setOnClickListener(this);
		mBackBt_right.setOnClickListener(this);
		mPostComment.setOnClickListener(this);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Every enter uses push_up_in and every exit push_up_out, whatever transition or nextAnim
		// was requested.
		if (enter) {
			return AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_up_in);
		} else {
			return AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_up_out);
		}
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_comment_replay;
	}

	private void initData() {

		if (mReplayList == null) {
			mReplayList = new ArrayList<Comment>();
		}

		mAdapter = new CommentReplayListAdapter(getActivity(), mReplayList,
				true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(mAdapter);

		if (!isVideoView) {
			addHeaderView();
			mBackBt_left.setVisibility(View.VISIBLE);
			mBackBt_right.setVisibility(View.GONE);
		} else {
			mBackBt_left.setVisibility(View.GONE);
			mBackBt_right.setVisibility(View.VISIBLE);
		}

		mAdapter.setOnMyItemClickListener(new RecyclerViewWithFooter.OnMyItemClickListener() {

			@Override
			public void onItemClick(View view, int pos) {
				// Tapping a reply opens the post dialog with that reply as parent, so the new
				// comment is sent with the tapped reply's id as parent_id.
				FlashAlert.showPostCommentDialog(getActivity(),
						mReplayList.get(pos),
						new FlashAlert.OnPostComment() {

							@Override
							public void onSend(String comment, Comment parent) {
								postComment(parent.getResid(), parent.getId(),
										comment);
							}
						});

			}

		});
		mAdapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {

			@Override
			public void onPostLove(Comment c, int pos) {
				genUserApi("postcomlove", c.getId());
			}
		});
		mAdapter.setOnLogoClickListener(new CommentReplayListAdapter.onLogoClickListener() {

			@Override
			public void onLogoClick(Comment c) {
				MainActivity2.action(getActivity(), "getotheruser",
						Integer.valueOf(c.getUid()), c.getName());
			}
		});
		// With no replies the footer shows a prompt instead of a count title; the first successful
		// post removes that footer again.
		if (mReplayList.size() == 0) {
			mRecyclerView.setEnd("抢先评论");
		} else {
			mTitleTv.setText(mReplayList.size() + "回复");
		}
	}

	/**
	 * Builds the header from the parent comment using the same row layout as list items;
	 * mAttentionBt and tipTv are kept in fields because later responses update them.
	 */
	private void addHeaderView() {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_item_comment2, mRecyclerView, false);

		CircleImageView mUserLogo = (CircleImageView) mView
				.findViewById(R.id.user_logo);
		TextView mUserName = (TextView) mView.findViewById(R.id.user_name);
		TextView mContent = (TextView) mView.findViewById(R.id.content);
		TextView mLoveNum = (TextView) mView.findViewById(R.id.lovenum);
		TextView mDate = (TextView) mView.findViewById(R.id.date);
		TextView mReplayNum = (TextView) mView.findViewById(R.id.replaynum);

		mUserName.setText(comment.getName());
		mLoveNum.setText(comment.getLoveNum() + "");
		mContent.setText(comment.getContent());
		mAttentionBt = (TextView) mView.findViewById(R.id.attentBt);
		tipTv = (TextView) mView.findViewById(R.id.tipTv);
		// tipTv only appears once there is at least one reply; a successful post in onHttpFinished
		// reveals it as well.
		if (mReplayList.size() > 0) {
			tipTv.setVisibility(View.VISIBLE);
		}
		mAttentionBt.setText("关注");
		mAttentionBt.setOnClickListener(this);
		mUserLogo.setOnClickListener(this);

		// A logged-in user viewing their own comment gets no follow button; when logged out the
		// button stays and onClick asks for login instead.
		if (App.instance().getUser_2().isLogined()) {
			if (App.instance().getUser_2().getUid().equals(comment.getUid()))
				mAttentionBt.setVisibility(View.GONE);
		}

		mLoveNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The header like always targets the parent comment's id, unlike list likes, which
				// use the tapped reply.
				genUserApi("postcomlove", comment.getId());
			}
		});

		mDate.setText(comment.getDate());
		// This header count is set once; later posts update mTitleTv but not this view.
		mReplayNum.setText(mReplayList.size() + "回复");
		// The default user icon is shown while the avatar loads and when loading fails.
		Glide.with(getActivity())
				.load(comment.getUlogo())
				.apply(new RequestOptions()
						.dontAnimate()
						.placeholder(R.drawable.icon_user)
						.error(R.drawable.icon_user))

				.into(mUserLogo);

		// 添加头部
		mRecyclerView.addHeaderView(mView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_replay:
			if (App.instance().getUser_2().isLogined()) {
				FlashAlert.showPostCommentDialog(getActivity(), comment,
						new FlashAlert.OnPostComment() {

							@Override
							public void onSend(String comment, Comment parent) {
								// Inside onSend, comment is the typed text and shadows the field;
								// the header's parent comment is the reply target, so its id
								// becomes parent_id.
								postComment(parent.getResid(), parent.getId(),
										comment);
							}
						});

			} else {
				showLoginDialog();
			}
			break;

		case R.id.backbt_left:
		case R.id.backbt_right:
			// Both back buttons pop the back stack at once instead of scheduling the pop.
			getFragmentManager().popBackStackImmediate();
			break;

		case R.id.attentBt:
			if (App.instance().getUser_2().isLogined()) {
				// The follow state is read from the button text, so these literals must match the
				// ones setAttentionBt writes.
				if (mAttentionBt.getText().toString().equals("已关注"))
					genUserApi("delattention", comment.getUid());
				else
					genUserApi("addattention", comment.getUid());
			} else {
				showLoginDialog();
			}
			break;
		case R.id.user_logo:
			// The header avatar uses the user_logo id, so a click on it opens the parent author's
			// page.
			MainActivity2.action(getActivity(), "getotheruser",
					Integer.valueOf(comment.getUid()), comment.getName());
			break;

		}

	}

	public void showLoginDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
		}

		mLoginDialog = LoginFragment.newInstance();
		mLoginDialog.show(getActivity().getSupportFragmentManager(), "login");
	}

	public void onUserLogined() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}

		// check if has attented
		// (not in the video view: it has no header, so no follow button)
		if (!isVideoView)
		genUserApi("checkattention",
				String.valueOf(comment.getUid()));
	}

	/**
	 * Each call replaces mHttpHelper, so onDestroy can cancel only the most recent request.
	 */
	private void genUserApi(String action, String id) {
		mHttpHelper = new HttpHelper(action, this, null, null, 0);
		String url = Protocol.genUserApiUrl(action, id, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genUserApi: " + action + " ***" + url);
	}

	/**
	 * The parent's resource id goes into the URL and the parent comment id into the form, so
	 * replying to the header comment and to a listed reply differ only in parent_id.
	 */
	private void postComment(String resid, String parentid, String comment) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("comment", comment));
		postParams.add(new BasicNameValuePair("parent_id", parentid));

		mHttpHelper = new HttpHelper("postcomment", this,
				postParams, null, 0);
		String url = Protocol.genUserApiUrl("postcomment",
				resid, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genUserApi: " + "postcomment" + " ***"
				+ url);
	}

	@Override
	public void onHttpFinished(String action, String result, int status,
			int arg) {

		if (action.equals("postcomment")) {
			Comment mComment = new Comment();

			Parser.ParsedResult pr = Parser.parseComment(result, status, mComment);

			if (pr.isSuccess()) {
				// New replies go to the top of the list; in video mode tipTv is null, which is why
				// the header check guards it.
				mReplayList.add(0, mComment);

				mRecyclerView.removeEnd();
				if (!isVideoView)
					tipTv.setVisibility(View.VISIBLE);
				mTitleTv.setText(mReplayList.size() + "回复");
				mAdapter.notifyDataSetChanged();
			} else {
				String error = pr.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (action.equals("postcomlove")) {
			Parser.ParsedResult pr = Parser.parseCode(result, status);

			if (pr.isSuccess()) {
				Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT).show();
			} else {
				String error = pr.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (action.equals("checkattention")
				|| action.equals("addattention")) {
			Parser.ParsedResult p = Parser.parseCode(result, status);
			// Success and the already-following code both mean the user follows the author; for
			// example, addattention answered with E_ATTENTION_EXISTS still ends in the followed
			// state. Any other result shows not followed.
			if (p.isSuccess() || p.code == ErrorMessage.E_ATTENTION_EXISTS) {
				setAttentionBt(true);
			} else
				setAttentionBt(false);

		} else if (action.equals("delattention")) {
			Parser.ParsedResult p = Parser.parseCode(result, status);
			// Only success or the not-following code clears the state; other failures leave the
			// button as it was.
			if (p.isSuccess() || p.code == ErrorMessage.E_ATTENTION_NULL) {
				setAttentionBt(false);
			}
		}

	}

	/**
	 * Both colour and text change together, and onClick decides between follow and unfollow from
	 * the text alone.
	 */
	private void setAttentionBt(boolean ischeck) {
		if (ischeck) {
			mAttentionBt.setTextColor(getActivity().getResources().getColor(
					R.color.common_text_gray));
			mAttentionBt.setText("已关注");
		} else {
			mAttentionBt.setTextColor(getActivity().getResources().getColor(
					R.color.colorPrimary));
			mAttentionBt.setText("关注");
		}
	}

	private void showLoading(boolean show) {
		mViewLoading.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setListData(ArrayList<News> list) {

	}

	protected void setLoading(boolean loading) {
		// Records the flag and toggles the loading view together so the two do not drift apart.
		mIsLoading = loading;
		showLoading(loading);
	}

	@Override
	public void onDestroy() {
		if (this.mHttpHelper != null) {
			this.mHttpHelper.cancel(true);
		}
		super.onDestroy();
		// Cleared so instance() no longer returns this fragment once it is destroyed.
		sCommentFragment = null;
	}

}
