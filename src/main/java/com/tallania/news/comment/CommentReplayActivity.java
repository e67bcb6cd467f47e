/*
 * Shows one comment as a list header above its child replies, and lets the user reply, like,
 * follow the author or open a profile. initView reads the comment from the launch intent and hands
 * its child list to the adapter; initData and addHeaderView then build the list, the header and
 * the listeners. Every network action goes through genUserApi or postComment, which start a new
 * HttpHelper with this activity as the callback. onHttpFinished switches on the method name given
 * to that helper and updates the list, shows toasts or sets the follow button.
 */
package com.tallania.news.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.BaseActivity;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Comment;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;

/**
 * Acts as the click listener for the back, post, follow and avatar views, and as the callback for
 * every request it starts.
 */
public class CommentReplayActivity extends BaseActivity implements View.OnClickListener,
		HttpHelper.HttpListener {
	
	public static final String TAG = "CommentFragment";

	protected static final int PAGE_SIZE = 10;
	protected static final int DEFAULT_PAGE = 1;

	/**
	 * The comment shown in the header, read from the "comment" extra; its uid, id and resid are
	 * the ids sent with the requests.
	 */
	private Comment comment;
	private TextView mAttentionBt;
	private CommentReplayListAdapter mAdapter;
	/**
	 * Shared with the adapter, so a reply inserted here shows once the adapter is notified.
	 */
	private List<Comment> mReplayList;
	private boolean mIsLoading;
	/**
	 * Holds only the latest request, because each call replaces it.
	 */
	protected HttpHelper mHttpHelper;
	private TextView tipTv;
	private LoginFragment mLoginDialog;
	@BindView(R.id.backbt_left)
	ImageButton mBackBt;
	@BindView(R.id.titleTv)
	TextView mTitleTv;
	@BindView(R.id.post_replay)
	ImageView mPostComment;
	@BindView(R.id.replay_list)
	RecyclerViewWithFooter mRecyclerView;

	private static CommentReplayActivity sCommentReplayActivity;
	/**
	 * Returns null before initView runs and after onDestroy, since only those two methods write
	 * the field.
	 */
	public static CommentReplayActivity instance(){
		return sCommentReplayActivity;
	}
	/**
	 * Stores the comment under key "comment", which initView reads back with getParcelable.
	 */
	public static void action(Activity activity, Comment comment){
		Intent intent = new Intent(activity, CommentReplayActivity.class);
		intent.putExtra("comment",comment);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_comment_replay;
	}

	@Override
	public void initView() {
		sCommentReplayActivity = this;
		// getExtras() returns null for an intent without extras, so the screen has to be started
		// through action.
		comment = getIntent().getExtras().getParcelable("comment");
		mReplayList = comment.getChildComments();
		// Must run before the listeners below are set, because it also builds the header from
		// comment and mReplayList.
		initData();
		mBackBt.setOnClickListener(this);
		mPostComment.setOnClickListener(this);
	}

	private void initData() {
		// A comment with no child list gets an empty one, so the size checks and the adapter never
		// see null.
		if(mReplayList == null){
			mReplayList = new ArrayList<Comment>();
		}
		if (mReplayList.size() > 0) {
			// For example, 3 replies set the title to "3条回复"; with none the layout's own title
			// stays.
			mTitleTv.setText(mReplayList.size() + "条回复");
		}
		mAdapter = new CommentReplayListAdapter(this, mReplayList, true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		addHeaderView();
		// Tapping a reply opens the post dialog for that reply; sending posts under the reply's
		// resid with the reply's id as parent.
		mAdapter.setOnMyItemClickListener(new RecyclerViewWithFooter.OnMyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				FlashAlert.showPostCommentDialog(CommentReplayActivity.this, mReplayList
						.get(position), new FlashAlert.OnPostComment() {
					@Override
					public void onSend(String content, Comment extra) {
						postComment(extra.getResid(), extra.getId(), content);
					}
				});
			}
		});
		mAdapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {
			@Override
			public void onPostLove(Comment comment, int position) {
				// Only shows a toast on the response; the reply's like count is not changed here.
				genUserApi("postcomlove", comment.getId());
			}
		});
		mAdapter.setOnLogoClickListener(new CommentReplayListAdapter.onLogoClickListener() {
			@Override
			public void onLogoClick(Comment comment) {
				// Integer.valueOf throws NumberFormatException if the uid is not a number.
				MainActivity2.action(CommentReplayActivity.this,"getotheruser",Integer.valueOf(comment.getUid()),comment.getName());
			}
		});
		if (mReplayList.size() == 0) {
			// An empty list shows an end footer; onHttpFinished removes it once a reply posts.
			mRecyclerView.setEnd("抢先评论");
		}
	}

	private void addHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.list_item_comment2,mRecyclerView,false);
		CircleImageView userLogo = (CircleImageView) headerView.findViewById(R.id.user_logo);
		TextView userName = (TextView) headerView
				.findViewById(R.id.user_name);
		mAttentionBt = (TextView) headerView.findViewById(R.id.attentBt);
		TextView content = (TextView) headerView.findViewById(R.id.content);
		final TextView loveNum = (TextView) headerView.findViewById(R.id.lovenum);
		final ImageView loveImg = (ImageView) headerView.findViewById(R.id.loveImg);
		View loveView = headerView.findViewById(R.id.loveView);
		TextView dateTv = (TextView) headerView.findViewById(R.id.date);
		TextView replayTv = (TextView) headerView
				.findViewById(R.id.replaynum);
		userName.setText(comment.getName());
		loveNum.setText("" + comment.getLoveNum());
		content.setText(comment.getContent());
		tipTv = (TextView)headerView.findViewById(R.id.tipTv);
		if(mReplayList.size() >0 ) tipTv.setVisibility(View.VISIBLE);
		// The header starts as not following; the real state is asked for only after login, in
		// onUserLogined.
		mAttentionBt.setText("关注");
		mAttentionBt.setOnClickListener(this);
		loveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the stored count plus one without changing comment, so a count of 5 shows
				// 6 on every tap while each tap sends another request.
				loveNum.setText(""+(comment.getLoveNum()+1));
				loveImg.setImageResource(R.drawable.a0z);
				genUserApi("postcomlove", comment.getId());
			}
		});

		userLogo.setOnClickListener(this);

		// Hides the follow button when the logged-in user wrote this comment.
		if (App.instance().getUser_2().isLogined()
				&& App.instance().getUser_2().getUid().equals(comment.getUid())) {
			mAttentionBt.setVisibility(View.GONE);
		}
		dateTv.setText(comment.getDate());
		// mReplayList is the comment's child list, or an empty list when it had none
		replayTv.setText(mReplayList.size()+"回复");
		Glide.with(this).load(comment.getUlogo()).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.icon_user)
				.error(R.drawable.icon_user)).into(userLogo);
		mRecyclerView.addHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbt_left:
			finish();
			break;
		case R.id.post_replay:
			// Replying to the main comment needs login; otherwise the login dialog opens.
			if (App.instance().getUser_2().isLogined()) {
				FlashAlert.showPostCommentDialog(CommentReplayActivity.this, comment, new FlashAlert.OnPostComment() {
					@Override
					public void onSend(String content, Comment extra) {
						postComment(extra.getResid(), extra.getId(), content);
					}
				});
			} else {
				showLoginDialog();
			}
			break;
		case R.id.attentBt:
			if (App.instance().getUser_2().isLogined()) {
				// The button label is the only record of follow state. It must match the text
				// written by setAttentionBt.
				if (mAttentionBt.getText().toString().equals("已关注")) {
					// The label flips only in onHttpFinished, once the server answers.
					genUserApi("delattention", comment.getUid());
				} else {
					genUserApi("addattention", comment.getUid());
				}
			} else {
				showLoginDialog();
			}
			break;
			case R.id.user_logo:
				MainActivity2.action(this,"getotheruser",Integer.valueOf(comment.getUid()),comment.getName());
				break;
		}
	}

	public void showLoginDialog() {
		// Dismisses any earlier dialog so only one login dialog is shown.
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
		}
		mLoginDialog = LoginFragment.newInstance();
		mLoginDialog.show(getSupportFragmentManager(), "login");
	}

	public void onUserLogined() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		// Asks whether the user already follows the author, so the button shows the right label
		// after login.
		genUserApi("checkattention", String.valueOf(comment.getUid()));

	}

	private void genUserApi(String method, String id) {
		// The method name is passed back to onHttpFinished, which uses it to pick the branch.
		mHttpHelper = new HttpHelper(method, this, null, null, 0);
		String url = Protocol.genUserApiUrl(method, id, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genUserApi: " + method + " ***" + url);
	}

	/**
	 * Sends the text and the parent comment id as form pairs, with the URL built from the resource
	 * id.
	 */
	private void postComment(String resid, String parentId, String content) {
		List<NameValuePair> dataList = new ArrayList<NameValuePair>();
		dataList.add(new BasicNameValuePair("comment", content));
		dataList.add(new BasicNameValuePair("parent_id", parentId));
		mHttpHelper = new HttpHelper("postcomment", this, dataList, null, 0);
		String url = Protocol.genUserApiUrl("postcomment", resid, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genUserApi: postcomment ***" + url);
	}

	@Override
	public void onHttpFinished(String method, String result, int statusCode,
			int id) {

		if (method.equals("postcomment")) {
			// A local Comment, separate from the field, that the parser fills from the response.
			Comment comment = new Comment();
			Parser.ParsedResult parsedResult = Parser.parseComment(result,
					statusCode, comment);
			if (parsedResult.isSuccess()) {
				// Index 0 puts the new reply at the top; the end footer and empty state no longer
				// apply.
				mReplayList.add(0, comment);
				mRecyclerView.removeEnd();
				tipTv.setVisibility(View.VISIBLE);
				mTitleTv.setText(mReplayList.size() + "条回复");
				mAdapter.notifyDataSetChanged();
			} else {
				String error = parsedResult.getErrorMessage();
				// An empty error message means no toast is shown.
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (method.equals("postcomlove")) {
			Parser.ParsedResult parseCode = Parser.parseCode(result, statusCode);
			if (parseCode.isSuccess()) {
				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
			} else {
				String error = parseCode.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}

		} else if (method.equals("checkattention") || method.equals("addattention")) {
			Parser.ParsedResult parseCode = Parser.parseCode(result, statusCode);
			// For both checks and follow requests, success or an already-following code means
			// following; any other result, a failed follow included, shows not following.
			if (parseCode.isSuccess() || parseCode.code == ErrorMessage.E_ATTENTION_EXISTS) {
				setAttentionBt(true);
			} else {
				setAttentionBt(false);
			}
		} else if(method.equals("delattention")){
			Parser.ParsedResult parseCode = Parser.parseCode(result, statusCode);
			// Only success or a not-following code clears the label; other failures leave it as it
			// was.
			if (parseCode.isSuccess() || parseCode.code == ErrorMessage.E_ATTENTION_NULL) {
				setAttentionBt(false);
			}
		}
	}

	/**
	 * Writes the label that onClick reads to decide between follow and unfollow, so both texts
	 * must stay in step.
	 */
	private void setAttentionBt(boolean isAttention) {
		if (isAttention) {
			mAttentionBt.setTextColor(getResources().getColor(
					R.color.common_text_gray));
			mAttentionBt.setText("已关注");
		} else {
			mAttentionBt.setTextColor(getResources().getColor(
					R.color.colorPrimary));
			mAttentionBt.setText("关注");
		}
	}

	@Override
	public void onDestroy() {
		if (mHttpHelper != null) {
			// Cancels the request started last.
			mHttpHelper.cancel(true);
		}
		super.onDestroy();
		// Cleared after super so instance() returns null from now on.
		sCommentReplayActivity = null;
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation for the screen below; this one leaves with push_up_out.
		overridePendingTransition(0, R.anim.push_up_out);
	}
}
