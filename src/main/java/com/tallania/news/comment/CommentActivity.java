/*
 * Shows the paged comment list for one resource id, lets a logged-in user post a top-level
 * comment, and sends likes for listed comments. initView fires the first getcomment request, and
 * onHttpFinished dispatches every response by its action string: it merges loaded pages into
 * mCommentList, puts a posted comment at the top, or toasts the result of a like. The adapter
 * built in setCommentList holds the same list object, so later changes appear through
 * notifyDataSetChanged. Each request overwrites mHttpHelper, so onDestroy cancels only the most
 * recent one.
 */
package com.tallania.news.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tallania.news.App;
import com.tallania.news.BaseActivity;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Comment;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;

/**
 * The activity is its own click, load-more and HTTP listener, so every callback kind lands on this
 * one instance and shares its fields.
 */
public class CommentActivity extends BaseActivity implements
		OnLoadMoreListener, View.OnClickListener, HttpHelper.HttpListener {
	/**
	 * Used as the log tag for each request URL written below.
	 */
	public static final String TAG = "CommentFragment";

	@BindView(R.id.backbt)
	ImageButton mBackBt;
	@BindView(R.id.replay_list)
	RecyclerViewWithFooter mRecyclerView;
	@BindView(R.id.titleTv)
	TextView mTitleTv;
	@BindView(R.id.post_replay)
	ImageView mPostComment;

	protected static final int DEFAULT_PAGE = 1;
	protected static final int PAGE_SIZE = 10;
	/**
	 * mPage is the next page to request: it starts at 1 and after each successful load becomes the
	 * returned page plus one, while mTotal holds the server's total, which is compared with mPage
	 * to decide when the end footer appears.
	 */
	protected int mPage = DEFAULT_PAGE;
	protected int mTotal = 0;

	/**
	 * Set in initView and cleared in onDestroy, so instance() returns null before the view is set
	 * up and after the activity is destroyed.
	 */
	private static CommentActivity sCommentActivity;
	protected HttpHelper mHttpHelper;
	private CommentReplayListAdapter mAdapter;
	private List<Comment> mCommentList = new ArrayList<Comment>();
	private LoginFragment mLoginDialog;
	private String mResId;

	/**
	 * True until the first successful page load; while true, mergeList replaces the list and
	 * builds the adapter, and afterwards it only appends. Nothing shown sets it back to true.
	 */
	private boolean mPullingDown = true;

	public static CommentActivity instance() {
		return sCommentActivity;
	}

	/**
	 * initView reads "resid" back from the extras without a null check, so callers need this
	 * method or the same extra.
	 */
	public static void action(Activity activity, String resid) {
		Intent i = new Intent(activity, CommentActivity.class);
		i.putExtra("resid", resid);
		activity.startActivity(i);
	}

	@Override
	protected void beforeInit() {
		super.beforeInit();
		// requestWindowFeature only takes effect before the content view is set, so this relies on
		// beforeInit running before the layout is applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_comment;
	}

	@Override
	public void initView() {
		sCommentActivity = this;

		mResId = getIntent().getExtras().getString("resid");

		mBackBt.setOnClickListener(this);
		mPostComment.setOnClickListener(this);
		// The first page is requested before any adapter exists. setCommentList only runs when
		// that response arrives, or when a comment is posted after it failed.
		genGetComments(mResId, DEFAULT_PAGE, PAGE_SIZE);
		mRecyclerView.setLoading();
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with a slide to the right; it follows super.finish()
		// so that it applies to this close.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbt:
			finish();
			break;

		case R.id.post_replay:
			// The draft Comment only carries the resource id; onSend reads it back from parent and
			// posts with parent id "0" instead of a comment id, unlike replies in CommentFragment.
			if (App.instance().getUser_2().isLogined()) {
				Comment mComment = new Comment();
				mComment.setResid(mResId);
				FlashAlert.showPostCommentDialog(this, mComment,
						new FlashAlert.OnPostComment() {

							@Override
							public void onSend(String comment, Comment parent) {
								postComment(parent.getResid(), "0", comment);
							}
						});

			} else {
				showLoginDialog();
			}
			break;
		}
	}

	/**
	 * Any dialog still held is dismissed first, so at most one login dialog is tracked at a time.
	 */
	public void showLoginDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
		}

		mLoginDialog = LoginFragment.newInstance();
		mLoginDialog.show(getSupportFragmentManager(), "login");
	}

	/**
	 * Only closes and forgets the login dialog; the list is not reloaded here.
	 */
	public void onUserLogined() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	/**
	 * Builds the getcomment URL for the given page and size, for example page 2 with size 10 on
	 * the first load-more; the reply comes back to onHttpFinished under the action "getcomment".
	 */
	private void genGetComments(String resid, int page, int pageSize) {
		mHttpHelper = new HttpHelper("getcomment", this, null,
				null, 0);
		String url = Protocol.genUserPageUrl("getcomment",
				resid, page, pageSize);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genGetComments: " + "getcomment" + " ***"
				+ url);
	}

	private void genUserApi(String action, String id) {
		mHttpHelper = new HttpHelper(action, this, null, null, 0);
		String url = Protocol.genUserApiUrl(action, id, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genUserApi: " + action + " ***" + url);
	}

	/**
	 * The text and parent id travel as form name-value pairs, while the resource id goes into the
	 * URL.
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
		// A failed load only toasts a non-empty error message and leaves mPage, the list and the
		// footer unchanged.
		if (action.equals("getcomment")) {
			ArrayList<Comment> clist = new ArrayList<Comment>();

			Parser.ParsedResult pr = Parser.parseCommentList(result, status, clist);

			if (pr.isSuccess()) {
				// Example: a response for page 3 with total 3 sets mPage to 4, which exceeds 3, so
				// the end footer is shown and paging stops asking for more.
				mPage = pr.page + 1;
				mTotal = pr.total;

				// 合并list
				mergeList(clist);

				if (mPage > mTotal) {
					mRecyclerView.setEnd("没有更多数据");
				}

				// An empty result shows the empty-state footer; otherwise the title shows the
				// count of comments loaded so far, not the server total.
				if (mCommentList.size() == 0) {
					mRecyclerView.setEmpty("抢先评论", 0);
				} else {
					mTitleTv.setText(mCommentList.size() + "条评论");
				}

				mPullingDown = false;
			} else {
				String error = pr.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("postcomment")) {
			Comment mComment = new Comment();

			Parser.ParsedResult pr = Parser.parseComment(result, status, mComment);

			if (pr.isSuccess()) {
				// The new comment goes to index 0 of the shared list, so it appears first and the
				// title count includes it.
				mCommentList.add(0, mComment);
				mTitleTv.setText(mCommentList.size() + "条评论");
				// A failed first load left no adapter yet.
				if (mAdapter == null)
					setCommentList(mCommentList);
				mAdapter.notifyDataSetChanged();
				mRecyclerView.removeEnd();
			} else {
				String error = pr.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("postcomlove")) {

			// A like only toasts its outcome; the like count shown in the list is not changed
			// here.
			Parser.ParsedResult pr = Parser.parseCode(result, status);

			if (pr.isSuccess()) {
				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
			} else {
				String error = pr.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Duplicate comments across pages are not filtered; each page's items are appended as parsed.
	 * Before the first adapter exists, appended pages are kept in the list and shown once
	 * setCommentList runs.
	 */
	protected void mergeList(ArrayList<Comment> list) {
		if (mPullingDown) {
			mCommentList.clear();
			mCommentList.addAll(list);
			setCommentList(mCommentList);
		} else {
			mCommentList.addAll(list);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The adapter is given the same list object as the field, so later appends in mergeList show
	 * up after notifyDataSetChanged. The load-more listener is only registered here, so paging
	 * starts only after the first successful load or post.
	 */
	private void setCommentList(final List<Comment> mCommentList) {
		mAdapter = new CommentReplayListAdapter(this, mCommentList, false);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnMyItemClickListener(new RecyclerViewWithFooter.OnMyItemClickListener() {

			@Override
			public void onItemClick(View view, int pos) {
				// pos indexes the parameter list, which is the same object as the field, so it
				// stays in step with pages appended later.
				CommentReplayActivity.action(CommentActivity.this,
						mCommentList.get(pos));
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
				// Integer.valueOf throws NumberFormatException if the author's uid string is not a
				// decimal integer.
				MainActivity2.action(CommentActivity.this, "getotheruser",
						Integer.valueOf(c.getUid()), c.getName());
			}
		});
		mRecyclerView.setOnLoadMoreListener(this);
	}

	@Override
	public void onLoadMore() {
		// mPage already points one past the last loaded page, so this fetches the next one.
		genGetComments(mResId, mPage, PAGE_SIZE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.mHttpHelper != null) {
			this.mHttpHelper.cancel(true);
		}
		// Cleared after teardown so instance() stops handing out a destroyed activity.
		sCommentActivity = null;
	}

}
