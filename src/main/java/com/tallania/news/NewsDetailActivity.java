/*
 * Shows one article: it takes a News parcel plus "keyid" and "cmd" strings from the launching
 * intent, renders the article body as HTML in a video-capable WebView, and fills in the author,
 * date, read count and like count. The article body, recommendations, comment pages, ad links,
 * author profile, and the like, collect and follow actions are each sent through the one
 * mHttpHelper field with this activity as listener. onHttpFinished routes each reply by its
 * command string and updates the matching views and flags. Actions that need a login open a
 * LoginFragment dialog, and onUserLogined re-checks collection and follow state. A successful like
 * is also stored as a MyLove row, which showNews reads to mark the article as liked when it opens
 * again.
 */
package com.tallania.news;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.adapter.AdListAdapter;
import com.tallania.news.adapter.CommentListAdapter;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.comment.CommentFragment;
import com.tallania.news.comment.CommentReplayActivity;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.fragments.NewsListFragment;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.MyWebViewClient;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Comment;
import com.tallania.news.model.Diary;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebChromeClient;
import com.tallania.news.view.VideoEnabledWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

/**
 * Acts as the HTTP listener, the comment-dialog callback, the click handler and the list-image
 * callback, so every network reply and user action comes back to methods of this one activity.
 */
public class NewsDetailActivity extends BaseActivity implements HttpHelper.HttpListener, FlashAlert.OnPostComment, View.OnClickListener, AdapterView.OnItemClickListener, NewsListAdapter1.onImageClickListener {
    private static final String TAG = "NewsDetailFragment";
    /**
     * Page size for comment pages and the ad-link request; the recommendation list asks for 6
     * items instead.
     */
    protected static final int PAGE_SIZE = 10;
    /**
     * Number of the first page; comments are first loaded from this page.
     */
    protected static final int DEFAULT_PAGE = 1;


    /**
     * Article on screen, read from the "news" extra; a successful getdetail reply fills it in
     * place through Parser.parseContent.
     */
    private News mNews;
    /**
     * List id from the "keyid" extra; it is used in the recommendation URL and passed on when
     * another article is opened from this one.
     */
    private String mId;
    /**
     * List command from the "cmd" extra; loadFromServer(int, int) sets a default when it is empty
     * and stores that default back here.
     */
    private String mCmd;
    /**
     * Set in initView and cleared in onDestroy, so instance() returns null once this screen is
     * destroyed.
     */
    private static NewsDetailActivity sNewsDetailActivity;

    /**
     * Set after a like succeeds or a stored MyLove row is found, so the like button shows a toast
     * instead of sending postlove again.
     */
    private boolean mLoved;
    private LoginFragment mLoginDialog;
    /**
     * Next comment page to request, set to the parsed page plus one after each comment reply; the
     * load-more button requests this page.
     */
    protected int mPage = DEFAULT_PAGE;
    /**
     * Total taken from the comment reply and compared with mPage to decide whether the load-more
     * button stays visible.
     */
    protected int mTotal = 0;
    private boolean mIsLoading;
    @BindView(R.id.web_news)
    VideoEnabledWebView mWebView;
    @BindView(R.id.list)
    ListViewForScrollView mList;
    @BindView(R.id.video_layout)
    ViewGroup videoView;
    @BindView(R.id.nonVideoLayout)
    View noneVideoView;
    @BindView(R.id.author_info)
    View mAuthor_info;
    @BindView(R.id.author_logo)
    CircleImageView mAuthorLogo;
    @BindView(R.id.author_name)
    TextView mAuthorName;
    @BindView(R.id.date)
    TextView mDateTv;
    @BindView(R.id.visitTv)
    TextView mVisitTv;
    @BindView(R.id.loveTv)
    TextView mLoveTv;
    @BindView(R.id.list_loading_view)
    View mViewLoading;
    @BindView(R.id.reload_layout)
    View mViewReload;
    @BindView(R.id.reload_tv)
    TextView mReloadTv;
    @BindView(R.id.reload_bt)
    View mReloadBt;
    @BindView(R.id.post_comment)
    ImageView mPostCommentBt;
    @BindView(R.id.comment_empty)
    TextView comment_empty;
    @BindView(R.id.comment_loadmore)
    TextView mLoadmoreBt;
    @BindView(R.id.btn_love)
    ImageView mbtnLove;
    @BindView(R.id.btn_attention)
    TextView mbtnAttention;
    @BindView(R.id.btn_collect)
    ImageView mbtnCollect;
    @BindView(R.id.btn_comment)
    ImageView mbtnComment;
    @BindView(R.id.btn_size)
    ImageView mbtnSize;
    @BindView(R.id.btn_share)
    View mbtnShare;
    @BindView(R.id.titlebar_bt)
    ImageButton mTitlebar_bt;
    @BindView(R.id.titlebar_text)
    TextView mTitlebar_text;
    @BindView(R.id.title)
    TextView mTitleTv;

    @BindView(R.id.news_scroll)
    ScrollView mScrollView;
    @BindView(R.id.web_progressBar)
    ProgressBar mWebProgressBar;
    @BindView(R.id.comment_list)
    ListViewForScrollView mComment_ListView;
    @BindView(R.id.ad_list)
    ListViewForScrollView mAd_ListView;
    @BindView(R.id.tuijian)
    TextView tuijian;
    @BindView(R.id.pinglun)
    TextView pinglun;
    /**
     * Replaced by each new request, so only the most recent helper can be cancelled in onDestroy,
     * and its cancel state is the one onHttpFinished checks.
     */
    protected HttpHelper mHttpHelper;
    private VideoEnabledWebChromeClient mChromeClient = null;
    /**
     * Recommended items from the last list reply; together with mListData2 it decides whether the
     * recommendation header is shown.
     */
    private ArrayList<News> mListData = new ArrayList<News>();
    /**
     * Comments on screen and the adapter's backing list; a newly posted comment goes in at index
     * 0.
     */
    protected ArrayList<Comment> mCommentList = new ArrayList<Comment>();

    private CommentFragment commentFragment;
    private ArrayList<News> mAdList = new ArrayList<News>();
    /**
     * Collection state from the last check, add or delete reply; the collect button uses it to
     * choose between delcollection and addcollection.
     */
    private boolean isCollection = false;
    /**
     * Diary entries from a getdiarylist reply, kept apart from mListData but counted with it for
     * the header.
     */
    private ArrayList<Diary> mListData2 = new ArrayList<Diary>();
    private NewsListAdapter1 listAdapter;
    private CommentListAdapter commentAdapter;
    /**
     * True until the first comment page is merged: that first merge replaces the list and builds
     * the adapter, and later pages are appended.
     */
    private boolean mPullingDown = true;
    /**
     * Scroll position recorded when the finger last lifted; the comment button scrolls back here
     * when the comments are already near.
     */
    private int offsetY = 0;
    private DBHelper mDB;

    public NewsDetailActivity() {
    }

    public static void newInstance(News news, String keyid, String cmd) {
    }

    /**
     * Returns the live screen or null; it is only set after initView has run.
     */
    public static NewsDetailActivity instance() {
        return sNewsDetailActivity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    public void initView() {
        // Published first so that other code reaching instance() during the loads below finds this
        // screen.
        sNewsDetailActivity = this;
        mDB = App.instance().getmDB();
        mbtnShare.setVisibility(View.VISIBLE);
        initWebView();
        // The launching intent must carry extras with a "news" parcel, because mNews is read
        // directly in the steps that follow.
        mNews = getIntent().getExtras().getParcelable("news");
        mId = getIntent().getExtras().getString("keyid");
        mCmd = getIntent().getExtras().getString("cmd");
        // Shows the loading view until a news-list or diary reply arrives, or getdetail succeeds
        // or fails with no content to show.
        setLoading(true);
        showReload(false);
        // Collection and follow states are only queried for a logged-in user; onUserLogined runs
        // the same two queries after a later login.
        if (App.instance().getUser_2().isLogined()) {
            genUserApi("checkcollection", mNews.getId());//查询是否收藏
            genUserApi("checkattention", String.valueOf(mNews.getUid()));// 查询是否关注
        }
        loadData();
        // The first comment page is requested right away, in parallel with the article and
        // recommendation requests.
        genGetComments(mNews.getId(), DEFAULT_PAGE, PAGE_SIZE);// 评论列表
        loadAdLink();
        mAuthor_info.setOnClickListener(this);
        mTitlebar_bt.setOnClickListener(this);
        mbtnLove.setOnClickListener(this);
        mbtnCollect.setOnClickListener(this);
        mbtnShare.setOnClickListener(this);
        mbtnComment.setOnClickListener(this);
        mbtnAttention.setOnClickListener(this);
        mbtnSize.setOnClickListener(this);
        mReloadBt.setOnClickListener(this);
        mPostCommentBt.setOnClickListener(this);
        comment_empty.setOnClickListener(this);
        mLoadmoreBt.setOnClickListener(this);
        // Only records the scroll position on ACTION_UP; returning false leaves the touch to the
        // ScrollView, so scrolling still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 滚动的Y轴距离
                        offsetY = mScrollView.getScrollY();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // Starts the screen at the top even after the content views have been filled in.
        mScrollView.smoothScrollTo(0, 0);  // 初始自动回到顶部
    }

    /**
     * Sets up the WebView for article HTML: no cache, JavaScript on, and no zoom or wide viewport,
     * so the text wraps to the screen width.
     */
    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The chrome client receives both layouts and the progress bar so it can swap in a
        // fullscreen video layout and show page progress.
        mChromeClient = new VideoEnabledWebChromeClient(noneVideoView, videoView, mWebProgressBar);
        mWebView.setWebChromeClient(mChromeClient);
    }


    /**
     * Sends each bound view's click to its action; login-gated buttons open the login dialog
     * instead of sending a request.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt:
                this.finish();
                break;
            case R.id.author_info:
                MainActivity2.action(NewsDetailActivity.this, "getotheruser", mNews.getUid(), mNews.getFrom());
                break;
            case R.id.btn_love:
                // A like already recorded only shows a toast, so at most one postlove is sent
                // while mLoved stays true.
                if (mLoved) {
                    Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
                } else {
                    love(mNews.getId());
                }
                break;
            case R.id.btn_share:
                Share.shareNews(NewsDetailActivity.this, getNews(), true);
                break;
            case R.id.btn_comment:
                // Toggles between the comments header and the last touch position. For example,
                // with the header at 3000, a scroll of 2000 is above 1500, so the view goes back
                // to offsetY; a scroll of 1000 jumps to 3000.
                int y = pinglun.getTop();
                if (mScrollView.getScrollY() > y - 1500) {
                    mScrollView.smoothScrollTo(0, offsetY);
                } else
                    mScrollView.smoothScrollTo(0, y);
                break;
            case R.id.btn_collect:
                if (App.instance().getUser_2().isLogined()) // 验证token
                    if (isCollection)
                        genUserApi("delcollection", mNews.getId());
                    else
                        genUserApi("addcollection", mNews.getId());
                else
                    showLoginDialog();
                break;
            case R.id.btn_size:// 修改字体
                // Cycles NORMAL to LARGER to LARGEST and back; any other size, such as SMALLER,
                // also resets to NORMAL.
                if (mWebView.getSettings().getTextSize() == WebSettings.TextSize.NORMAL) {
                    setWebTextSize(WebSettings.TextSize.LARGER);
                } else if (mWebView.getSettings().getTextSize() == WebSettings.TextSize.LARGER) {
                    setWebTextSize(WebSettings.TextSize.LARGEST);
                } else
                    setWebTextSize(WebSettings.TextSize.NORMAL);
                break;
            case R.id.post_comment://发表评论
            // Both buttons open the same dialog for a top-level comment, with parent id "0", and
            // the text comes back through onSend.
            case R.id.comment_empty:
                if (App.instance().getUser_2().isLogined()) {
                    Comment comment = new Comment();
                    comment.setResid(mNews.getId());
                    comment.setParent_id("0");
                    FlashAlert.showPostCommentDialog(NewsDetailActivity.this, comment, this);
                } else
                    showLoginDialog();
                break;
            case R.id.comment_loadmore:
                // mPage was moved past the last page received, so this requests the next comment
                // page.
                genGetComments(mNews.getId(), mPage, PAGE_SIZE);
                break;
            case R.id.reload_bt:
                // Retries only the article body request; the recommendation and comment requests
                // are not sent again.
                if (Connectivity.isConnected(this)) {
                    showReload(false);
                    loadFromServer();
                } else {
                    Utils.notifyNoNetwork(this);
                }
                break;
            case R.id.btn_attention:// 增加删除关注
                // The follow state is read from the button text that setAttentionBt writes, so the
                // two must use the same string.
                if (App.instance().getUser_2().isLogined())
                    if (mbtnAttention.getText().toString().equals("已关注"))
                        genUserApi("delattention", String.valueOf(mNews.getUid()));
                    else
                        genUserApi("addattention", String.valueOf(mNews.getUid()));
                else
                    showLoginDialog();
                break;
        }
    }

    /**
     * When the parcel already has content it is shown at once and only 6 recommendations are
     * fetched; otherwise getdetail is sent first and showNews runs when it succeeds. The author
     * profile is fetched only for a nonzero uid with an empty logo.
     */
    private void loadData() { // 加载新闻内容
        if (mNews.getUid() != 0 && mNews.getAuthorLogo().equals("")) {
            loadAuthorInfo(String.valueOf(mNews.getUid()));
        }
        String content = mNews.getContent();
        if (content != null && !content.equals("")) {
            loadFromServer(DEFAULT_PAGE, 6);
            showNews();
        } else {
            loadFromServer();
            loadFromServer(DEFAULT_PAGE, 6); // 更多推荐
        }
    }

    protected void loadAuthorInfo(String uid) {
        mHttpHelper = new HttpHelper("getotheruser", this, null, null, 0);
        String url = Protocol.genApiUrlServer("getotheruser", uid, null);
        DEBUG.e(TAG, "loadFromServer: getotheruser " + url);
        mHttpHelper.request(url);
    }

    /**
     * Requests the full article by id, with the news type converted to a string.
     */
    private void loadFromServer() { // 加载新闻正文
        isLoading();
        mHttpHelper = new HttpHelper("getdetail", this, null, null, 0);
        String url = Protocol.genApiUrlServer("getdetail", mNews.getId(), mNews.getType() + "");
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadFromServer: getdetail ***" + url);
    }

    /**
     * Fetches the recommendation page. When mCmd is empty, a null or empty mId gives "gethomelist"
     * and any other mId gives "getnewslist". "getmycollection" uses the user page URL without an
     * id, and "getmypost" sends no request.
     */
    protected void loadFromServer(int page, int pageSize) { // 加载推荐内容
        if (mCmd == null || mCmd.equals("")) {
            mCmd = "getnewslist";
            if (mId == null || mId.equals(""))
                mCmd = "gethomelist";
        }
        mHttpHelper = new HttpHelper(mCmd, this, null, null, 0);
        String url = Protocol.genPageUrl(mCmd, mId, page, pageSize);
        if (mCmd.equals("getmycollection")) {
            url = Protocol.genUserPageUrl(mCmd, null, page, pageSize);
        } else if (mCmd.equals("getmypost")) {
            return;
        }
        DEBUG.e(TAG, "loadFromServer:323 " + mCmd + "***" + url);
        mHttpHelper.request(url);
    }


    /**
     * Sends a like for the resource; the reply comes back as "postlove".
     */
    public void love(String resid) { // 点赞活动
        mHttpHelper = new HttpHelper("postlove", this, null, null, 0);
        String url = Protocol.genUserApiUrl("postlove", resid, null);
        mHttpHelper.request(url);
    }

    /**
     * Comment text and parent id are sent as form fields, while the resource id goes in the URL.
     */
    private void postComment(String resid, String parentid, String comment) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("comment", comment));
        nvps.add(new BasicNameValuePair("parent_id", parentid));
        mHttpHelper = new HttpHelper("postcomment", this, nvps, null, 0);
        String url = Protocol.genUserApiUrl("postcomment", resid, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "genUserApi: postcomment ***" + url);
    }

    /**
     * Requests one page of comments for the resource through the user page URL.
     */
    private void genGetComments(String resid, int page, int pageSize) {
        mHttpHelper = new HttpHelper("getcomment", this, null, null, 0);
        String url = Protocol.genUserPageUrl("getcomment", resid, page, pageSize);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "Collect: getcomment ***" + url);
    }

    /**
     * Used for every one-id user action whose reply is only a code, such as collect, follow and
     * comment like.
     */
    private void genUserApi(String cmd, String resid) {
        mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
        String url = Protocol.genUserApiUrl(cmd, resid, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "genUserApi: " + cmd + " ***" + url);
    }

    /**
     * Requests the first page of ad links, with no id; only a successful reply fills the ad list.
     */
    private void loadAdLink() {// 广告 获取广告链接
        mHttpHelper = new HttpHelper("getadlink", this, null, null, 0);
        String url = Protocol.genPageUrl("getadlink", null, DEFAULT_PAGE, PAGE_SIZE);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadAdLink:505 " + url);
    }

    /**
     * Dismisses any earlier dialog first so that only one login dialog is open at a time.
     */
    public void showLoginDialog() {
        if (mLoginDialog != null)
            mLoginDialog.dismiss();
        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(getSupportFragmentManager(), "login");
    }

    /**
     * Closes the login dialog and refreshes the collection and follow buttons for the user who
     * just signed in.
     */
    public void onUserLogined() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        genUserApi("checkcollection", mNews.getId());//查询是否收藏
        genUserApi("checkattention", String.valueOf(mNews.getUid()));// 查询是否关注
    }

    /**
     * Fills every article view from mNews. It runs either straight from loadData or after
     * getdetail succeeds, so it relies only on the fields of mNews.
     */
    private void showNews() {
        News news = mNews;
        // The like and read counts stay hidden when the parcel has no value for them.
        if (mNews.getLove() != null) {
            mLoveTv.setText("点赞：" + mNews.getLove());
            mLoveTv.setVisibility(View.VISIBLE);
        }
        if (mNews.getVisit() != null) {
            mVisitTv.setText("阅读：" + mNews.getVisit());
            mVisitTv.setVisibility(View.VISIBLE);
        }
        DBHelper dbHelper=mDB;
        // The id is escaped as an SQL string literal before it is used in the where clause of the
        // MyLove lookup.
        String whereClause="id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mNews.getId()));
        Object object=dbHelper.queryBean(MyLove.class,whereClause);
        if(object!=null){
            mbtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
            mLoved = true;
        }

        String from = news.getFrom();
        // The author row is filled here only when both the source name and the logo are present;
        // otherwise the getotheruser reply can fill it later.
        if (!from.equals("") && !mNews.getAuthorLogo().equals("")) {
            Glide.with(this)
                    .load(mNews.getAuthorLogo())
                    .apply(new RequestOptions()
                            .error(R.drawable.icon_user))
                    .into(mAuthorLogo);
            mAuthorName.setText(from);
        }
        mTitlebar_text.setText("正在播放");
        mTitleTv.setText(news.getTitle());
        mDateTv.setText(Utils.getShortestDateString(news.getDate()));

        // Wraps the stored article content into a full HTML page before it is loaded.
        String html = Utils.getHtml(null, null, null, mNews.getContent(), 20);
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        mWebView.setWebViewClient(new MyWebViewClient(mWebView,mWebProgressBar));
        User user = App.instance().getUser_2();
        if(user!=null && user.isLogined()) {
            // Hides the follow button when the logged-in user wrote the article; the user's uid
            // string is parsed as an integer for the comparison.
            if (Integer.valueOf(user.getUid()) == mNews.getUid()) {
                mbtnAttention.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResume() {
        // Resumes the WebView by reflection on API 11 and above; any reflection failure is only
        // printed, and the activity still resumes.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = mWebView.getClass().getMethod(
                        "onResume");
                method.invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
        super.onResume();

    }


    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // Pauses the WebView the same way before the activity pauses, which can stop page media
        // while the screen is hidden.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {

                Method method = mWebView.getClass().getMethod(
                        "onPause");
                method.invoke(mWebView, (Object[]) null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Cancels only the helper stored in mHttpHelper, then clears the static reference so that
        // instance() returns null.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.reload();
            mWebView.destroy();
        }
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
        sNewsDetailActivity = null;
    }

    protected boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Keeps the flag and the loading view in step; callers use this rather than showLoading when
     * the state changes.
     */
    protected void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        showLoading(isLoading);
    }

    public void showLoading(boolean show) {
        // INVISIBLE keeps the view's space in the layout, so hiding it does not shift the content
        // below.
        mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showReload(boolean show) {
        mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Routes each reply by its command; any command not named in a branch is treated as a news
     * list for the recommendations.
     */
    @Override
    public void onHttpFinished(String cmd, String content, int statusCode, int id) {
        // Checks the latest helper, which after onDestroy is the one that was cancelled there.
        if (mHttpHelper.isCancelled())
            return;
        if (cmd.equals("getotheruser")) {
            Author author = new Author();
            Parser.ParsedResult result = Parser.parseAuthor(content, statusCode, author);
            if (result.isSuccess()) {
                setAuthorInfo(author);
            }
        } else if (cmd.equals("getdetail")) {
            // A successful parse writes the full content into mNews, and showNews then renders it.
            Parser.ParsedResult result = Parser.parseContent(content, statusCode, mNews);
            if (result.isSuccess()) {
                showNews();
                setLoading(false);
            } else {
                String msg = result.getErrorMessage();
                // A non-empty server message replaces the reload text. The reload panel itself is
                // shown only when there is no content to show.
                if (!msg.equals(""))
                    mReloadTv.setText(msg);
                if (TextUtils.isEmpty(mNews.getContent())) {
                    showReload(true);
                    setLoading(false);
                }
            }
        } else if (cmd.equals("getcomment")) {
            ArrayList<Comment> listData = new ArrayList<>();
            Parser.ParsedResult result = Parser.parseCommentList(content, statusCode, listData);
            if (result.isSuccess()) {
                pinglun.setVisibility(View.VISIBLE);
                // For example, a reply for page 1 with a total of 3 sets mPage to 2; since 2 is
                // not above 3, load more stays visible. After page 3 mPage is 4 and the button
                // hides.
                mPage = result.page + 1;
                mTotal = result.total;
                mergeCommentList(listData);
                if (mPage > mTotal)
                    mLoadmoreBt.setVisibility(View.GONE);
                else
                    mLoadmoreBt.setVisibility(View.VISIBLE);
            } else {
                // A failed comment load still shows the comments header with the empty view, so
                // the user can tap it to post.
                pinglun.setVisibility(View.VISIBLE);
                comment_empty.setVisibility(View.VISIBLE);
                String msg = result.getErrorMessage();
                if (!msg.equals(""))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (cmd.equals("postcomment")) {
            Comment comment = new Comment();
            Parser.ParsedResult result = Parser.parseComment(content, statusCode, comment);
            if (result.isSuccess()) {
                // The new comment goes on top of the list, and the adapter is built first if no
                // comment page has been merged yet.
                mCommentList.add(0, comment);
                if (commentAdapter == null) {
                    setCommentList(mCommentList);
                }
                commentAdapter.notifyDataSetChanged();
                if (mCommentList.size() > 0)
                    comment_empty.setVisibility(View.GONE);
                // Scrolls to the comments header so the new comment can be seen.
                int y = pinglun.getTop();
                mScrollView.smoothScrollTo(0, y);
            } else {
                String msg = result.getErrorMessage();
                if (!msg.equals(""))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (cmd.equals("postcomlove")) {
            // A comment like is only reported when it fails; on success nothing further changes on
            // screen.
            Parser.ParsedResult result = Parser.parseCode(content, statusCode);
            if (!result.isSuccess()) {
                String msg = result.getErrorMessage();
                if (!msg.equals(""))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (cmd.equals("postlove")) {
            Parser.ParsedResult result = Parser.parseCode(content, statusCode);
            // The shown count is the parcel's love value plus one, computed locally; a count shown
            // in 万 stays as it is. The MyLove record makes showNews mark the article as liked the
            // next time it opens.
            if (result.isSuccess()) {
                mLoved = true;
                String count = mNews.getLove();
                // For example, a stored count of "12" shows as 13, and a count ending in 万 is
                // shown as it was.
                mLoveTv.setText("点赞：" + (count.endsWith("万") ? count : Integer.valueOf(count) + 1));
                MyLove love = new MyLove(mNews.getId());
                saveRecord(love);
                Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
                mbtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
            } else {
                mbtnLove.setImageResource(R.drawable.digup_tabbar_normal);
                mLoved = false;
                String msg = result.getErrorMessage();
                if (!msg.equals(""))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (cmd.equals("checkattention") || cmd.equals("addattention")) {
            // 824: 已关注
            Parser.ParsedResult result = Parser.parseCode(content, statusCode);
            // A success or the exists code both show the button as followed; any other reply,
            // including a failed check, shows it as not followed.
            if (result.isSuccess() || result.code == ErrorMessage.E_ATTENTION_EXISTS)
                setAttentionBt(true);
            else
                setAttentionBt(false);
        } else if (cmd.equals("delattention")) {
            Parser.ParsedResult result = Parser.parseCode(content, statusCode);
            // A success or the not-following code shows it as not followed; any other failure
            // leaves the button as it was.
            if (result.isSuccess() || result.code == ErrorMessage.E_ATTENTION_NULL)
                setAttentionBt(false);
        } else if (cmd.equals("checkcollection") || cmd.equals("addcollection")) {
            // 827: 已收藏
            Parser.ParsedResult result = Parser.parseCode(content, statusCode);
            // The success toast appears only for addcollection; a check that finds the article
            // already collected just updates the icon.
            if (result.isSuccess() || result.code == ErrorMessage.E_COLLECTION_EXISTS) {
                if (cmd.equals("addcollection"))
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                mbtnCollect.setImageResource(R.drawable.icon_collect_pressed);
                isCollection = true;
            } else {
                mbtnCollect.setImageResource(R.drawable.icon_collect_normal);
                isCollection = false;
                result.getErrorMessage();
            }
        } else if (cmd.equals("delcollection")) {
            Parser.ParsedResult result = Parser.parseCode(content, statusCode);
            // A failed delete leaves isCollection and the icon as they were.
            if (result.isSuccess()) {
                isCollection = false;
                mbtnCollect.setImageResource(R.drawable.icon_collect_normal);
                Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                result.getErrorMessage();
            }
        } else if (cmd.equals("getdiarylist")) {
            ArrayList<Diary> listData = new ArrayList<Diary>();
            Parser.ParsedResult result = Parser.parseDiaryList(content, statusCode, listData);
            if (result.isSuccess()) {
                // Diary entries are turned into News items so the same list adapter can show them.
                mListData2 = listData;
                setListData(DiaryToNews(mListData2), cmd);
                setLoading(false);
            } else {
                result.getErrorMessage();
                mReloadTv.setText("加载失败");
                // The reload panel appears only when there is no article; otherwise only the
                // reload text changes.
                if (mNews == null) {
                    showReload(true);
                }
            }
        } else if (cmd.equals("getadlink")) {
            ArrayList<News> listData = new ArrayList<News>();
            Parser.ParsedResult result = Parser.parseNewsList(content, statusCode, listData, null);
            if (result.isSuccess()) {
                setAdList(listData);
            }
        } else {
            // Recommendation commands taken from mCmd, such as gethomelist or getnewslist, reach
            // this branch.
            ArrayList<News> listData = new ArrayList<>();
            Parser.ParsedResult result = Parser.parseNewsList(content, statusCode, listData, new ArrayList<>());
            if (result.isSuccess()) {
                this.mListData = listData;
                setListData(listData, cmd);
                setLoading(false);
            } else {
                result.getErrorMessage();
                mReloadTv.setText("加载失败");
                if (mNews == null) {
                    showReload(true);
                }
            }
        }
        // Runs after every reply, so the recommendation header follows whichever of the two lists
        // has items.
        if (mListData.size() == 0 && mListData2.size() == 0)
            tuijian.setVisibility(View.GONE);
        else
            tuijian.setVisibility(View.VISIBLE);
    }

    private void setAuthorInfo(Author author) {
        Glide.with(this)
                .load(author.getImage())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.icon_user)
                        .error(R.drawable.icon_user))
                .into(mAuthorLogo);
        mAuthorName.setText(author.getName());
    }

    /**
     * The button text set here also stores the follow state that onClick reads.
     */
    private void setAttentionBt(boolean ok) {
        if (ok) {
            mbtnAttention.setBackgroundResource(R.color.common_bg);
            mbtnAttention.setTextColor(getResources().getColor(R.color.common_text_gray));
            mbtnAttention.setText("已关注");
        } else {
            mbtnAttention.setBackgroundResource(R.drawable.logout_btn);
            mbtnAttention.setTextColor(getResources().getColor(R.color.common_text_white));
            mbtnAttention.setText("关注");
        }
    }

    private ArrayList<News> DiaryToNews(ArrayList<Diary> listData) {
        ArrayList<News> newslist = new ArrayList<>();
        for (Diary diary : listData) {
            newslist.add(diary.toNews());
        }
        return newslist;
    }

    /**
     * The first page replaces the list, sets the empty view and builds the adapter. Later pages
     * are appended and the existing adapter, if there is one, is told to refresh.
     */
    protected void mergeCommentList(ArrayList<Comment> listData) {
        if (mPullingDown) {
            if (listData.size() == 0) {
                comment_empty.setVisibility(View.VISIBLE);
            } else {
                comment_empty.setVisibility(View.GONE);
            }
            mCommentList.clear();
            mCommentList.addAll(listData);
            setCommentList(mCommentList);
            mPullingDown = false;
        } else {
            mCommentList.addAll(listData);
            if (commentAdapter != null)
                commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the given list the backing list, builds a new adapter and registers the click,
     * comment-like and avatar callbacks on it.
     */
    private void setCommentList(ArrayList<Comment> listData) {
        mCommentList = listData;
        commentAdapter = new CommentListAdapter(this, mCommentList);
        mComment_ListView.setAdapter(commentAdapter);
        mComment_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentReplayActivity.action(NewsDetailActivity.this, mCommentList.get(position));
                DEBUG.e("setCommentList", "第" + position + "个");
            }
        });
        commentAdapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {
            @Override
            public void onPostLove(Comment comment, int position) {
                // Sends the comment like by the comment's id and refreshes the list at once,
                // without waiting for the reply.
                genUserApi("postcomlove", comment.getId());
                commentAdapter.notifyDataSetChanged();
            }
        });
        commentAdapter.setOnLogoClickListener(new CommentReplayListAdapter.onLogoClickListener() {
            @Override
            public void onLogoClick(Comment comment) {
                // The comment's uid string is parsed as an integer to open that user's page.
                MainActivity2.action(NewsDetailActivity.this, "getotheruser", Integer.valueOf(comment.getUid()), comment.getName());
            }
        });

    }

    /**
     * Ad taps open the article with no list command or id, so the opened screen picks its default
     * recommendation list.
     */
    private void setAdList(ArrayList<News> listData) {
        mAdList = listData;
        AdListAdapter adapter = new AdListAdapter(this, mAdList);
        mAd_ListView.setAdapter(adapter);
        mAd_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListFragment.openNews(NewsDetailActivity.this, mAdList.get(position), null, null);
            }
        });
    }

    /**
     * Builds a new adapter on every call. Taps open the article with this screen's mCmd and mId,
     * so the next screen loads the same recommendation list.
     */
    protected void setListData(ArrayList<News> listData, String cmd) {
        listAdapter = new NewsListAdapter1(this, null, listData, null, this, 0, cmd, null);
        mList.setAdapter(listAdapter);
        mList.setVisibility(View.VISIBLE);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) mList.getAdapter().getItem(position);
                NewsListFragment.openNews(NewsDetailActivity.this, news, mCmd, mId);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Treats the tapped item as a Diary and converts it to News before opening it with the
        // current list command and id.
        Diary diary = (Diary) mList.getAdapter().getItem(position);
        News mNews2 = diary.toNews();
        NewsListFragment.openNews(NewsDetailActivity.this, mNews2, mCmd, mId);
    }

    @Override
    public void onImageClick(News news) {
        // Image taps reported by NewsListAdapter1 open the article with the same list command and
        // id.
        NewsListFragment.openNews(this, news, mCmd, mId);
    }

    public News getNews() {
        return mNews;
    }

    private void setWebTextSize(WebSettings.TextSize size) {
        mWebView.getSettings().setTextSize(size);
    }

    /**
     * Insert errors are logged and not thrown, so a failed MyLove save leaves the like shown but
     * not remembered the next time the article opens.
     */
    private void saveRecord(Object object) {
        try {
            mDB.insert(object);
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "error in saveRecord " + e.getMessage());
        }
    }

    /**
     * Opens the database helper before deleting the matching rows; failures are logged the same
     * way.
     */
    private void remove(Class<?> clazz, String condition) {
        try {
            mDB.openDBHelper();
            mDB.delete(clazz, condition);
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "remove failed " + e.getMessage());
        }
    }

    @Override
    public void onSend(String content, Comment comment) {
        // Every comment sent from this screen is top-level, with parent id "0", whatever parent
        // the dialog's Comment carries.
        String resid = comment.getResid();
        String parentid = "0";
        postComment(resid, parentid, content);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close transition with a slide out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
