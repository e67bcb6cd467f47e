/*
 * Screen that plays one audio item and shows its details, lyrics, author, recommended list, ads
 * and comments. It is started through action() with a News parcel plus cmd and keyid extras.
 * initData then fires several HttpHelper requests, each tagged with an action string.
 * onHttpFinished routes every reply back by that tag and fills the matching part of the screen.
 * Playback runs through MusicPlayer, and a Handler reposts mPublishRunnable every TIME_UPDATE ms
 * to move the SeekBar while audio plays. Like, collection and follow states are kept in flags that
 * decide whether a tap adds or removes; the like state is also stored in the local database.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.adapter.AdListAdapter;
import com.tallania.news.adapter.CommentListAdapter;
import com.tallania.news.adapter.CommentReplayListAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.comment.CommentReplayActivity;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.fragments.NewsListFragment;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Util;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Comment;
import com.tallania.news.model.Diary;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.player.MusicPlayer;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.share.WeiboShareActivity;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

public class MusicPlayerActivity extends BaseActivity implements NewsListAdapter1.onImageClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        HttpHelper.HttpListener {
    /**
     * Bundle key for the News parcel; action() writes it and initData reads it back under the same
     * key.
     */
    private static final String KEY_NEWS = "news";
    @BindView(R.id.titlebar_text)
    TextView mTitlebar_text;
    @BindView(R.id.titlebar_bt)
    ImageButton mTitlebar_bt;


    @BindView(R.id.comment_list)
    ListViewForScrollView mComment_ListView;
    @BindView(R.id.ad_list)
    ListViewForScrollView mAd_ListView;

    @BindView(R.id.author_desc)
    VideoEnabledWebView mAuthor_desc;
    @BindView(R.id.music_lrc)
    VideoEnabledWebView mWebView_lrc;
    @BindView(R.id.startButton)
    ImageButton mStartButton;
    @BindView(R.id.stopButton)
    ImageButton mStopButton;
    @BindView(R.id.current_time)
    TextView mCurrent_time;
    @BindView(R.id.music_progress)
    SeekBar mMusicProgress;
    @BindView(R.id.music_time)
    TextView mMusic_time;
    @BindView(R.id.music_scroll)
    ScrollView mScrollView;

    @BindView(R.id.music_reder)
    TextView mMusic_reder;
    @BindView(R.id.music_name)
    TextView mMusicName;
    @BindView(R.id.music_name1)
    TextView mMusicName1;
    @BindView(R.id.music_date)
    TextView mMusic_date;
    @BindView(R.id.author_logo)
    CircleImageView mAuthorLogo;
    @BindView(R.id.author_name)
    TextView mAuthorName;
    @BindView(R.id.music_desc)
    TextView mMusic_desc;
    @BindView(R.id.music_from)
    TextView mMusic_author;
    @BindView(R.id.author_img)
    ImageView mMusic_img;
    @BindView(R.id.tuijian)
    TextView tuijian;
    @BindView(R.id.pinglun)
    TextView pinglun;
    @BindView(R.id.author_info)
    View mAuthor_info;
    @BindView(R.id.btn_love)
    ImageView mBtn_love;
    @BindView(R.id.btn_collect)
    ImageView mbtnCollect;
    @BindView(R.id.btn_attention)
    TextView mbtnAttention;
    @BindView(R.id.btn_comment)
    ImageView mbtnComment;
    @BindView(R.id.btn_share)
    ImageView mBtn_share;

    @BindView(R.id.shareToWeixin)
    LinearLayout mbtnShareWeixin;
    @BindView(R.id.shareToSina)
    LinearLayout mbtnShareSina;
    @BindView(R.id.shareToQQ)
    LinearLayout mbtnShareQQ;
    @BindView(R.id.shareMore)
    LinearLayout mbtnShareMore;

    @BindView(R.id.comment_loadmore)
    TextView mLoadmoreBt;
    @BindView(R.id.post_comment)
    ImageView mPostCommentBt;

    @BindView(R.id.reload_bt)
    View mReloadBt;
    @BindView(R.id.reload_tv)
    TextView mReloadTv;
    @BindView(R.id.comment_empty)
    TextView comment_empty;
    @BindView(R.id.list)
    ListViewForScrollView mList;
    /**
     * Page size for comment paging and the ad link request; the recommended list asks for 6 items
     * instead.
     */
    protected static final int PAGE_SIZE = 10;
    protected static final int DEFAULT_PAGE = 1;
    /**
     * Delay between two runs of mPublishRunnable while audio is playing.
     */
    private static final long TIME_UPDATE = 500L; //500ms trigger Update
    /**
     * Set in initView and cleared in onDestroy, so instance() returns null when no screen of this
     * class is alive.
     */
    private static MusicPlayerActivity sMusicPlayerActivity;
    private final String TAG = "MusicPlayerActivity";
    /**
     * Both come from the launch extras; mCmd picks the endpoint for the recommended list and is
     * passed on when an item from it is opened.
     */
    private String mId;
    private String mCmd;
    private MusicPlayer player;
    private News mNews;
    /**
     * Every request method replaces this with a new helper, so it holds whichever request was
     * started last; onDestroy cancels that one.
     */
    private HttpHelper mHttpHelper;
    private LoginFragment mLoginDialog;
    /**
     * Next comment page to fetch: it becomes the parsed page plus one after each comment reply,
     * and "load more" is hidden once it passes mTotal.
     */
    protected int mPage = DEFAULT_PAGE;
    protected int mTotal = 0;
    protected ArrayList<News> mListData = new ArrayList<>();
    protected ArrayList<Comment> mCommentList = new ArrayList<>();
    protected ArrayList<News> mListFocus = new ArrayList<>();
    /**
     * View modes handed to NewsListAdapter1; mViewType stays VIEW_NORMAL in this class.
     */
    public static final int VIEW_NORMAL = 0;
    public static final int VIEW_BY_DAY_LEFT = 1;
    public static final int VIEW_BY_DAY_TOP = 2;
    public static final int VIEW_WIDE_THUMB = 3;
    private int mViewType = VIEW_NORMAL;

    protected ArrayList<News> mAdList = new ArrayList<>();
    /**
     * Records whether the user wants playback. onPause pauses the player without clearing it, so
     * onResume can restart playback on return.
     */
    private boolean isPlaying = false;
    Handler handler = new Handler();

    /**
     * 启动 新闻情景
     */
    public static void action(final Context context, final News news, final String cmd, String id) {
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NEWS, news);
        bundle.putString("cmd", cmd);
        bundle.putString("keyid", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static MusicPlayerActivity instance() {
        return sMusicPlayerActivity;
    }

    @Override
    public void initView() {
        // The static reference is set before any view work, so instance() is usable from the first
        // request onward.
        sMusicPlayerActivity = this;
        mDB = App.instance().getmDB();
        setContentView(R.layout.activity_musicplayer);
        initWebView(mAuthor_desc);
        initWebView(mWebView_lrc);
        mAuthor_info.setOnClickListener(this);
        mbtnAttention.setOnClickListener(this);
        mTitlebar_bt.setOnClickListener(this);

        mStopButton.setOnClickListener(this);
        mStartButton.setOnClickListener(this);

        mTitlebar_bt.setOnClickListener(this);
        mbtnComment.setOnClickListener(this);
        mBtn_share.setOnClickListener(this);
        mbtnShareWeixin.setOnClickListener(this);
        mbtnShareQQ.setOnClickListener(this);
        mbtnShareSina.setOnClickListener(this);
        mbtnShareMore.setOnClickListener(this);

        mBtn_love.setOnClickListener(this);
        mbtnCollect.setOnClickListener(this);

        mReloadBt.setOnClickListener(this);
        mLoadmoreBt.setOnClickListener(this);
        comment_empty.setOnClickListener(this);
        mPostCommentBt.setOnClickListener(this);
        // On finger lift the current scroll position is saved in offsetY, which the comment button
        // uses to jump back. Returning false lets the ScrollView keep handling the touch and still
        // scroll.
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
        });
        // MusicPlayer receives the progress bar and total time label. The completion listener is
        // set on its MediaPlayer so onCompletion can reset the buttons and progress.
        player = new MusicPlayer(mMusicProgress, mMusic_time);
        player.mediaPlayer.setOnCompletionListener(this);
        mMusicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // Runs last, so every bound view, listener and the player exist before any HTTP reply can
        // arrive.
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_musicplayer;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt: //返回
                finish();
                break;
            case R.id.author_info:
                MainActivity2.action(this, "getotheruser", mNews.getUid(), mNews.getFrom());
                break;
            // Posting the runnable starts the progress loop, which keeps reposting itself while
            // audio plays.
            case R.id.startButton: //播放
                mStartButton.setVisibility(View.INVISIBLE);
                mStopButton.setVisibility(View.VISIBLE);
                player.play();
                isPlaying = true;
                handler.post(mPublishRunnable);
                break;
            // Removing pending callbacks ends the progress loop at once instead of waiting for its
            // next check.
            case R.id.stopButton:
                mStopButton.setVisibility(View.INVISIBLE);
                mStartButton.setVisibility(View.VISIBLE);
                player.pause();
                isPlaying = false;
                handler.removeCallbacks(mPublishRunnable);
                break;
            // Toggles between the comments and the last reading spot. Example: pinglun top 3000
            // and scrollY 1500, which is above 1000, so it scrolls back to offsetY; with scrollY
            // 500 it scrolls down to 3000.
            case R.id.btn_comment: //评论
                int y = pinglun.getTop();
                if (mScrollView.getScrollY() > (y - 2000)) {
                    mScrollView.smoothScrollTo(0, offsetY);
                } else {
                    mScrollView.smoothScrollTo(0, y);
                }
                break;
            // Only logged-in users can post. A new top-level comment uses parent id "0", and the
            // server reply is handled under "postcomment".
            case R.id.post_comment:
            case R.id.comment_empty: //发表评论
                if (App.instance().getUser_2().isLogined()) {
                    Comment commentSend = new Comment();
                    commentSend.setResid(mNews.getId());
                    commentSend.setParent_id("0");
                    FlashAlert.showPostCommentDialog(this, commentSend, new FlashAlert.OnPostComment() {
                        @Override
                        public void onSend(String content, Comment comment) {
                            postComment(comment.getResid(), "0", content);
                        }
                    });
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_share: //分享
            case R.id.shareMore:
                Share.shareNews(this, mNews, true);
                break;

            case R.id.shareToQQ:
                Share.shareToQQ(this, mNews, Share.getShareurl(mNews), App.instance().mTencent);
                break;
            case R.id.shareToSina:
                WeiboShareActivity.action(this, mNews);
                break;
            case R.id.shareToWeixin:
                Share.shareWX(this, App.instance().mWeixin, mNews, Share.getShareurl(mNews), false);
                break;
            // isAttention comes from the checkattention or addattention reply, so a tap removes
            // the follow when it is set and adds it otherwise.
            case R.id.btn_attention: //关注

                User user = App.instance().getUser_2();
                if (!user.isLogined()) {
                    showLoginDialog();
                    return;
                }
                if (isAttention) {
                    genUserApi("delattention", String.valueOf(mNews.getUid()));
                } else {
                    genUserApi("addattention", String.valueOf(mNews.getUid()));
                }
                break;
            // No login check here; mbLoved comes from the local database through checkLove, and a
            // repeat tap only shows a toast.
            case R.id.btn_love: //喜欢
                if (mbLoved) {
                    Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
                } else {
                    genUserApi("postlove", mNews.getId());
                }
                break;
            case R.id.btn_collect: //收藏

                if (App.instance().getUser_2().isLogined()) {
                    if (isCollection) { //如果已收藏
                        genUserApi("delcollection", mNews.getId());
                    } else { //未收藏
                        genUserApi("addcollection", mNews.getId());
                    }
                } else {
                    showLoginDialog();
                }
                break;
            // Asks for mPage, which the previous comment reply already advanced to the next page.
            case R.id.comment_loadmore:
                genGetComments(mNews.getId(), mPage, PAGE_SIZE);
                break;
            // Setting mPullingDown makes the next comment reply replace the list rather than
            // append to it.
            case R.id.reload_bt: //重新加载
                if (!Connectivity.isConnected(this)) {
                    Utils.notifyNoNetwork(this);
                } else {
                    mPullingDown = true;
                    initData();
                }

                break;
        }
    }

    /**
     * Shared setup for the author description and lyrics views: JavaScript on, no cache, no zoom
     * controls, and overview mode to fit the screen width.
     */
    private void initWebView(VideoEnabledWebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setLoadWithOverviewMode(true);// 自适应屏幕
    }

    /**
     * Changes the text size of the lyrics view only; the author description keeps its own size.
     */
    private void setWebTextSize(WebSettings.TextSize size) {
        mWebView_lrc.getSettings().setTextSize(size);
    }

    /**
     * These flags mirror state from the server or the database. onClick reads them to choose
     * between the add and delete requests.
     */
    private boolean mbLoved = false;
    private boolean isCollection = false;
    private boolean isAttention = false;
    private DBHelper mDB;

    /**
     * Expects the News extra to be present, because every step reads mNews. When logged in it asks
     * for collection and follow state, then starts the audio, recommended list, first comment page
     * and ad requests. The loading spinner stays on until a getaudio or list reply succeeds.
     */
    private void initData() {
        Intent intent = getIntent();
        mCmd = intent.getStringExtra("cmd");
        mId = intent.getStringExtra("keyid");
        mNews = intent.getParcelableExtra(KEY_NEWS);
        User user = App.instance().getUser_2();
        if (user != null && user.isLogined()) {
            genUserApi("checkcollection", mNews.getId());
            genUserApi("checkattention", String.valueOf(mNews.getUid()));
            // Hides the follow button when the logged-in user is the author of this item.
            if (Integer.valueOf(user.getUid()) == mNews.getUid()) {
                mbtnAttention.setVisibility(View.GONE);
            }
        }
        // The author is fetched from the server only when a uid is set and the parcel carries no
        // logo; setAuthorInfo fills the header when that reply arrives.
        if (mNews.getUid() != 0) {
            if (mNews.getAuthorLogo().equals("")) {
                loadAuthorInfo(String.valueOf(mNews.getUid()));
            }
        }

        String author = mNews.getFrom();
        // Uses the name and logo from the parcel only when both are non-empty.
        if (!author.equals("") && !mNews.getAuthorLogo().equals("")) {
            Glide.with(this)
                    .load(mNews.getAuthorLogo())
                    .apply(new RequestOptions().error(R.drawable.icon_user))
                    .into(mAuthorLogo);
            mAuthorName.setText(author);
        }

        loadMusicInfo();

        loadFromServer();

        genGetComments(mNews.getId(), DEFAULT_PAGE, PAGE_SIZE);

        loadAdLink();
        setLoading(true);
        showReload(false);
        //check love
        checkLove();
    }

    protected void loadAuthorInfo(String uid) {
        mHttpHelper = new HttpHelper("getotheruser", this, null, null, 0);
        String url = Protocol.genApiUrlServer("getotheruser", uid, null);
        DEBUG.e(TAG, "loadFromServer: getotheruser " + url);
        mHttpHelper.request(url);
    }

    /**
     * With no command it falls back to "gethomelist", e.g. a null mCmd asks
     * genPageUrl("gethomelist", mId, 1, 6). "getmycollection" uses the user page URL without an
     * id, and "getmypost" returns before any request, so no recommended list is loaded for it.
     */
    private void loadFromServer() {
        if (mCmd == null || mCmd.equals("")) {
            mCmd = "gethomelist";
        }
        String url = Protocol.genPageUrl(mCmd, mId, DEFAULT_PAGE, 6);
        if (mCmd.equals("getmycollection")) {
            url = Protocol.genUserPageUrl(mCmd, null, DEFAULT_PAGE, 6);
        } else if (mCmd.equals("getmypost")) {
            return;
        }
        mHttpHelper = new HttpHelper(mCmd, this, null, null, 0);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadFromServer: " + mCmd + "****" + url);
    }

    // 加载音频
    private void loadMusicInfo() {
        // The type is turned into a string by concatenation and sent with the id; the reply fills
        // mNews through parseAudio.
        mHttpHelper = new HttpHelper("getaudio", this, null, null, 0);
        String url = Protocol.genApiUrlServer("getaudio", mNews.getId(), mNews.getType() + "");
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadMusicInfo: getaudio****" + url);
    }

    // 插入到数据库
    private void saveRecord(Object obj) {
        try {
            mDB.openDBHelper();
            mDB.insert(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查是否喜欢了
    private void checkLove() {
        mDB.openDBHelper();
        String str = mNews.getId();
        MyLove love = mDB.queryBean(MyLove.class, "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(str)));
        if (love != null) {
            mBtn_love.setImageResource(R.drawable.digup_tabbar_pressed);
            mbLoved = true;
        } else {
            mbLoved = false;
            mBtn_love.setImageResource(R.drawable.digup_tabbar_normal);
        }
    }

    /**
     * The command doubles as the HttpHelper action, so onHttpFinished routes the reply by the same
     * string that chose the URL.
     */
    private void genUserApi(final String cmd, String id) {
        mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
        String url = Protocol.genUserApiUrl(cmd, id, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "Collect: " + cmd + " ***" + url);
    }

    /**
     * The reply arrives under "getcomment" and goes through mergeCommentList, which either
     * replaces or appends depending on mPullingDown.
     */
    private void genGetComments(String id, int page, int pageSize) {
        mHttpHelper = new HttpHelper("getcomment", this, null, null, 0);
        String url = Protocol.genUserPageUrl("getcomment", id, page, pageSize);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "Collect: getcomment ***" + url);
    }

    private void loadAdLink() {
        mHttpHelper = new HttpHelper("getadlink", this, null, null, 0);
        String url = Protocol.genPageUrl("getadlink", null, DEFAULT_PAGE, PAGE_SIZE);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadAdLink:505 " + url);
    }

    /**
     * The comment text and parent id go as form parameters while the resource id is placed in the
     * URL; a parent id of "0" marks a top-level comment.
     */
    private void postComment(String resId, String fatherId, String content) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("comment", content));
        params.add(new BasicNameValuePair("parent_id", fatherId));
        mHttpHelper = new HttpHelper("postcomment", this, params, null, 0);
        String url = Protocol.genUserApiUrl("postcomment", resId, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "genUserApi: postcomment ***" + url);
    }

    /**
     * Dismisses any dialog this field still holds before showing a new one, so two dialogs are
     * never kept through it.
     */
    public void showLoginDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(getSupportFragmentManager(), "login");
    }

    /**
     * Drops the dialog reference and asks again for the collection and follow state of the now
     * logged-in user.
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
     * Replies that arrive after the screen starts finishing are ignored, so no views are touched.
     * Each action string has its own branch. Any action not named here falls to the last branch
     * and is parsed as a news list; the list request is tagged with mCmd, so its reply lands
     * there.
     */
    @Override
    public void onHttpFinished(String action, String result, int status, int id) {
        if (isFinishing()) {
            return;
        }
        Parser.ParsedResult pr;
        if (action.equals("getotheruser")) {
            Author author = new Author();
            pr = Parser.parseAuthor(result, status, author);
            if (pr.isSuccess()) {
                setAuthorInfo(author);
            }
        } else if (action.equals("getaudio")) {
            // parseAudio writes the audio fields into mNews itself, so showMusic reads the updated
            // object. A failed parse shows the reload panel.
            pr = Parser.parseAudio(result, status, mNews);
            if (pr.isSuccess()) {
                showMusic(mNews);
                setLoading(false);
            } else {
                showReload(true);
            }
        } else if (action.equals("getcomment")) { // 获取留言
            ArrayList<Comment> list = new ArrayList<>();
            pr = Parser.parseCommentList(result, status, list);
            if (pr.isSuccess()) {
                pinglun.setVisibility(View.VISIBLE);
                // Example: a reply for page 1 with total 3 sets mPage to 2 and shows "load more";
                // after page 3, mPage becomes 4, which is above 3, and the button hides.
                mPage = pr.page + 1;
                mTotal = pr.total;
                mergeCommentList(list);
                if (mPage > mTotal) {
                    mLoadmoreBt.setVisibility(View.GONE);
                } else {
                    mLoadmoreBt.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the empty prompt is shown, which also works as a post button.
                pinglun.setVisibility(View.VISIBLE);
                comment_empty.setVisibility(View.VISIBLE);
                String errorMsg = pr.getErrorMessage();
                if (!errorMsg.equals("")) {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (action.equals("postcomment")) {
            Comment commentNew = new Comment();
            pr = Parser.parseComment(result, status, commentNew);
            if (pr.isSuccess()) {
                // The new comment goes to the top. The adapter is built first if no comment list
                // was ever shown, so notifyDataSetChanged has an adapter to call.
                mCommentList.add(0, commentNew);
                if (commentAdapter == null) {
                    setCommentList(mCommentList);
                }
                commentAdapter.notifyDataSetChanged();
                if (mCommentList.size() > 0) {
                    comment_empty.setVisibility(View.GONE);
                }
                // Scrolls to the comment header so the new comment is in view.
                int y = pinglun.getTop();
                mScrollView.smoothScrollTo(0, y);
            } else {
                String errorMsg = pr.getErrorMessage();
                if (!errorMsg.equals("")) {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (action.equals("postcomlove")) { // 赞
            pr = Parser.parseCode(result, status);
            if (!pr.isSuccess()) {
                String errorMsg = pr.getErrorMessage();
                if (!errorMsg.equals("")) {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (action.equals("postlove")) { // 赞
            pr = Parser.parseCode(result, status);
            if (pr.isSuccess()) {
                mbLoved = true;
                saveRecord(new MyLove(mNews.getId()));
                Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
                mBtn_love.setImageResource(R.drawable.digup_tabbar_pressed);
            } else {
                mBtn_love.setImageResource(R.drawable.digup_tabbar_normal);
                mbLoved = false;
                String errorMsg = pr.getErrorMessage();
                if (!errorMsg.equals("")) {
                    mReloadTv.setText(errorMsg);
                }
            }

        } else if (action.equals("checkattention") || action.equals("addattention")) { //检查或添加关注
            pr = Parser.parseCode(result, status);
            // Check and add share one branch. An "already following" code counts the same as
            // success, so both mark the author as followed.
            if (pr.isSuccess() || pr.code == ErrorMessage.E_ATTENTION_EXISTS) {
                setAttentionBt(true);
                isAttention = true;
            } else {
                isAttention = false;
                setAttentionBt(false);
            }
        } else if (action.equals("delattention")) {
            pr = Parser.parseCode(result, status);
            // An "attention not found" code also counts as unfollowed; any other failure leaves
            // the current state unchanged.
            if (pr.isSuccess() || pr.code == ErrorMessage.E_ATTENTION_NULL) {
                isAttention = false;
                setAttentionBt(false);
            }
        } else if (action.equals("checkcollection") || action.equals("addcollection")) {
            pr = Parser.parseCode(result, status);
            // An "already collected" code counts as collected. The toast appears only for an add,
            // so a check updates the icon without a message.
            if (pr.isSuccess() || pr.code == ErrorMessage.E_COLLECTION_EXISTS) {
                if (action.equals("addcollection")) {
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                mbtnCollect.setImageResource(R.drawable.icon_collect_pressed);
                isCollection = true;
            } else {
                isCollection = false;
                mbtnCollect.setImageResource(R.drawable.icon_collect_normal);
                pr.getErrorMessage();
            }
        } else if (action.equals("delcollection")) {
            pr = Parser.parseCode(result, status);
            if (pr.isSuccess()) {
                isCollection = false;
                mbtnCollect.setImageResource(R.drawable.icon_collect_normal);
                Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                pr.getErrorMessage();
            }
        } else if (action.equals("getadlink")) { //加载广告链接
            // The ad list is replaced only when the reply has at least one entry; otherwise the
            // previous ads stay.
            ArrayList<News> adlist = new ArrayList<>();
            pr = Parser.parseNewsList(result, status, adlist, null);
            if (pr.isSuccess()) {
                if (adlist.size() > 0) {
                    setAdList(adlist);
                }
            }
        } else if (action.equals("getdiarylist")) { //获取日记列表
            // Diary entries are turned into News so the same recommended list adapter can show
            // them. The reload panel appears only when mNews is null.
            ArrayList<Diary> diaryList = new ArrayList<>();
            pr = Parser.parseDiaryList(result, status, diaryList);
            if (pr.isSuccess()) {
                setListData(DiaryToNews(diaryList));
            } else {
                pr.getErrorMessage();
                mReloadTv.setText("加载失败");
                if (mNews == null) {
                    showReload(true);
                }
            }
        } else {
            // The reply for the mCmd list request: success fills the recommended list and hides
            // the spinner.
            ArrayList<News> news = new ArrayList<>();
            ArrayList<News> focus = new ArrayList<>();
            pr = Parser.parseNewsList(result, status, news, focus);
            if (pr.isSuccess()) {
                setListData(news);
                setLoading(false);
            } else {
                // 列表数据加载失败
                String error = pr.getErrorMessage();
                if (!error.equals("")) {
                    mReloadTv.setText(error);
                }
                // The reload panel appears only when no recommended items are shown yet, so a
                // failed refresh keeps earlier data on screen.
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
        }
        // Runs after every reply, so the recommended header follows whether mListData currently
        // has items.
        if (mListData.size() == 0) {
            tuijian.setVisibility(View.GONE);
        } else {
            tuijian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The placeholder and error image are both the default user icon, so the header never shows an
     * empty logo.
     */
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
     * Keeps the diary order; each entry is turned into one News through toNews.
     */
    private ArrayList<News> DiaryToNews(ArrayList<Diary> diaryList) {
        ArrayList<News> newsList = new ArrayList<>();
        for (Diary diary : diaryList) {
            newsList.add(diary.toNews());
        }
        return newsList;
    }

    /**
     * Switches the follow button between the gray "followed" style and the white-on-drawable
     * "follow" style.
     */
    private void setAttentionBt(boolean isFocus) {
        if (isFocus) {
            mbtnAttention.setBackgroundResource(R.color.common_bg);
            mbtnAttention.setTextColor(getResources().getColor(R.color.common_text_gray));
            mbtnAttention.setText("已关注");
        } else {
            mbtnAttention.setBackgroundResource(R.drawable.logout_btn);
            mbtnAttention.setTextColor(getResources().getColor(R.color.common_text_white));
            mbtnAttention.setText("关注");
        }
    }

    /**
     * Called after getaudio succeeds. It hands the audio URL to the player and hides the
     * description when stripping HTML leaves nothing. The author text and lyrics are wrapped by
     * Utils.getHtml at size 18 and loaded into their WebViews, then the page scrolls to the top.
     */
    private void showMusic(News news) {
        mTitlebar_text.setText("正在播放");
        mMusic_date.setText(Utils.getShortestDateString(news.getDate()));
        mMusic_reder.setText(news.getVisit() + "播放");
        mMusicName.setText(news.getTitle());
        mMusicName1.setText(news.getTitle());
        player.playUrl(news.getVideourl());
        String markNews = news.getDesc();
        String briefContent = Utils.stripHTMLTag(markNews);
        if (briefContent != null && !briefContent.equals("")) {
            mMusic_desc.setText(briefContent);
        } else {
            mMusic_desc.setVisibility(View.GONE);
        }
        mMusic_author.setText(news.getAuthorName());
        Glide.with(this).load(mNews.getAuthorLogo()).into(mMusic_img);
        String authorWeb = Utils.getHtml("", "", "", news.getAuthorDesc(), 18);
        String lrcWeb = Utils.getHtml("", "", "", news.getLrc(), 18);
        mAuthor_desc.loadDataWithBaseURL(null, authorWeb, "text/html", "utf-8", null);
        mWebView_lrc.loadDataWithBaseURL(null, lrcWeb, "text/html", "utf-8", null);
        mScrollView.smoothScrollTo(0, 0);
    }

    private NewsListAdapter1 mAdapter;

    /**
     * The parameter shares the field's name, so the field is replaced by the given list. A new
     * adapter is built on every call, with this activity as the image click listener.
     */
    protected void setListData(ArrayList<News> mListData) {
        this.mListData = mListData;
        mAdapter = new NewsListAdapter1(this, null, this.mListData, null, this, mViewType, mCmd, null);
        mList.setAdapter(mAdapter);
        mList.setVisibility(View.VISIBLE);
        mList.setOnItemClickListener(this);
    }

    /**
     * Scroll position saved on the last finger lift, used by the comment button to jump back.
     */
    private int offsetY = 0;
    /**
     * The first comment reply replaces the list and builds the adapter. Every later reply appends
     * to it. Reload sets this flag back to true.
     */
    private boolean mPullingDown = true;
    private CommentListAdapter commentAdapter;

    /**
     * On the first load or after a reload it clears and refills the list, builds the adapter and
     * shows the empty prompt when there are no comments. Later pages are appended and the adapter
     * is notified.
     */
    protected void mergeCommentList(ArrayList<Comment> commentList) {
        if (mPullingDown) { // 首次加载
            if (commentList.size() == 0) {
                comment_empty.setVisibility(View.VISIBLE);
            } else {
                comment_empty.setVisibility(View.GONE);
            }
            mCommentList.clear();
            mCommentList.addAll(commentList);
            setCommentList(mCommentList);
            mPullingDown = false;
        } else {
            mCommentList.addAll(commentList);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The item click reads this.mCommentList at click time, so comments added later can still be
     * opened. A like on a comment sends "postcomlove", and its reply only reports errors.
     */
    private void setCommentList(ArrayList<Comment> mCommentList) {
        this.mCommentList = mCommentList;
        commentAdapter = new CommentListAdapter(this, this.mCommentList);
        mComment_ListView.setAdapter(commentAdapter);
        mComment_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentReplayActivity.action(MusicPlayerActivity.this, MusicPlayerActivity.this.mCommentList.get(position));
            }
        });
        commentAdapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {
            @Override
            public void onPostLove(final Comment comment, int position) {
                genUserApi("postcomlove", comment.getId());
                commentAdapter.notifyDataSetChanged();
            }
        });

        commentAdapter.setOnLogoClickListener(new CommentReplayListAdapter.onLogoClickListener() {
            @Override
            public void onLogoClick(Comment comment) {
                MainActivity2.action(MusicPlayerActivity.this, "getotheruser", Integer.valueOf(comment.getUid()), comment.getName());
            }
        });
    }

    /**
     * The click handler reads this.mAdList, so it always uses the list given in the latest call.
     */
    private void setAdList(ArrayList<News> mAdList) {
        this.mAdList = mAdList;
        AdListAdapter adListAdapter = new AdListAdapter(this, mAdList);
        mAd_ListView.setAdapter(adListAdapter);
        mAd_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListFragment.openNews(MusicPlayerActivity.this, MusicPlayerActivity.this.mAdList.get(position), null, null);
            }
        });
    }

    /**
     * 播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mStopButton.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.VISIBLE);
        mMusicProgress.setProgress(0);
        mCurrent_time.setText("00:00");
        isPlaying = false;
        handler.removeCallbacks(mPublishRunnable);
    }

    /**
     * 点击推荐列表 打开新闻
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsListFragment.openNews(this, mListData.get(position), mCmd, mId);
    }

    /**
     * Turns the bar position into milliseconds. Example: max 100, duration 200000 ms and progress
     * 25 give 25*200000/100 = 50000 ms, which is shown as the current time. It also fires when
     * mPublishRunnable calls setProgress.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
            mCurrent_time.setText(Util.stringForTime(this.progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(mPublishRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.mediaPlayer.seekTo(progress);
            handler.post(mPublishRunnable);
        }
    }

    /**
     * 点击图片 打开新闻
     */
    @Override
    public void onImageClick(News news) {
        // Image taps in the recommended list open the news with the same command and id as a row
        // click.
        NewsListFragment.openNews(this, news, mCmd, mId);
    }

    /*******************
     * 加载 配置
     ***********************************/
    private boolean mIsLoading;
    @BindView(R.id.list_loading_view)
    View mViewLoading;
    @BindView(R.id.reload_layout)
    View mViewReload;

    /**
     * Uses INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
     */
    public void showLoading(boolean loading) {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void showReload(boolean reload) {
        mViewReload.setVisibility(reload ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stores the flag for isLoading and shows or hides the spinner to match.
     */
    protected void setLoading(boolean mIsLoading) {
        this.mIsLoading = mIsLoading;
        showLoading(mIsLoading);
    }

    protected boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Does nothing once the player is released. It reposts itself only while audio plays and the
     * bar is not pressed, so the loop ends by itself on pause or touch. Example: max 1000,
     * position 30000 and duration 120000 give 1000*30000/120000 = 250.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (player.mediaPlayer == null) {
                return;
            }
            if (player.mediaPlayer.isPlaying() && !mMusicProgress.isPressed()) { // 播放中 && 没有触摸SeekBar
                int currentPosition = player.mediaPlayer.getCurrentPosition();
                int totalDuration = player.mediaPlayer.getDuration();
                // A zero duration would divide by zero, so the update is skipped until a length is
                // known.
                if (totalDuration > 0) {
                    long pos = mMusicProgress.getMax() * currentPosition / totalDuration;
                    mMusicProgress.setProgress((int) pos); //设置进度
                    mCurrent_time.setText(Util.stringForTime(currentPosition)); // 设置 进度 时间
                }
                handler.postDelayed(mPublishRunnable, TIME_UPDATE);
            }
        }
    };


    /**
     * Restarts playback and the progress loop only when isPlaying was left true, then sets the
     * buttons to match.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            if (isPlaying) {
                player.play();
                handler.post(mPublishRunnable);
                mStartButton.setVisibility(View.INVISIBLE);
                mStopButton.setVisibility(View.VISIBLE);
            } else {
                mStartButton.setVisibility(View.VISIBLE);
                mStopButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Pauses and stops the loop but keeps isPlaying, which onResume reads to decide whether to
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
            handler.removeCallbacks(mPublishRunnable);
            mStartButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels the latest request, stops the player and removes the loop callback. Nulling player
     * makes the lifecycle methods skip it, and clearing the static reference makes instance()
     * return null.
     */
    @Override
    protected void onDestroy() {
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
        super.onDestroy();
        if (player != null) {
            player.stop();
            handler.removeCallbacks(mPublishRunnable);
            player = null;
        }
        mMusicProgress = null;
        sMusicPlayerActivity = null;
    }


    /**
     * Uses a slide-out-right animation whenever the screen closes through finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
