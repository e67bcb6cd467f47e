/*
 * Shows one news item in a detail screen: the article body in a video-capable WebView, the author,
 * like and visit counts, a paged comment list, an ad list and a related-news list, plus like,
 * collect, follow, share and text-size controls. The fragment sends every request through an
 * HttpHelper and receives all replies in onHttpFinished, which branches on the command string and
 * updates the matching view. init starts the requests; the detail reply then fills mNews and calls
 * showNews. Comment paging state, follow and collect flags and the loved flag are kept in fields
 * that the click handlers read before deciding which request to send.
 */
package com.tallania.news.fragments;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.AdListAdapter;
import com.tallania.news.adapter.CommentListAdapter;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.comment.CommentFragment;
import com.tallania.news.comment.CommentReplayActivity;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.MyWebViewClient;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Comment;
import com.tallania.news.model.Diary;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.share.WeiboShareActivity;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebChromeClient;
import com.tallania.news.view.VideoEnabledWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

/**
 * Acts as the HTTP listener, the comment-dialog callback, the click handler for every bound
 * button, and the image-click listener of the related-news adapter, so all of these land in
 * methods of this one class.
 */
public class NewsDetailFragment extends BaseFragment
        implements HttpHelper.HttpListener, FlashAlert.OnPostComment, View.OnClickListener,
        AdapterView.OnItemClickListener, NewsListAdapter1.onImageClickListener {
    private static final String TAG = "NewsDetailFragment";

    private boolean isCollection=false;//判断本条图文是收藏：true；未收藏：false

    @BindView(R.id.list_loading_view)
    View mViewLoading;

    @BindView(R.id.reload_layout)
    View mViewReload;

    @BindView(R.id.reload_bt)
    View mReloadBt;

    @BindView(R.id.list)
    ListViewForScrollView mList;

    @BindView(R.id.ad_list)
    ListViewForScrollView mAd_ListView;

    @BindView(R.id.comment_list)
    ListViewForScrollView mComment_ListView;// 评论列表

    @BindView(R.id.reload_tv)
    TextView mReloadTv;

    @BindView(R.id.video_layout)
    ViewGroup videoView;

    @BindView(R.id.web_news)
    VideoEnabledWebView mWebView;

    @BindView(R.id.web_progressBar)
    ProgressBar mWebProgressBar;

    @BindView(R.id.title)
    TextView mTitleTv;

    @BindView(R.id.btn_size)
    ImageView mbtnSize;

    @BindView(R.id.btn_love)
    ImageView mbtnLove;

    @BindView(R.id.btn_attention)
    TextView mbtnAttention;

    @BindView(R.id.btn_share)
    View mbtnShare;

    @BindView(R.id.btn_comment)
    ImageView mbtnComment;

    @BindView(R.id.btn_collect)
    ImageView mbtnCollect;

    @BindView(R.id.nonVideoLayout)
    View noneVideoView;

    @BindView(R.id.author_logo)
    CircleImageView mAuthorLogo;

    @BindView(R.id.date)
    TextView mDateTv;

    @BindView(R.id.author_name)
    TextView mAuthorName;

    @BindView(R.id.author_info)
    View mAuthor_info;

    @BindView(R.id.shareMore)
    LinearLayout mbtnShareMore;

    @BindView(R.id.shareToQQ)
    LinearLayout mbtnShareQQ;

    @BindView(R.id.post_comment)
    ImageView mPostCommentBt;

    @BindView(R.id.comment_empty)
    TextView comment_empty;
    @BindView(R.id.comment_loadmore)
    TextView mLoadmoreBt;

    @BindView(R.id.shareToWeixin)
    LinearLayout mbtnShareWeixin;

    @BindView(R.id.shareToSina)
    LinearLayout mbtnShareSina;

    @BindView(R.id.news_scroll)
    ScrollView mScrollView;

    @BindView(R.id.loveTv)
    TextView mLoveTv;

    @BindView(R.id.visitTv)
    TextView mVisitTv;

    @BindView(R.id.tuijian)
    TextView tuijian;

    @BindView(R.id.pinglun)
    TextView pinglun;

    /**
     * Only the most recently created helper is held here: each request builder replaces it, so
     * onDestroyView cancels only that helper and onHttpFinished checks that helper's cancelled
     * flag.
     */
    protected HttpHelper mHttpHelper;
    /**
     * Next comment page to request; starts at 1 and is set from each successful comment reply to
     * the returned page plus one.
     */
    protected int mPage = DEFAULT_PAGE;
    /**
     * Total taken from the last comment reply; it is compared with mPage to decide whether the
     * load-more button stays visible.
     */
    protected int mTotal = 0;
    /**
     * Comment page size used for both the first comment request and each load-more request.
     */
    protected static final int PAGE_SIZE = 10;
    protected static final int DEFAULT_PAGE = 1;

    private News mNews;
    private DBHelper mDB;

    /**
     * Static handle to the live instance, set in init and cleared in both onDestroyView and
     * onDestroy, so instance() returns null once the view is gone.
     */
    private static NewsDetailFragment sNewsDetailFragment;
    /**
     * True once this item is known to be liked, either from a stored MyLove row found in showNews
     * or from a successful postlove reply; a true value blocks another like request.
     */
    private boolean mLoved;

    /**
     * Packs the item, the list command and the list id into the arguments under "news", "cmd" and
     * "keyid", which init reads back by the same keys.
     */
    public static NewsDetailFragment newInstance(News news, String id, String cmd) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("news", news);
        args.putString("cmd", cmd);
        args.putString("keyid", id);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the instance registered by init, or null before init or after the view is destroyed.
     */
    public static NewsDetailFragment instance() {
        return sNewsDetailFragment;
    }

    /**
     * List command used to load the related list; when empty, loadFromServer(int, int) picks a
     * default and stores it here, and every open-news call passes it on.
     */
    private String mCmd;
    private String mId;
    /**
     * Flag kept in step with the loading view by setLoading.
     */
    private boolean mIsLoading;
    /**
     * Login dialog currently shown, held so that a second request to show it, or a completed
     * login, can dismiss it first.
     */
    private LoginFragment mLoginDialog;

    /**
     * Runs with the bound views available and fixes the startup order: the WebView is configured
     * before any content can be loaded into it, the arguments are read before any request uses
     * mNews, and the network requests are started before the listeners are attached.
     */
    @Override
    protected void init() {
        // Registers this object as the instance returned by instance().
        sNewsDetailFragment = this;
        mDB = App.instance().getmDB();
        mbtnShare.setVisibility(View.VISIBLE);

        // Must run before loadData, because loadData may call showNews straight away, and showNews
        // loads HTML into this WebView.
        initWebView();

        // mNews must be non-null here; every later step reads its id, uid or content.
        mNews = getArguments().getParcelable("news");
        mId = getArguments().getString("keyid");
        mCmd = getArguments().getString("cmd");

        // Shows the spinner and hides the reload view; both are later switched by the detail reply
        // or by loadData when content is already present.
        setLoading(true);
        showReload(false);

        // Collect and follow states are asked for only for a logged-in user; otherwise the buttons
        // keep their layout defaults until onUserLogined repeats these two checks.
        if (App.instance().getUser_2().isLogined()) {
            genUserApi("checkcollection", mNews.getId());
            genUserApi("checkattention", String.valueOf(mNews.getUid()));
        }

        // Detail (when needed), related list, first comment page and ads are separate requests;
        // their replies may arrive in any order, and onHttpFinished handles each by its command.
        loadData();
        // 获取评论
        genGetComments(mNews.getId(), DEFAULT_PAGE, PAGE_SIZE);

        // Ad links are requested as page 1 with 10 entries and are shown by setAdList when the
        // reply parses.
        loadAdLink();

        mAuthor_info.setOnClickListener(this);
        mbtnLove.setOnClickListener(this);
        mbtnCollect.setOnClickListener(this);
        mbtnShare.setOnClickListener(this);
        mbtnShareWeixin.setOnClickListener(this);
        mbtnShareQQ.setOnClickListener(this);
        mbtnShareSina.setOnClickListener(this);
        mbtnShareMore.setOnClickListener(this);
        mbtnComment.setOnClickListener(this);
        mbtnAttention.setOnClickListener(this);
        mbtnSize.setOnClickListener(this);
        mReloadBt.setOnClickListener(this);
        mPostCommentBt.setOnClickListener(this);
        comment_empty.setOnClickListener(this);
        mLoadmoreBt.setOnClickListener(this);

        // Records the scroll position each time a touch ends, so the comment button can later jump
        // back to where the reader stopped.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        offsetY = mScrollView.getScrollY(); //这里记录评论滑动的距离
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
        // Starts the reader at the top of the page.
        mScrollView.smoothScrollTo(0, 0);
    } // end init

    /**
     * Configures the WebView for article HTML: scroll bars and zoom are off, the cache is
     * bypassed, and JavaScript is enabled; the chrome client gets both layouts and the progress
     * bar so it can switch between normal and full-screen video.
     */
    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();
        // With LOAD_NO_CACHE, every load of the page goes to the network instead of a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The client is kept in mChromeClient as well as set on the WebView.
        mChromeClient = new VideoEnabledWebChromeClient(noneVideoView, videoView, mWebProgressBar);
        mWebView.setWebChromeClient(mChromeClient);
    }

    /**
     * Dispatches all button clicks by view id; actions that change account data (comment, collect,
     * follow) first check login and open the login dialog instead when the user is not logged in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-comments prompt has no break, so it falls through and behaves exactly like
            // the post-comment button.
            case R.id.comment_empty://发表评论

            case R.id.post_comment:
                if (App.instance().getUser_2().isLogined()) {

                    // A new top-level comment carries this item's id as its resource id and parent
                    // id "0"; onSend reads the resource id back from it when the dialog returns
                    // text.
                    Comment comment = new Comment();
                    comment.setResid(mNews.getId());
                    comment.setParent_id("0");
                    FlashAlert.showPostCommentDialog(getActivity(), comment, this);
                } else {
                    // 登录
                    showLoginDialog();
                }
                break;
            case R.id.comment_loadmore:
                // Uses mPage, which the previous comment reply already advanced, so each tap asks
                // for the next page; the reply is appended by mergeCommentList.
                genGetComments(mNews.getId(), mPage, PAGE_SIZE);
                break;
            case R.id.author_info:
                MainActivity2.action(getActivity(), "getotheruser",
                        mNews.getUid(),
                        mNews.getFrom());

                break;
            case R.id.btn_love:// 点赞
                // A like is sent only once per known state; after a like, or when a stored like
                // exists, only a toast is shown.
                if (mLoved) {
                    Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT).show();
                } else {
                    love(mNews.getId());
                }
                break;
            case R.id.btn_collect:
                if (App.instance().getUser_2().isLogined()) {
                    // isCollection, set from the check, add and delete replies, decides whether
                    // this tap removes or adds the collection.
                    if (isCollection) {
                        genUserApi("delcollection", mNews.getId());
                    } else {
                        genUserApi("addcollection", mNews.getId());
                    }

                } else {
                    // 登录
                    showLoginDialog();
                }

                break;
            case R.id.btn_comment://评论定位
                // Example: comment header top 3000 and current scroll 2000, which is above 3000 -
                // 1500, so the view returns to the saved offsetY; at scroll 1000 it scrolls to
                // 3000 instead.
                final int to = pinglun.getTop();
                // 已滚到评论附近时回到之前的位置，否则跳到评论处
                if (mScrollView.getScrollY() > to-1500) {
                    mScrollView.smoothScrollTo(0, offsetY);
                } else {
                    mScrollView.smoothScrollTo(0, to);
                }

                break;
            case R.id.btn_size:
                // Cycles NORMAL to LARGER to LARGEST and back to NORMAL; any other size also goes
                // to NORMAL.
                if (mWebView.getSettings().getTextSize() == WebSettings.TextSize.NORMAL) {
                    setWebTextSize(WebSettings.TextSize.LARGER);// 放大
                } else if (mWebView.getSettings().getTextSize() == WebSettings.TextSize.LARGER) {
                    setWebTextSize(WebSettings.TextSize.LARGEST);// 放大
                } else {
                    setWebTextSize(WebSettings.TextSize.NORMAL);// 正常
                }
                break;
            case R.id.btn_share:
            case R.id.shareMore:
                Share.shareNews(getActivity(), getNews(), true);
                break;
            case R.id.btn_attention:
                if (App.instance().getUser_2().isLogined()) {
                    // The follow state is read from the button text that setAttentionBt writes, so
                    // the text "已关注" is the only record of being followed.
                    if (mbtnAttention.getText().toString().equals("已关注")) {
                        genUserApi("delattention", String.valueOf(mNews.getUid()));
                    } else {
                        genUserApi("addattention", String.valueOf(mNews.getUid()));
                    }
                } else {
                    // 登录
                    showLoginDialog();
                }

                break;

            case R.id.reload_bt:
                // Reload retries only the detail request and only when a connection exists;
                // otherwise the user is told there is no network.
                if (Connectivity.isConnected(getActivity())) {
                    showReload(false);
                    loadFromServer();
                } else {
                    Utils.notifyNoNetwork(getActivity());
                }

                break;
            case R.id.shareToQQ:
                Share.shareToQQ(getActivity(), mNews, Share.getShareurl(mNews), App.instance().mTencent);
                break;

            case R.id.shareToSina:
                WeiboShareActivity.action(getActivity(), mNews);
                break;

            case R.id.shareToWeixin:
                Share.shareWX(getActivity(), App.instance().mWeixin, mNews, Share.getShareurl(mNews), false);
                break;


            default:
                break;
        }

    }

    /**
     * When the passed item has no body, both the detail and the related list (page 1, 6 entries)
     * are requested and the spinner stays until the detail reply; when the body is present, it is
     * shown at once and only the related list is fetched.
     */
    private void loadData() {
        String content = mNews.getContent();
        // Both null and empty content count as missing, so an item passed in from a list without
        // its body triggers the detail request.
        if (content == null || content.equals("")) {
            loadFromServer();
            loadFromServer(DEFAULT_PAGE, 6);
        } else {
            loadFromServer(DEFAULT_PAGE, 6);
            showNews();
            setLoading(false);
        }
    }

    /**
     * Requests the full item by id and type; the reply is parsed into mNews under the "getdetail"
     * branch of onHttpFinished.
     */
    private void loadFromServer() {
        isLoading();
        mHttpHelper = new HttpHelper("getdetail", this, null, null, 0);
        // The type is turned into a string by concatenation with "" before being added to the URL.
        String url = Protocol.genApiUrlServer("getdetail", mNews.getId(), mNews.getType() + "");
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadFromServer: getdetail ***" + url);

    }

    /**
     * Requests the related list for the command and id this fragment was opened with.
     */
    protected void loadFromServer(int page, int count) {
        // With no command, the default is "getnewslist" when a list id exists and "gethomelist"
        // when it does not; the choice is saved in mCmd and reused by every later open-news call.
        if (mCmd == null || mCmd.equals("")) {
            mCmd = "getnewslist";
            if (mId == null || mId.equals("")) {
                mCmd = "gethomelist";
            }
        }

        mHttpHelper = new HttpHelper(mCmd, this, null, null, 0);
        String url = Protocol.genPageUrl(mCmd, mId, page, count);
        // "getmycollection" uses the per-user page URL without an id; for "getmypost" no request
        // is sent, though mHttpHelper already holds the new unsent helper.
        if (mCmd.equals("getmycollection")) {
            url = Protocol.genUserPageUrl(mCmd, null, page, count);
        } else if (mCmd.equals("getmypost")) {
            return;
        }
        DEBUG.e(TAG, "loadFromServer:323 " + mCmd + "***" + url);
        mHttpHelper.request(url);
    }

    /**
     * Sends a like for the given id; the reply sets mLoved, the counter and the stored MyLove
     * record in the "postlove" branch.
     */
    public void love(String targetid) {
        mHttpHelper = new HttpHelper("postlove", this, null, null, 0);
        String url = Protocol.genUserApiUrl("postlove", targetid, null);
        mHttpHelper.request(url);
    }

    /**
     * The comment text and parent id go into the request as form pairs, while the resource id goes
     * into the URL.
     */
    private void postComment(String resid, String parent_id, String comment) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("comment", comment));
        params.add(new BasicNameValuePair("parent_id", parent_id));

        mHttpHelper = new HttpHelper("postcomment", this, params, null, 0);
        String url = Protocol.genUserApiUrl("postcomment", resid, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "genUserApi: postcomment ***" + url);
    }

    /**
     * Requests one page of comments for the item; page and size come from the caller, either 1 and
     * PAGE_SIZE from init or mPage and PAGE_SIZE from load more.
     */
    private void genGetComments(String targetid, int page, int count) {
        mHttpHelper = new HttpHelper("getcomment", this, null, null, 0);
        String url = Protocol.genUserPageUrl("getcomment", targetid, page, count);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "Collect: getcomment ***" + url);
    }

    /**
     * Shared builder for the per-user commands (check, add and delete of collections and follows,
     * and comment likes); the same command string names the branch that handles the reply.
     */
    private void genUserApi(String cmd, String targetid) {
        mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
        String url = Protocol.genUserApiUrl(cmd, targetid, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "genUserApi: " + cmd + " ***" + url);
    }

    /**
     * Always asks for page 1 with 10 entries; there is no paging for ads.
     */
    private void loadAdLink() {
        mHttpHelper = new HttpHelper("getadlink", this, null, null, 0);
        String url = Protocol.genPageUrl("getadlink", null, DEFAULT_PAGE, 10);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadAdLink:505 " + url);
    }

    /**
     * Dismisses any dialog still held before showing a new one, so at most one login dialog from
     * this fragment is open.
     */
    public void showLoginDialog() {

        if (mLoginDialog != null)
            mLoginDialog.dismiss();
        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(getActivity().getSupportFragmentManager(), "login");
    }

    /**
     * Meant to be called once login succeeds: closes the dialog and repeats the collect and follow
     * checks that init skips for logged-out users.
     */
    public void onUserLogined() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        genUserApi("checkcollection", mNews.getId());
        genUserApi("checkattention", String.valueOf(mNews.getUid()));
    }

    /**
     * Fills the header, counters, like state and body from mNews; it is called once content
     * exists, either from loadData or after a successful detail reply.
     */
    private void showNews() {

        News news = mNews;

        // Counters are made visible only when the server supplied a value; a null leaves each view
        // as laid out.
        if (mNews.getLove() != null) {
            mLoveTv.setText("点赞：" + mNews.getLove());
            mLoveTv.setVisibility(View.VISIBLE);
        }

        if (mNews.getVisit() != null) {
            mVisitTv.setText("阅读：" + mNews.getVisit());
            mVisitTv.setVisibility(View.VISIBLE);
        }
        String id = mNews.getId();
        // The id is escaped as an SQL string literal before it is placed into the where clause; a
        // matching MyLove row means this item was liked earlier on this device.
        MyLove known = mDB.queryBean(MyLove.class, "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
        if (known != null) {// 已点赞
            mbtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
            mLoved = true;
        }

        String from = news.getFrom();
        // An empty source falls back to the app name string resource.
        if (from.equals("")) {// 来源为空时用默认名称
            from = getString(R.string.TV_name);
        }

        // A missing or failing author logo falls back to the default user icon.
        Glide.with(getActivity())
                .load(mNews.getAuthorLogo())
                .apply(new RequestOptions()
                        .error(R.drawable.icon_user))
                .into(mAuthorLogo);
        mTitleTv.setText(news.getTitle());
        mAuthorName.setText(from);
        mDateTv.setText(Utils.getShortestDateString(news.getDate()));
        // The body is wrapped by Utils.getHtml and loaded with a null base URL, so relative links
        // in it have no base.
        String html = Utils.getHtml(null, null, null, news.getContent(), 20);
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // A new client is set on each call, so each call replaces the previous one.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView, mWebProgressBar));
        // 判断是不是自己的新闻，如果是就把关注的按钮隐藏
        User user = App.instance().getUser_2();
        // Hides the follow button when the logged-in user's uid matches the author uid, since
        // following oneself is not offered.
        if (user != null && user.isLogined()) {
            if (Integer.valueOf(user.getUid()) == mNews.getUid()) {
                mbtnAttention.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resumes the WebView before the fragment's own resume; the call goes through reflection and
     * only runs on Honeycomb or later, with any reflection failure only printed.
     */
    @Override
    public void onResume() {
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                try {
                    mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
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

    /**
     * Pauses the WebView through reflection before the fragment pauses, under the same Honeycomb
     * check as onResume.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                try {
                    mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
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

    /**
     * Once detached, the WebView is reloaded and then destroyed; nothing calls it afterwards in
     * this class.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mWebView != null) {
            mWebView.reload();
            mWebView.destroy();
        }
    }

    /**
     * Cancels the last held request before the view goes away, so its reply is skipped by the
     * cancelled check in onHttpFinished.
     */
    @Override
    public void onDestroyView() {
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
        super.onDestroyView();

        // Clears the static handle so instance() no longer returns a fragment without views.
        sNewsDetailFragment = null;
    }

    /**
     * Clears the static handle again for the case where onDestroy runs without a preceding
     * onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        sNewsDetailFragment = null;
    }

    protected boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Keeps mIsLoading and the spinner in step; the two are changed together only through this
     * method.
     */
    protected void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        showLoading(isLoading);
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's layout space when it is hidden.
     */
    public void showLoading(boolean visible) {
        mViewLoading.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_news_detail;
    }

    /**
     * Also uses INVISIBLE, so the reload area keeps its space when hidden.
     */
    private void showReload(boolean b) {
        mViewReload.setVisibility(b ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Single entry point for every reply; the command string picks the branch, and at the end the
     * recommendation header is updated whatever the command was.
     */
    @Override
    public void onHttpFinished(String cmd, String content, int code, int id) {
        // Drops the reply when the held helper was cancelled, which happens in onDestroyView, so
        // views are not touched after the view is gone.
        if (mHttpHelper.isCancelled()) {
            return;
        }

        if (cmd.equals("getdetail")) {
            // 获取新闻细节
            Parser.ParsedResult result = Parser.parseContent(content, code, mNews);
            // parseContent fills mNews in place, so showNews can read the full item straight
            // after.
            if (result.isSuccess()) {

                showNews();

                setLoading(false);

            } else {
                String message = result.getErrorMessage();
                // A server message replaces the reload text only when it is not empty. The reload
                // view is shown only when there is no content to show.
                if (!message.equals("")) {
                    mReloadTv.setText(message);
                }
                if (TextUtils.isEmpty(mNews.getContent())) {
                    showReload(true);
                    setLoading(false);
                }
            }
        } else if (cmd.equals("getcomment")) {
            // 获取评论
            ArrayList<Comment> list = new ArrayList<Comment>();
            // Parsed comments land in this fresh list; the result also carries the page number and
            // total used for paging.
            Parser.ParsedResult result = Parser.parseCommentList(content, code, list);
            if (result.isSuccess()) {
                pinglun.setVisibility(View.VISIBLE);

                // Example: reply page 2 with total 3 sets mPage to 3, and 3 > 3 is false, so load
                // more stays; reply page 3 sets mPage to 4 and the button is hidden.
                mPage = result.page + 1;
                mTotal = result.total;

                mergeCommentList(list);
                if (mPage > mTotal) {
                    mLoadmoreBt.setVisibility(View.GONE);
                } else {
                    mLoadmoreBt.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the comment header and the empty prompt are both shown, so the user
                // can still start a comment from the prompt.
                pinglun.setVisibility(View.VISIBLE);
                comment_empty.setVisibility(View.VISIBLE);
                String message = result.getErrorMessage();
                if (!message.equals("")) {

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (cmd.equals("postcomment")) {
            // 发表评论
            Comment comment = new Comment();
            // On success the parsed comment is shown at the top of the list without refetching the
            // page.
            Parser.ParsedResult result = Parser.parseComment(content, code, comment);
            if (result.isSuccess()) {
                mCommentList.add(0, comment);
                // The adapter exists only after the first comment page was merged; if posting wins
                // that race, setCommentList creates it over the same list before the refresh.
                if (commentAdapter == null) {
                    setCommentList(mCommentList);
                }
                commentAdapter.notifyDataSetChanged();
                if (mCommentList.size() > 0)
                    comment_empty.setVisibility(View.GONE);

                // Scrolls to the comments header so the new comment, placed first, is in view.
                final int to = pinglun.getTop();
                    mScrollView.smoothScrollTo(0, to);


            } else {
                String message = result.getErrorMessage();
                if (!message.equals("")) {

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

            }
        } else if (cmd.equals("postcomlove")) {
            // 评论点赞

            Parser.ParsedResult result = Parser.parseCode(content, code);
            // Comment likes only report failures; the list was already refreshed when the like was
            // sent.
            if (!result.isSuccess()) {
                String message = result.getErrorMessage();
                if (!message.equals("")) {

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (cmd.equals("postlove")) {
            // 点赞

            Parser.ParsedResult result = Parser.parseCode(content, code);
            if (result.isSuccess()) {
                mLoved = true;
                // The shown count is the server value plus one, computed locally. mNews itself is
                // not updated. A count shown in 万 stays as it is.
                String love = mNews.getLove();

                mLoveTv.setText("点赞：" + (love.endsWith("万") ? love : Integer.valueOf(love) + 1));
                saveRecord(new MyLove(mNews.getId()));
                Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT).show();

                mbtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
            } else {
                // On failure the icon and mLoved are reset, so the user can tap like again.
                mbtnLove.setImageResource(R.drawable.digup_tabbar_normal);
                mLoved = false;
                String message = result.getErrorMessage();
                if (!message.equals("")) {

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (cmd.equals("checkattention")
                || cmd.equals("addattention")) {// 检查or添加关注

            Parser.ParsedResult result = Parser.parseCode(content, code);
            // A reply saying the follow already exists counts as followed; every other failure
            // shows the follow button as not followed.
            if (result.isSuccess() || result.code == ErrorMessage.E_ATTENTION_EXISTS) {
                setAttentionBt(true);
            } else {

                setAttentionBt(false);

            }
        } else if (cmd.equals("delattention")) {

            // 取关
            Parser.ParsedResult result = Parser.parseCode(content, code);
            // Not-following is also accepted as a successful unfollow; other failures leave the
            // button as it is.
            if (result.isSuccess()|| result.code == ErrorMessage.E_ATTENTION_NULL) {
                setAttentionBt(false);

            }

        } else if (cmd.equals("checkcollection")
                || cmd.equals("addcollection")) {// 检查or添加收藏

            Parser.ParsedResult result = Parser.parseCode(content, code);
            // An existing-collection reply counts as collected, and the toast appears only for an
            // add, not for the startup check.
            if (result.isSuccess() || result.code == ErrorMessage.E_COLLECTION_EXISTS) {
                if (cmd.equals("addcollection")) {
                    Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                }
                mbtnCollect.setImageResource(R.drawable.icon_collect_pressed);
                isCollection=true;
            } else {
                // Any other failure, including the startup check, shows the item as not collected
                // so that the next tap sends an add.
                mbtnCollect.setImageResource(R.drawable.icon_collect_normal);
                isCollection=false;
                String message = result.getErrorMessage();
            }
        } else if (cmd.equals("delcollection")) {// 取消收藏

            Parser.ParsedResult result = Parser.parseCode(content, code);
            // A failed removal leaves isCollection and the icon unchanged.
            if (result.isSuccess()) {
                isCollection=false;
                mbtnCollect.setImageResource(R.drawable.icon_collect_normal);
                Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                String message = result.getErrorMessage();
            }

        } else if (cmd.equals("getdiarylist")) {

            // Diaries are converted to News before listing; the raw diaries are kept in
            // mDiaryListData for the header check below.
            ArrayList<Diary> list = new ArrayList<Diary>();
            Parser.ParsedResult result = Parser.parseDiaryList(content, code, list);
            if (result.isSuccess()) {
                mDiaryListData = list;
                setListData(DiaryToNews(mDiaryListData), cmd);
            } else {

                String message = result.getErrorMessage();
                mReloadTv.setText("加载失败");
                // The reload view is shown only when no item exists at all; otherwise only its
                // text changes.
                if (mNews == null) {
                    showReload(true);
                }
            }
        } else if (cmd.equals("getadlink")) {
            // Ads are shown only on success; a failed ad reply changes nothing.
            ArrayList<News> list = new ArrayList<News>();
            if (Parser.parseNewsList(content, code, list, null).isSuccess()) {
                setAdList(list);
            }
        } else {
            // Any command not matched above, which includes the related-list command stored in
            // mCmd, is parsed as a news list.
            ArrayList<News> list = new ArrayList<News>();
            Parser.ParsedResult result = Parser.parseNewsList(content, code, list,
                    new ArrayList<News>());
            if (result.isSuccess()) {
                mListData = list;
                setListData(list, cmd);
            } else {

                String message = result.getErrorMessage();
                mReloadTv.setText("加载失败");
                if (mNews == null) {
                    showReload(true);
                }
            }
        }
        // This runs after every response, not only list responses, so the recommendation header
        // follows whatever mListData and mDiaryListData hold at that moment.
        if (mListData.size() == 0 && mDiaryListData.size() == 0) {// 推荐头是否隐藏
            tuijian.setVisibility(View.GONE);
        } else {
            tuijian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置关注按钮的样式
     *
     * @param isAttention true:已关注
     */
    private void setAttentionBt(boolean isAttention) {
        // The text written here is also what onClick reads back to tell whether to follow or
        // unfollow.
        if (isAttention) {
            mbtnAttention.setBackgroundResource(R.color.common_bg);
            mbtnAttention.setTextColor(getActivity().getResources().getColor(R.color.common_text_gray));
            mbtnAttention.setText("已关注");
        } else {
            mbtnAttention.setBackgroundResource(R.drawable.logout_btn);
            mbtnAttention.setTextColor(getActivity().getResources().getColor(R.color.common_text_white));
            mbtnAttention.setText("关注");
        }
    }

    /**
     * Converts each diary in order, so position n in the result matches position n in the input.
     */
    private ArrayList<News> DiaryToNews(ArrayList<Diary> list) {
        ArrayList<News> news = new ArrayList<News>();
        for (Diary diary : list) {
            news.add(diary.toNews());
        }
        return news;
    }

    /*
     * 关于评论
     */
    private boolean mPullingDown = true;
    /**
     * Backing list shared with the comment adapter; the reply and post branches change this list
     * and then notify the adapter.
     */
    protected ArrayList<Comment> mCommentList = new ArrayList<Comment>();
    private CommentListAdapter commentAdapter;//评论列表适配器
    private CommentFragment commentFragment;

    /**
     * While mPullingDown is true, the page replaces the list, sets the empty prompt from its size
     * and creates the adapter, then the flag is cleared; every later page is appended and only the
     * existing adapter is refreshed.
     */
    protected void mergeCommentList(ArrayList<Comment> list) {
        if (mPullingDown) {
            if (list.size() == 0) {
                comment_empty.setVisibility(View.VISIBLE);
            } else {
                comment_empty.setVisibility(View.GONE);
            }
            // Clears and refills the same list object rather than swapping it, so any holder of
            // the list sees the new items.
            mCommentList.clear();
            mCommentList.addAll(list);

            setCommentList(mCommentList);

            mPullingDown = false;
        } else {
            // Appended pages do not touch the empty prompt.
            mCommentList.addAll(list);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates a fresh adapter over the given list and wires the row, comment-like and avatar
     * callbacks; it replaces any earlier adapter.
     */
    private void setCommentList(ArrayList<Comment> list) {
        // From mergeCommentList this is the same object already held, so the assignment keeps one
        // shared list.
        mCommentList = list;

        commentAdapter = new CommentListAdapter(getActivity(), mCommentList);
        mComment_ListView.setAdapter(commentAdapter);
        // A row tap opens the reply screen for the comment at the tapped position in mCommentList.
        mComment_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                CommentReplayActivity.action(getActivity(), mCommentList.get(position));
                DEBUG.e("setCommentList", "第" + position + "个");
            }

        });

        //评论点赞
        commentAdapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {
            @Override
            public void onPostLove(Comment comment, int position) {
                // Sends the like and refreshes right away without waiting for the reply; the reply
                // only reports failures.
                genUserApi("postcomlove", comment.getId());
                commentAdapter.notifyDataSetChanged();
            }
        });

        //点击头像
        commentAdapter.setOnLogoClickListener(new CommentReplayListAdapter.onLogoClickListener() {
            @Override
            public void onLogoClick(Comment comment) {
                // The comment's uid string is parsed to an integer to open that user's page, with
                // the commenter name as the title.
                MainActivity2.action(getActivity(), "getotheruser",
                        Integer.valueOf(comment.getUid()),
                        comment.getName());

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Treats the clicked item as a Diary and opens it as News with the current list command
        // and id.
        Diary diary = (Diary) mList.getAdapter().getItem(position);
        NewsListFragment.openNews(getActivity(), diary.toNews(), mCmd, mId);


    }

    /*
     * 关于广告
     */
    private ArrayList<News> mAdList = new ArrayList<News>();

    /**
     * Stores the list in the field and builds a new adapter each time; the click listener reads
     * the field by position.
     */
    private void setAdList(ArrayList<News> mAdList) {
        this.mAdList = mAdList;

        AdListAdapter adapter = new AdListAdapter(getActivity(), this.mAdList);
        mAd_ListView.setAdapter(adapter);
        mAd_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Ads open without a list command or id, so the opened detail screen falls back to
                // the default list selection.
                NewsListFragment.openNews(getActivity(), NewsDetailFragment.this.mAdList.get(position),null,null);

            }
        });

    }

    /*
     * 关于推荐
     */
    private ArrayList<News> mListData = new ArrayList<News>();
    /**
     * Holds the last parsed diary list; it and mListData decide whether the recommendation header
     * is shown.
     */
    private ArrayList<Diary> mDiaryListData = new ArrayList<Diary>();
    private NewsListAdapter1 listAdapter;
    private VideoEnabledWebChromeClient mChromeClient = null;
    /**
     * Scroll position saved when the last touch ended; the comment button returns here when
     * already near the comments.
     */
    private int offsetY=0;

    /**
     * Replaces the related-list adapter on each call and makes the list visible; the list and this
     * fragment serve as the image-click listener.
     */
    protected void setListData(ArrayList<News> list, String cmd) {
        listAdapter = new NewsListAdapter1(getActivity(), null, list, null, this, 0, cmd,null);
        mList.setAdapter(listAdapter);
        mList.setVisibility(View.VISIBLE);
        // A tap opens the item with the same command and id, so the next detail screen loads the
        // same related list.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) mList.getAdapter().getItem(position);
                NewsListFragment.openNews(getActivity(), news, mCmd, mId);
            }
        });
    }

    /**
     * An image tap in the related list opens that item with the same list command and id as a row
     * tap.
     */
    @Override
    public void onImageClick(News news) {
        NewsListFragment.openNews(getActivity(), news, mCmd, mId);

    }

    public News getNews() {
        return mNews;
    }

    private void setWebTextSize(WebSettings.TextSize size) {
        mWebView.getSettings().setTextSize(size);

    }

    /**
     * Insert failures are only logged, so the like still shows as done even if storing the record
     * fails.
     */
    private void saveRecord(Object record) {
        try {
            mDB.insert(record);
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "error in saveRecord " + e.getMessage());
        }
    }

    /**
     * Opens the database helper before the delete; any failure is caught and logged.
     */
    private void remove(Class<?> clazz, String where) {
        try {
            mDB.openDBHelper();
            mDB.delete(clazz, where);
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "remove failed " + e.getMessage());
        }
    }

    /**
     * Called by the comment dialog with the typed text; the comment is always posted as top-level
     * (parent "0") against the resource id set in onClick.
     */
    @Override
    public void onSend(String content, Comment comment) {
        postComment(comment.getResid(), "0", content);
    }

}
