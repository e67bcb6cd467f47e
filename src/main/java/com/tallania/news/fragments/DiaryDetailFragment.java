/*
 * Shows one Diary in a WebView with like and share buttons. init hides the title, date and
 * buttons, takes the Diary from the "news" argument and calls loadData. loadData renders the Diary
 * at once if it has content, and otherwise fetches it with a getdetail request. showNews fills the
 * WebView and reveals the buttons. A like sets mbLoved before a postlove request, and
 * onHttpFinished handles both replies, updating the icon, App's like set or the reload panel
 * before ending with setLoading(false).
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tallania.news.App;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Diary;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;

import org.fenvedor.library.net.Connectivity;

/**
 * 新闻详细信息
 */
public class DiaryDetailFragment extends BaseFragment implements HttpHelper.HttpListener, View.OnClickListener {
    private static final String TAG = "DiaryDetail";
    /**
     * Holds the latest request; a like replaces the getdetail helper, and onHttpFinished checks
     * only this instance for cancellation.
     */
    protected HttpHelper mHttpHelper;

    @BindView(R.id.loading)
    View mViewLoading;
    @BindView(R.id.reload_layout)
    View mViewReload;

    @BindView(R.id.title)
    TextView mViewTitle;
    @BindView(R.id.date)
    TextView mViewDate;

    @BindView(R.id.web_news)
    WebView mWebView;

    @BindView(R.id.btn_love)
    ImageView mbtnLove;
    @BindView(R.id.btn_share)
    ImageView mbtnShare;

    @BindView(R.id.reload_tv)
    TextView mReloadTv;

    @BindView(R.id.reload_bt)
    View mReloadBt;

    private boolean mIsLoading;

    private Diary mNews;
    /**
     * True once the diary is known or assumed to be liked; the like button then shows a toast
     * instead of sending again.
     */
    private boolean mbLoved;

    /**
     * The Diary goes in as a Parcelable under "news", the key init reads back.
     */
    public static DiaryDetailFragment newInstance(Diary news) {
        DiaryDetailFragment fragment = new DiaryDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("news", news);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // Title and date stay hidden; showNews renders the date inside the HTML instead.
        mViewTitle.setVisibility(View.GONE);
        mViewDate.setVisibility(View.GONE);
        mbtnLove.setVisibility(View.INVISIBLE);
        mbtnShare.setVisibility(View.INVISIBLE);

        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);

        // Retry sends getdetail only when connected, and loadFromServer ignores it while a request
        // is running.
        mReloadBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Connectivity.isConnected(getActivity())) {
                    showReload(false);
                    loadFromServer();
                } else {
                    Utils.notifyNoNetwork(getActivity());
                }
            }
        });

        mNews = getArguments().getParcelable("news");

        showLoading(false);
        showReload(false);
        loadData();
    }

    /**
     * @param show
     */
    public void showLoading(boolean show) {
        mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param show
     */
    private void showReload(boolean show) {
        mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_news_detail;
    }

    protected void loadData() {
        String content = mNews.getContent();
        // Null and empty content both count as not loaded.
        if (content == null || content.equals("")) {
            loadFromServer();
        } else {
            showLoading(false);
            showNews();
        }
    }

    private void showNews() {
        // Restores the pressed icon for diaries already in App's like set; only a failed postlove
        // clears the flag.
        if (App.instance().containsLove(mNews.getId())) {
            mbtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
            mbLoved = true;
        }
        mbtnLove.setOnClickListener(this);
        mbtnLove.setVisibility(View.VISIBLE);
        mbtnShare.setVisibility(View.VISIBLE);
        mbtnShare.setOnClickListener(this);

        Diary n = mNews;
        // Builds the page from the diary's long date string and content and loads it as UTF-8 HTML
        // with no base URL.
        String data = Utils.getHtml(null, null,
                    n.getLongDateString(), n.getContent(), 18);
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private void loadFromServer() {
        if (isLoading()) {
            return;
        }
        setLoading(true);
        showLoading(true);

        mHttpHelper = new HttpHelper("getdetail", this, null,
                null, 0);
        String url = Protocol.genApiUrlServer("getdetail",
                mNews.getId(), null);
        mHttpHelper.request(url);
    }

    protected boolean isLoading() {
        return mIsLoading;
    }

    protected void setLoading(boolean loading) {
        mIsLoading = loading;
        showLoading(loading);
    }

    @Override
    public void onDestroyView() {
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onHttpFinished(String cmd, String data, int status, int flags) {
        if (mHttpHelper.isCancelled()) {
            // aborted
            return;
        }

        if (cmd.equals("getdetail")) {
            // Parses into mNews, which showNews then reads to render.
            Parser.ParsedResult result = Parser.parseDiary(data, status, mNews);

            if (result.isSuccess()) {
                showNews();
            } else {
                String reason = result.getErrorMessage();
                // An empty reason leaves the reload text unchanged.
                if (!reason.equals("")) {
                    mReloadTv.setText(reason);
                }

                // The reload panel appears only if there is still no content to show.
                if (TextUtils.isEmpty(mNews.getContent())) {
                    showReload(true);
                }
            }
        } else if (cmd.equals("postlove")) {
            Parser.ParsedResult result = Parser.parseCode(data, status);

            // A rejected like undoes the optimistic state so the button can be pressed again.
            if (!result.isSuccess()) {
                mbtnLove.setImageResource(R.drawable.digup_tabbar_normal);
                mbLoved = false;
                String reason = result.getErrorMessage();
                if (!reason.equals("")) {
                    mReloadTv.setText(reason);
                }
            } else {
                // Only an accepted like is added to App's set, which showNews checks on later
                // openings.
                App.instance().addLove(mNews.getId());
                Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT)
                        .show();
                mbtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
            }
        }

        // Runs for both commands, also hiding the loading view after a like that never showed it.
        setLoading(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_love:
                if (mbLoved) {
                    Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    love(mNews.getId());
                }
                break;
            case R.id.btn_share:
                Share.shareNews(getActivity(), mNews.toNews(), true);
                break;
        }
    }

    /**
     * The flag is set before the request so further taps only show a toast. The id is added to
     * App's set when the server accepts the like.
     */
    public void love(String id) {
        mbLoved = true;
        mHttpHelper = new HttpHelper("postlove",
                this, null, null, 0);
        String url = Protocol.genUserApiUrl("postlove", id, null);
        mHttpHelper.request(url);
    }
}
