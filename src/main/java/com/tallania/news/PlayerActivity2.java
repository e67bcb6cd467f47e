/*
 * Plays one news item's video in a JZVideoPlayer and shows its title, HTML description, author,
 * recommended videos, ads and paged comments, with like, collect, follow, share and comment
 * actions. The static action methods start the screen with the News in the extras; initView calls
 * initData, which either fetches video details through "getvod" or plays at once, and also
 * requests the author, recommendations, comments and ads. Each request builds an HttpHelper with
 * this activity as listener, and onHttpFinished routes each reply by its action string and updates
 * the shared fields such as mNews, mCommentList, mListData and the loved, collected and followed
 * flags. Picking a recommended item calls openNews, which swaps mNews and reloads comments, author
 * and video inside this same activity.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.adapter.AdListAdapter;
import com.tallania.news.adapter.CommentListAdapter;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.comment.CommentFragment;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.fragments.NewsListFragment;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Comment;
import com.tallania.news.model.Diary;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.player.VideoInfo;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebChromeClient;
import com.tallania.news.view.VideoEnabledWebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

/**
 * Serves as the click listener for every bound button, the HTTP listener for every request, and
 * the item and image listener for the recommended list, so each callback tells sources apart by
 * view id or action string.
 */
public class PlayerActivity2 extends BaseActivity implements View.OnClickListener, HttpHelper.HttpListener, AdapterView.OnItemClickListener, NewsListAdapter1.onImageClickListener {
	private static final String KEY_NEWS = "news";
	private static final String KEY_VIDEO_INFO = "videoinfo";
	private static final String KEY_NEWS_STATIC = "staticnews";
	protected static final int DEFAULT_PAGE = 1;
	/**
	 * Number of comments requested per page by genGetComments; loadFromServer asks for 6
	 * recommended items instead.
	 */
	protected static final int PAGE_SIZE = 10;
	private static final String TAG = "PlayerActivity2";
	@BindView(R.id.post_comment)
	ImageView mPostCommentBt;
	private HttpHelper mHttpHelper;
	@BindView(R.id.video_title)
	TextView mTitleTv;
	@BindView(R.id.video_time)
	TextView video_time;
	@BindView(R.id.divider)
	View divider;
	@BindView(R.id.ad_list)
	ListViewForScrollView mAd_ListView;
	@BindView(R.id.list)
	ListViewForScrollView mList;
	@BindView(R.id.author_ly)//作者布局
	View mAuthor_ly;
	@BindView(R.id.author_info)
	View mAuthor_info;
	private NewsListAdapter1 mAdapter;
	@BindView(R.id.reload_layout)
	View mViewReload;
	@BindView(R.id.reload_bt)
	View mReloadBt;
	@BindView(R.id.btn_share)
	ImageView btn_share;//分享按钮[主布局下]
	@BindView(R.id.btn_love)
	ImageView btn_love;//点赞按钮[主布局下]
	@BindView(R.id.btn_collect)
	ImageView btn_Collect;//收藏按钮
	@BindView(R.id.jc)
	JZVideoPlayerStandard mPlayer;
	@BindView(R.id.video_scroll)
	ScrollView mScrollView;
	@BindView(R.id.list_loading_view)
	View mViewLoading;
	@BindView(R.id.reload_tv)
	TextView mReloadTv;
	@BindView(R.id.paly_backBt)
	ImageButton mBackBt;
	@BindView(R.id.shareLayout)
	LinearLayout mShareLayout;
	@BindView(R.id.video_visit)
	TextView mVideoVisit;
	@BindView(R.id.video_love)
	TextView mVideoLove;
	@BindView(R.id.retryBt)
	ImageView mRetryBt;
	@BindView(R.id.shareToWeixin)
	ImageView mbtnShareWeixin;
	@BindView(R.id.shareToQQ)
	ImageView mbtnShareQQ;
	@BindView(R.id.shareToFriend)
	ImageView mbtnShareToFriend;
	@BindView(R.id.shareToQzone)
	ImageView mbtnShareQzone;
	@BindView(R.id.btn_comment)
	ImageView mbtnComment;
	@BindView(R.id.btn_attention)
	TextView mbtnAttention;
	@BindView(R.id.comment_list)
	ListViewForScrollView mComment_ListView;
	@BindView(R.id.comment_fragment)
	FrameLayout mFrameLayout;
	@BindView(R.id.pinglun)
	TextView pinglun;
	@BindView(R.id.tuijian)
	TextView tuijian;

	@BindView(R.id.btn_size)
	ImageView btn_size;
	@BindView(R.id.comment_loadmore)
	TextView mLoadmoreBt;
	@BindView(R.id.info_ly)
	LinearLayout info_ly;
	@BindView(R.id.video_desc_webview)
	VideoEnabledWebView mDescWebView;
	@BindView(R.id.video_desc)
	TextView video_desc;
	@BindView(R.id.btn_hide)
	ImageView btn_hide;
	@BindView(R.id.author_logo)
	CircleImageView mAuthorLogo;
	@BindView(R.id.author_name)
	TextView mAuthorName;
	@BindView(R.id.comment_empty)
	TextView comment_empty;
	/**
	 * Written by setLoading, which is called with true before initData's requests and with false
	 * after each response.
	 */
	private boolean mIsLoading; //是否正在加载
	private long mMediacurrentTime = 0;  //mediaplayer 当前播放时间
	private int position;
	private DBHelper mDB;
	/**
	 * Next comment page to request: set to the parsed page plus one in onHttpFinished and used by
	 * the load-more button.
	 */
	protected int mPage = DEFAULT_PAGE;
	/**
	 * Total taken from the comment reply; the load-more button is hidden once mPage exceeds it.
	 */
	protected int mTotal = 0;
	protected ArrayList<News> mAdList = new ArrayList<>();
	protected ArrayList<Comment> mCommentList = new ArrayList<>();
	protected ArrayList<News> mListData = new ArrayList<>();
	private VideoEnabledWebChromeClient mChromeClient = null;

	private CommentFragment commentFragment;
	private CommentListAdapter commentAdapter;
	private String mCmd;
	private String mId;
	private boolean mInfoCollapsed = false;
	/**
	 * Points at the running screen from initView until onDestroy, so instance() returns null
	 * outside that span.
	 */
	private static PlayerActivity2 sPlayerActivity2;
	private LoginFragment mLoginDialog;
	private boolean isCollection = false;//是否收藏
	private boolean mbLoved;//是否已赞
	private boolean isAttention = false;//是否关注
	/**
	 * Registered for accelerometer events in onResume and unregistered in onPause, so the player
	 * can react to device rotation only while the screen is in the foreground.
	 */
	JZVideoPlayer.JZAutoFullscreenListener mSensorEventListener;
	SensorManager mSensorManager;
	/**
	 * True means the next comment reply replaces the list instead of being appended; it starts
	 * true and is reset by openNews.
	 */
	private boolean mPullingDown = true;//是否下拉刷新
	/**
	 * Scroll position recorded when the finger lifts, so the comment button can jump back to where
	 * the user was reading.
	 */
	private int offsetY = 0;
	private News mNews;

	/**
	 * Starts this screen from a News item; when the item has a video URL it first builds a
	 * VideoInfo (flag 1 for live items) and delegates to the overload below, otherwise only the
	 * News and the cmd/keyid pair travel in the extras.
	 */
	public static void action(Context context, News news, String cmd, String keyid) {
		App.instance().setNew(false);
		String vodurl = news.getVideourl();
		if (!TextUtils.isEmpty(vodurl)) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setUrl(vodurl);
			videoInfo.setTitle(news.getTitle());
			videoInfo.setImage(news.getPicurl());
			if (news.getType() == News.TYPE_LIVE) {
				videoInfo.setFlags(1);
			}
			action(context, videoInfo, news, cmd, keyid);
		} else {
			Intent intent = new Intent(context, PlayerActivity2.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable(KEY_NEWS, news);
			// Set so the Parcelable News can be unmarshalled with its own class loader.
			intent.setExtrasClassLoader(News.class.getClassLoader());
			bundle.putString("cmd", cmd);
			bundle.putString("keyid", keyid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Puts cmd, keyid, the VideoInfo and the News into the extras; initData reads the News back
	 * from KEY_NEWS in either case.
	 */
	public static void action(Context context, VideoInfo videoInfo, News newsStatic, String cmd, String keyid) {
		Intent intent = new Intent(context, PlayerActivity2.class);
		Bundle bundle = new Bundle();
		bundle.putString("cmd", cmd);
		bundle.putString("keyid", keyid);
		bundle.putSerializable(KEY_VIDEO_INFO, videoInfo);
		bundle.putParcelable(KEY_NEWS, newsStatic);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static PlayerActivity2 instance() {
		return sPlayerActivity2;
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mMediacurrentTime = savedInstanceState.getLong("mMediacurrentTime");
		mNews = savedInstanceState.getParcelable("VideoInfo");
		position = savedInstanceState.getInt("position", 0);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("mMediacurrentTime", mMediacurrentTime);
		outState.putParcelable("VideoInfo", mNews);
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initView() {
		sPlayerActivity2 = this;
		mDB = App.instance().getmDB();
		initData();
		initWebView();
		mAuthor_info.setOnClickListener(this);
		mbtnAttention.setOnClickListener(this);
		mReloadBt.setOnClickListener(this);
		mBackBt.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_love.setOnClickListener(this);
		btn_Collect.setOnClickListener(this);
		mTitleTv.setOnClickListener(this);
		mRetryBt.setOnClickListener(this);
		mbtnShareWeixin.setOnClickListener(this);
		mbtnShareQQ.setOnClickListener(this);
		mbtnShareToFriend.setOnClickListener(this);
		mbtnShareQzone.setOnClickListener(this);
		mbtnComment.setOnClickListener(this);
		comment_empty.setOnClickListener(this);
		mLoadmoreBt.setOnClickListener(this);
		mPostCommentBt.setOnClickListener(this);
		// Returning false leaves the touch to the ScrollView, so recording offsetY on ACTION_UP
		// does not interfere with scrolling.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						offsetY = mScrollView.getScrollY();
						break;
					default:
						break;
				}
				return false;
			}
		});//获取滑动时的位置
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
		mScrollView.smoothScrollTo(0, 0);
		info_ly.setVisibility(View.VISIBLE);
		btn_size.setVisibility(View.GONE);//先隐藏比例按钮
	}

	/**
	 * Reads the launch extras, then chooses the path: with no video URL or an empty visit count,
	 * the details come from "getvod" and playback starts in onHttpFinished; otherwise playback and
	 * setInfo run at once from the passed News.
	 */
	private void initData() {
		Intent intent = getIntent();
		position = intent.getIntExtra("VideoPlayListPos", 0);
		mCmd = intent.getStringExtra("cmd");
		mId = intent.getStringExtra("keyid");
		mNews = intent.getParcelableExtra(KEY_NEWS);
		setLoading(true);//正在加载
		showReload(false);
		if (mNews.getVideourl() == null || "".equals(mNews.getVideourl()) || "".equals(mNews.getVisit())) {
			loadVideoInfo();
		} else {
			startPlay();
			setInfo(mNews);
		}
		// Author details are fetched only for a nonzero uid whose logo is an empty string.
		if ((mNews.getUid() != 0) && mNews.getAuthorLogo().equals("")) {
			loadAuthorInfo(String.valueOf(mNews.getUid()));
		}
		// Recommendations, the first comment page and the ad list are requested on every call,
		// including a retry from the reload button.
		loadFromServer();
		genGetComments(mNews.getId(), DEFAULT_PAGE, PAGE_SIZE);
		loadAdLink();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_player2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.paly_backBt:
				onBackPressed();
				break;
			// Reload reruns the whole of initData, but only when a network connection exists;
			// otherwise a no-network notice is shown.
			case R.id.reload_bt:
				if (Connectivity.isConnected(this)) {
					showReload(false);
					setLoading(true);
					initData();
				} else {
					Utils.notifyNoNetwork(this);
				}
				break;
			case R.id.retryBt:
				// Replays through the player's own start button, the same path startPlay uses.
				mPlayer.startButton.performClick();
				break;
			case R.id.shareToWeixin:
				Share.shareWX(this, App.instance().mWeixin, mNews, Share.getShareurl(mNews), false);
				break;
			case R.id.shareToQQ:
				Share.shareToQQ(this, mNews, Share.getShareurl(mNews), App.instance().mTencent);
				break;
			case R.id.shareToFriend:
				Share.shareWX(this, App.instance().mWeixin, mNews, Share.getShareurl(mNews), true);
				break;
			case R.id.shareToQzone:
				Share.shareToQzone(this, mNews, Share.getShareurl(mNews), App.instance().mTencent);
				break;
			case R.id.video_title:
				// mInfoCollapsed is true while info_ly is collapsed; rotateArrow flips it.
				rotateArrow(btn_hide, mInfoCollapsed);
				break;
			case R.id.author_info:
				MainActivity2.action(this, "getotheruser", mNews.getUid(), mNews.getFrom());
				break;
			case R.id.btn_share:
				doShare();
				break;
			case R.id.btn_love:
				// mbLoved comes from the local record checked in checkLove, so an item liked
				// earlier on this device is not sent to the server again.
				if (mbLoved) {
					Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
				} else {
					love(mNews.getId());
				}
				break;
			case R.id.btn_collect:
				// Collecting requires login; the current isCollection flag picks between the
				// delete and add actions, and the reply in onHttpFinished updates the flag and
				// icon.
				if (App.instance().getUser_2().isLogined()) {
					if (isCollection) {
						genUserApi("delcollection", mNews.getId());
					} else {
						genUserApi("addcollection", mNews.getId());
					}
				} else {
					showLoginDialog();
				}
				break;
			case R.id.btn_comment:
				// Toggles between the comment header and the saved reading position: with pinglun
				// at top 2000 and the view scrolled to 1500, 1500 > 1200, so it scrolls back to
				// offsetY; at 500 it scrolls down to 2000.
				int top = pinglun.getTop();
				if (mScrollView.getScrollY() > top - 800) {
					mScrollView.smoothScrollTo(0, offsetY);
				} else {
					mScrollView.smoothScrollTo(0, top);
				}
				break;
			case R.id.btn_attention:
				// Follow toggles the same way as collect, keyed by the author's uid instead of the
				// item id.
				if (App.instance().getUser_2().isLogined()) {
					if (isAttention) {
						genUserApi("delattention", String.valueOf(mNews.getUid()));
					} else {
						genUserApi("addattention", String.valueOf(mNews.getUid()));
					}
				} else {
					showLoginDialog();
				}
				break;
			case R.id.comment_empty:
			// The empty-comments label and the post button share this path; parent_id "0" makes
			// the new comment a top-level one on the current item.
			case R.id.post_comment:
				if (App.instance().getUser_2().isLogined()) {
					Comment comment = new Comment();
					comment.setResid(mNews.getId());
					comment.setParent_id("0");
					FlashAlert.showPostCommentDialog(this, comment, new FlashAlert.OnPostComment() {
						@Override
						public void onSend(String text, Comment tag) {
							postComment(tag.getResid(), "0", text);
						}
					});
				} else {
					showLoginDialog();
				}
				break;
			case R.id.comment_loadmore:
				// Requests page mPage, and because mPullingDown is false after the first page,
				// mergeCommentList appends the reply.
				genGetComments(mNews.getId(), mPage, PAGE_SIZE);
				break;
			default:
				break;
		}
	}

	/**
	 * Dismisses any dialog still held before showing a new one, so only one login dialog is
	 * tracked.
	 */
	public void showLoginDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
		}
		mLoginDialog = LoginFragment.newInstance();
		mLoginDialog.show(getSupportFragmentManager(), "login");
	}

	/**
	 * After login the collection and follow states are checked again.
	 */
	public void onUserLogined() {
		// Clearing the reference lets the next showLoginDialog create a fresh dialog instead of
		// dismissing a finished one.
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		genUserApi("checkcollection", mNews.getId());
		genUserApi("checkattention", String.valueOf(mNews.getUid()));
	}

	/**
	 * With collapsed true it shows info_ly and turns the arrow from -180 to 0 degrees; otherwise
	 * it hides info_ly and turns from 0 to -180. The pivot is the view's centre.
	 */
	public void rotateArrow(ImageView imageView, boolean collapsed) {
		float fromDegree = 0f;
		float toDegree = -180f;
		final float centerX = imageView.getWidth() / 2.0f;
		final float centerY = imageView.getHeight() / 2.0f;
		if (collapsed) {
			info_ly.setVisibility(View.VISIBLE);
			mInfoCollapsed = false;
			fromDegree = -180f;
			toDegree = 0f;
		} else {
			info_ly.setVisibility(View.GONE);
			mInfoCollapsed = true;
		}
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, centerX, centerY);
		animation.setDuration(200);
		animation.setFillAfter(true);//动画结束后保持最终状态
		//开始播放动画
		imageView.startAnimation(animation);
	}
	/**
	 * 设置信息
	 *
	 * @param news
	 */
	private void setInfo(News news) {
		// Fills the header from the given item; the date row appears only when the date string is
		// non-empty.
		mTitleTv.setText(news.getTitle());
		if (news.getDateString() != null && !news.getDateString().equals("")) {
			video_time.setText(Utils.getShortestDateString(news.getDate()) + "发布");
			video_time.setVisibility(View.VISIBLE);
		} else {
			video_time.setVisibility(View.GONE);
		}
		// The description is rendered in the WebView only when it still has text after the HTML
		// tags are stripped, so markup with no text hides the plain description view instead.
		String content = Utils.stripHTMLTag(news.getDesc());
		if (content != null && !content.equals("")) {
			String html = Utils.getHtml(null, null, null, news.getDesc(), 20);
			String mime = "text/html";
			String encoding = "utf-8";
			DEBUG.e(TAG, html);
			mDescWebView.loadDataWithBaseURL(null, html, mime, encoding, null);
		} else {
			video_desc.setVisibility(View.GONE);
		}
		if (news.getVisit() != null && !news.getVisit().equals("")) {
			mVideoVisit.setText(mNews.getVisit() + "次播放");
		} else {
			mVideoVisit.setVisibility(View.GONE);
		}
		if (news.getLove() != null && !news.getLove().equals("")) {
			mVideoLove.setVisibility(View.GONE);
			mVideoLove.setText("点赞：" + mNews.getLove());
		} else {
			mVideoLove.setVisibility(View.GONE);
		}
		// Live items hide the author row and the play count.
		if (news.getType() == News.TYPE_LIVE) {
			mAuthor_ly.setVisibility(View.GONE);
			mVideoVisit.setVisibility(View.GONE);
		} else {
			String from = news.getFrom();
			if (!from.equals("")) {
				Glide.with(this).load(mNews.getAuthorLogo()).apply(new RequestOptions().error(R.drawable.icon_user)).into(mAuthorLogo);
				mAuthorName.setText(from);
			}
		}
		//判断用户是否收藏了
		User user = App.instance().getUser_2();
		// For a logged-in viewer, collection and follow state are fetched from the server, and the
		// follow button is hidden when the viewer is the item's author.
		if (user != null && user.isLogined()) {
			genUserApi("checkcollection", mNews.getId());
			genUserApi("checkattention", String.valueOf(mNews.getUid()));
			if (Integer.valueOf(user.getUid()) == mNews.getUid()) {
				mbtnAttention.setVisibility(View.GONE);
			}
		}
		checkLove();//检查是否点赞
	}//设置一些信息

	/**
	 * The description WebView runs JavaScript, never caches, and has scroll bars and zoom turned
	 * off so it lays out inside the outer ScrollView.
	 */
	private void initWebView() {
		mDescWebView.setVerticalScrollBarEnabled(false);
		mDescWebView.setHorizontalScrollBarEnabled(false);
		WebSettings ws = mDescWebView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		ws.setUseWideViewPort(false);
		ws.setDisplayZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setLoadWithOverviewMode(true);
		ws.setLoadsImagesAutomatically(true);//自动加载图片
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered for the default accelerometer here and removed in onPause, so
		// the pair must stay balanced.
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		JZVideoPlayer.goOnPlayOnResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(mSensorEventListener);//传感器释放
		JZVideoPlayer.goOnPlayOnPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels only the helper held at this moment; each request method replaces mHttpHelper
		// with a new one.
		if (mHttpHelper != null) {
			mHttpHelper.cancel(true);
		}
		super.onDestroy();
		mNews = null;
		// Releasing the players and clearing the static instance happen after super.onDestroy, so
		// instance() stays valid through the superclass teardown.
		JZVideoPlayer.releaseAllVideos();
		sPlayerActivity2 = null;
	}

	/**
	 * Hides with INVISIBLE rather than GONE, so the loading view keeps its place in the layout.
	 */
	public void showLoading(boolean show) {
		mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLoading(boolean loading) {
		mIsLoading = loading;
		showLoading(loading);
	}

	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {

		}
	};

	/**
	 * Requests the "getotheruser" profile for a uid; on success onHttpFinished passes the parsed
	 * Author to setAuthorInfo.
	 */
	protected void loadAuthorInfo(String uid) {
		String cmd = "getotheruser";
		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String url = Protocol.genApiUrlServer(cmd, uid, null);
		DEBUG.e(TAG, "loadFromServer: " + cmd + " " + url);
		mHttpHelper.request(url);
	}

	/**
	 * Defaults the command to "gethomelist". "getlist" builds a video page URL only for the single
	 * keyid checked here, "getmycollection" uses the user page URL, and "getmypost" makes no
	 * request at all; every URL asks for page 1 with 6 items.
	 */
	private void loadFromServer() {
		String url = null;
		if (mCmd == null || mCmd.equals("")) {
			mCmd = "gethomelist";
		}
		if (mCmd.equals("getlist")) {
			if (mId != null && mId.equals("382611")) {
				url = Protocol.genVideoPageUrl(mCmd, mId, DEFAULT_PAGE, 6);
			}
		} else if (mCmd.equals("getmycollection")) {
			url = Protocol.genUserPageUrl(mCmd, null, DEFAULT_PAGE, 6);
		} else if (mCmd.equals("getmypost")) {
			return;
		} else {
			url = Protocol.genPageUrl(mCmd, mId, DEFAULT_PAGE, 6);
		}
		mHttpHelper = new HttpHelper(mCmd, this, null, null, 0);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "loadFromServer: " + mCmd + "****" + url);
	}//keyId=""获取热点推荐资讯列表

	/**
	 * Fetches the video or live details of the current item, passing its type; for the same
	 * special keyid the video URL builder is used. The reply is parsed straight into mNews.
	 */
	private void loadVideoInfo() {
		String cmd = "getvod";//获取点播或直播资讯数据
		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String id = mNews.getId();
		String url = Protocol.genApiUrlServer(cmd, id, "" + mNews.getType());
		if (mId != null && mId.equals("382611")) {
			url = Protocol.genVideoUrl("getvod", id, "" + mNews.getType());
		}
		mHttpHelper.request(url);
		DEBUG.e(TAG, "loadVideoInfo:487 " + url);
	}

	/**
	 * Comment pages use the user page URL builder with the item id as the resource id.
	 */
	private void genGetComments(String resid, int page, int page_size) {
		String action = "getcomment";
		mHttpHelper = new HttpHelper(action, this, null, null, 0);
		String url = Protocol.genUserPageUrl(action, resid, page, page_size);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "Collect: " + action + " ***" + url);
	}

	/**
	 * Sends the comment text and parent_id as POST parameters; the reply is parsed as the new
	 * Comment and placed at the top of the list.
	 */
	private void postComment(String resId, String parent_id, String comment) {
		String action = "postcomment";
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("parent_id", parent_id));
		mHttpHelper = new HttpHelper(action, this, params, null, 0);
		String url = Protocol.genUserApiUrl(action, resId, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "genUserApi: " + action + " ***" + url);
	}

	private void loadAdLink() {
		String cmd = "getadlink";//加载广告接口
		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String url = Protocol.genPageUrl(cmd, null, DEFAULT_PAGE, PAGE_SIZE);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "loadAdLink:505 " + url);
	}

	/**
	 * The like is stored locally only after the server accepts it, in the "postlove" branch of
	 * onHttpFinished.
	 */
	public void love(String resId) {
		mHttpHelper = new HttpHelper("postlove", this, null, null, 0);
		String url = Protocol.genUserApiUrl("postlove", resId, null);
		mHttpHelper.request(url);
	}

	/**
	 * Liked state is local: a MyLove row whose id equals the item id means liked, and
	 * sqlEscapeString quotes the id before it enters the where clause.
	 */
	private void checkLove() {
		mDB.openDBHelper();
		DBHelper helper = mDB;
		String id = mNews.getId();
		String where = "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
		Object record = helper.queryBean(MyLove.class, where);
		if (record != null) {
			btn_love.setImageResource(R.drawable.digup_tabbar_pressed);
			mbLoved = true;
		} else {
			mbLoved = false;
			btn_love.setImageResource(R.drawable.digup_tabbar_normal);
		}
	}

	/**
	 * Shared by collection, follow and comment-like actions; the action string both selects the
	 * API call and routes the reply in onHttpFinished.
	 */
	private void genUserApi(String action, String id) {
		mHttpHelper = new HttpHelper(action, this, null, null, 0);
		String url = Protocol.genUserApiUrl(action, id, null);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "Collect: " + action + " ***" + url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onHttpFinished(String action, String response, int status, int id) {
		if (isFinishing()) {
			return;
		}
		if (action.equals("getotheruser")) {
			Author author = new Author();
			Parser.ParsedResult r = Parser.parseAuthor(response, status, author);
			if (r.isSuccess()) {
				setAuthorInfo(author);
			}
		} else if (action.equals("getvod")) {
			//获取点播或者直播信息的回调
			Parser.ParsedResult r = Parser.parseVideo(response, status, mNews);
			if (r.isSuccess()) {
				setInfo(mNews);
				startPlay();
				showLoading(false);
			} else {
				if (TextUtils.isEmpty(mNews.getVideourl())) {
					showReload(true);
				}
			}
		} else if (action.equals("getcomment")) {
			// Example: a reply for page 2 with total 3 sets mPage to 3, which is not above 3, so
			// load-more stays visible; the page 3 reply sets mPage to 4 and hides it.
			ArrayList<Comment> commentslist = new ArrayList<>();
			Parser.ParsedResult r = Parser.parseCommentList(response, status, commentslist);
			if (r.isSuccess()) {
				pinglun.setVisibility(View.VISIBLE);
				mPage = r.page + 1;
				mTotal = r.total;
				mergeCommentList(commentslist);
				if (mPage > mTotal) {
					mLoadmoreBt.setVisibility(View.GONE);
				} else {
					mLoadmoreBt.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed comment load shows the empty label, which also acts as the post-comment
				// button.
				pinglun.setVisibility(View.VISIBLE);
				comment_empty.setVisibility(View.VISIBLE);
				String error = r.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("postcomment")) {//发表评论
			Comment comment = new Comment();
			Parser.ParsedResult r = Parser.parseComment(response, status, comment);
			if (r.isSuccess()) {
				// The new comment goes first; with no adapter yet, setCommentList builds one from
				// the list.
				mCommentList.add(0, comment);
				if (mCommentList.size() > 0) {
					comment_empty.setVisibility(View.GONE);
				}
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				} else {
					setCommentList(mCommentList);
				}
				int top = pinglun.getTop();
				mScrollView.smoothScrollTo(0, top);    //滚动到评论区
			} else {
				String error = r.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("postcomlove")) {//赞评论
			Parser.ParsedResult r = Parser.parseCode(response, status);
			if (!r.isSuccess()) {
				String error = r.getErrorMessage();
				if (!error.equals("")) {
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("postlove")) {//点赞
			Parser.ParsedResult r = Parser.parseCode(response, status);
			if (r.isSuccess()) {
				mbLoved = true;
				saveRecord(new MyLove(mNews.getId()));
				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
				btn_love.setImageResource(R.drawable.digup_tabbar_pressed);
			} else {
				btn_love.setImageResource(R.drawable.digup_tabbar_normal);
				mbLoved = false;
				String error = r.getErrorMessage();
				if (!error.equals("")) {
					mReloadTv.setText(error);
				}
			}
		} else if (action.equals("checkattention") || action.equals("addattention")) {//addattention 添加关注
			Parser.ParsedResult r = Parser.parseCode(response, status);
			// An "already following" error code counts as following, so the button ends up in the
			// followed state in both cases.
			if (r.isSuccess() || r.code == ErrorMessage.E_ATTENTION_EXISTS) {
				setAttentionBt(true);
				isAttention = true;
			} else {
				isAttention = false;
				setAttentionBt(false);
			}
		} else if (action.equals("delattention")) {
			Parser.ParsedResult r = Parser.parseCode(response, status);
			// An "attention not found" error also counts as unfollowed; any other failure leaves
			// the current state.
			if (r.isSuccess() || r.code == ErrorMessage.E_ATTENTION_NULL) {//删除了关注
				isAttention = false;
				setAttentionBt(false);
			}
		} else if (action.equals("checkcollection") || action.equals("addcollection")) {//检查或添加收藏的回调
			Parser.ParsedResult r = Parser.parseCode(response, status);
			// "Already collected" is treated as collected; the success toast appears only for an
			// explicit add, not for the check.
			if (r.isSuccess() || r.code == ErrorMessage.E_COLLECTION_EXISTS) {//已收藏
				if (action.equals("addcollection")) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
				btn_Collect.setImageResource(R.drawable.icon_collect_pressed);
				isCollection = true;
			} else {
				btn_Collect.setImageResource(R.drawable.icon_collect_normal);
				isCollection = false;
				r.getErrorMessage();
			}
		} else if (action.equals("delcollection")) {
			Parser.ParsedResult r = Parser.parseCode(response, status);
			if (r.isSuccess()) {
				isCollection = false;
				btn_Collect.setImageResource(R.drawable.icon_collect_normal);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			} else {
				r.getErrorMessage();
			}
		} else if (action.equals("getdiarylist")) {
			ArrayList<Diary> list = new ArrayList<>();
			Parser.ParsedResult r = Parser.parseDiaryList(response, status, list);
			if (r.isSuccess()) {
				setListData(mergeList(list));
			} else {
				String error = r.getErrorMessage();
				if (!error.equals("")) {
					mReloadTv.setText(error);
				}
				if (mNews == null) {
					showReload(true);
				}
			}
		} else if (action.equals("getadlink")) {
			ArrayList<News> tmp = new ArrayList<>();
			Parser.ParsedResult r = Parser.parseNewsList(response, status, tmp, null);
			if (r.isSuccess()) {
				setAdList(tmp);
			}
		} else {//获取热点推荐资讯列表
			ArrayList<News> tmp = new ArrayList<>();
			Parser.ParsedResult r = Parser.parseNewsList(response, status, tmp, new ArrayList<>());
			if (r.isSuccess()) {
				setListData(tmp);
			} else {
				String error = r.getErrorMessage();
				if (!error.equals("")) {
					mReloadTv.setText(error);
				}
				if (mNews == null) {
					showReload(true);
				}
			}
		}
		// Runs after every reply, so the recommendations header follows mListData and the loading
		// view is hidden by whichever reply arrives first.
		if ((mListData.size() == 0)) {
			tuijian.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			tuijian.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		this.setLoading(false);
	}

	private void setAuthorInfo(Author author) {
		Glide.with(this).load(author.getImage()).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.icon_user).error(R.drawable.icon_user)).into(mAuthorLogo);
		mAuthorName.setText(author.getName());
	}

	/**
	 * 处理评论时使用的方法
	 */
	protected void mergeCommentList(ArrayList<Comment> tmp) {
		if (mPullingDown) {
			if (tmp.size() == 0) {
				comment_empty.setVisibility(View.VISIBLE);
			} else {
				comment_empty.setVisibility(View.GONE);
			}
			mCommentList.clear();
			mCommentList.addAll(tmp);
			setCommentList(mCommentList);
			mPullingDown = false;
		} else {
			mCommentList.addAll(tmp);
			if (commentAdapter != null) {
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Installs a fresh adapter and its listeners; tapping a comment adds a CommentFragment for its
	 * replies to the back stack, so Back removes it.
	 */
	private void setCommentList(ArrayList<Comment> commentList) {
		mCommentList = commentList;
		commentAdapter = new CommentListAdapter(PlayerActivity2.this, mCommentList);
		mComment_ListView.setAdapter(commentAdapter);
		mComment_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击评论，打开下级评论
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (commentFragment != null) {
					commentFragment = null;
				}
				commentFragment = CommentFragment.newInstance(mCommentList.get(position), true);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.comment_fragment, commentFragment);
				ft.show(commentFragment);
				ft.addToBackStack(null);
				ft.commit();
				DEBUG.e("setCommentList", "第" + position + "个");
			}
		});
		commentAdapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {//给父评论或者他下面回复评论点赞，给评论的赞做数量上的显示
			@Override
			public void onPostLove(Comment c, int position) {
				// Sends the comment like through genUserApi; the reply is handled by the
				// "postcomlove" branch, which only reports errors.
				genUserApi("postcomlove", c.getId());
				commentAdapter.notifyDataSetChanged();
			}
		});
		commentAdapter.setOnLogoClickListener(new CommentReplayListAdapter.onLogoClickListener() {
			@Override
			public void onLogoClick(Comment comment) {
				int usr_id = Integer.valueOf(comment.getUid());
				MainActivity2.action(PlayerActivity2.this, "getotheruser", usr_id, comment.getName());
			}
		});
	}

	/**
	 * Unlike the comment-click path, this adds the fragment without a back stack entry.
	 */
	private void showFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.comment_fragment, fragment);
			ft.show(fragment);
			ft.commit();
		}
	}

	/**
	 * Keeps the list so item clicks can map a position back to its ad.
	 */
	private void setAdList(ArrayList<News> news) {
		mAdList = news;
		AdListAdapter adapter = new AdListAdapter(this, news);
		mAd_ListView.setAdapter(adapter);
		mAd_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsListFragment.openNews(PlayerActivity2.this, mAdList.get(position), null, null);
			}
		});
	}

	/**
	 * Changes only how the button looks; callers set isAttention themselves.
	 */
	private void setAttentionBt(boolean attention) {
		if (attention) {
			mbtnAttention.setBackgroundResource(R.color.common_bg);
			mbtnAttention.setTextColor(getResources().getColor(R.color.common_text_gray));
			mbtnAttention.setText("已关注");
		} else {
			mbtnAttention.setBackgroundResource(R.drawable.logout_btn);
			mbtnAttention.setTextColor(getResources().getColor(R.color.common_text_white));
			mbtnAttention.setText("关注");

		}
	}

	private ArrayList<News> mergeList(ArrayList<Diary> tmp) {
		ArrayList<News> list = new ArrayList<>();
		for (Diary diary : tmp) {
			list.add(diary.toNews());
		}
		return list;
	}

	/**
	 * Keeps only video and live items, in their original order.
	 */
	private ArrayList<News> filterScheduleList(ArrayList<News> list) {
		ArrayList<News> tmp = new ArrayList<>();
		for (int ii = 0; ii < list.size(); ii++) {
			if (list.get(ii).getType() == News.TYPE_VIDEO || list.get(ii).getType() == News.TYPE_LIVE) {
				tmp.add(list.get(ii));
			}
		}
		return tmp;
	}

	/**
	 * mListData and the adapter's list are filtered from the same input, so adapter positions
	 * match mListData in onItemClick. List-type commands are shown with the "gethomelist" layout.
	 */
	protected void setListData(ArrayList<News> news) {
		mListData = filterScheduleList(news);
		String cmd = mCmd;
		if (mCmd.equals("getlist") || mCmd.equals("getlivelist") || mCmd.equals("getvideolist")) {
			cmd = "gethomelist";
		}
		int viewType = 0;
		ArrayList<News> listFocus = null;
		mAdapter = new NewsListAdapter1(this, null, filterScheduleList(news), listFocus, this, viewType, cmd, null);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		News news = mListData.get(position);
		openNews(news);
	}

	@Override
	public void onImageClick(News news) {
		openNews(news);
	}

	/**
	 * Replaces the playing item in place: comments restart at page 1, and the author is reloaded
	 * for a nonzero uid. Live items play at once; others wait for "getvod", whose reply calls
	 * setInfo and startPlay.
	 */
	private void openNews(News news) {
		mNews = news;
		// The new item's comments and author replace the previous video's.
		mPullingDown = true;
		genGetComments(mNews.getId(), DEFAULT_PAGE, PAGE_SIZE);
		if (mNews.getUid() != 0) {
			loadAuthorInfo(String.valueOf(mNews.getUid()));
		}
		if (mNews.getType() == News.TYPE_LIVE) {
			setInfo(mNews);
			startPlay();
		} else {
			loadVideoInfo();
		}
	}

	/**
	 * An empty URL only shows a toast; otherwise any running player is released before this one is
	 * set up, and the start button is clicked so playback begins without a tap.
	 */
	void startPlay() {
		String vodurl = mNews.getVideourl();
		//地址不存在则提示，存在则开始播放
		DEBUG.e(TAG, "startPlay: " + vodurl);
		if ((vodurl == null) || vodurl.equals("")) {
			Toast.makeText(this, R.string.err_vod_url, Toast.LENGTH_LONG).show();
		} else {
			JZVideoPlayer.releaseAllVideos();
			mPlayer.setShowTitle(false);//不显示标题
			// The share overlay and retry button are hidden while playing and shown again when
			// playback completes.
			mPlayer.setStateListener(new JZVideoPlayerStandard.onStateListener() {
				@Override
				public void onPlaying() {
					if (mShareLayout != null) {
						mShareLayout.setVisibility(View.GONE);
					}
					if (mRetryBt != null) {
						mRetryBt.setVisibility(View.GONE);
					}
				}

				@Override
				public void onComplete() {
					if (mShareLayout != null) {
						mShareLayout.setVisibility(View.VISIBLE);
					}
					if (mRetryBt != null) {
						mRetryBt.setVisibility(View.VISIBLE);
					}
				}
			});
			mPlayer.setUp(vodurl, 0, mNews.getTitle());
			Glide.with(this).load(mNews.getPicurl()).into(mPlayer.thumbImageView);
			if (mNews.getType() == News.TYPE_LIVE) {
				mPlayer.setIsLive(true);
			}
			mPlayer.startButton.performClick();
		}
	}

	private void doShare() {
		if (mNews != null) {
			Share.shareVideo(this, App.instance().mWeixin, mNews, mId, true);
		} else {
			Share.shareVideo(this, App.instance().mWeixin, mNews, mId, true);
		}
	}

	/**
	 * Opens the database before inserting; a failed insert is only logged, and mbLoved keeps its
	 * value.
	 */
	private void saveRecord(Object b) {
		try {
			mDB.openDBHelper();
			mDB.insert(b);
		} catch (Exception e) {
			e.printStackTrace();
			DEBUG.e(TAG, "error in saveRecord " + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Tencent SDK with qqShareListener, so QQ share callbacks reach
		// this screen.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}

	@Override
	public void onBackPressed() {
		// When the player consumes Back, such as when it leaves fullscreen, the activity stays
		// open; otherwise the video is released and the screen closes with a slide-out animation.
		if (JZVideoPlayer.backPress()) {
			return;
		}
		JZVideoPlayer.releaseAllVideos();
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
