/*
 * Shows a swipeable gallery of pictures for one news item, with each page rendering its picture
 * inside a WebView. The flow starts at action, which passes the News as an extra. onCreate then
 * binds the views and calls loadFromServer, which requests the item's detail through HttpHelper.
 * onHttpFinished parses the reply into a list, and setListData builds the pager adapter and the
 * dot indicators. A title/description overlay is shown on every touch or page change and hidden
 * again three seconds later by a delayed message, while mIsLoading stops overlapping requests.
 */
package com.tallania.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.MsgHandler;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.MatchResult;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;

import org.fenvedor.library.net.Connectivity;

public class GIFActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MsgHandler.MsgListener,
        View.OnTouchListener, HttpHelper.HttpListener {

    private static final String TAG = "GIFActivity";
    private static final String STATE_POSITION = "pos";

    /**
     * Calls App's setNew(false) before launching; the News travels as a Parcelable under the key
     * "news", which onCreate reads back.
     */
    public static void action(Context context, News news) {
        App.instance().setNew(false);
        Intent intent = new Intent(context, GIFActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }

    private ViewPager mPager;
    private RadioGroup mRadioGroup;
    private ArrayList<News> mListData;
    private View mViewLoading;
    private View mViewReload;
    private HttpHelper mHttpHelper;
    private boolean mIsLoading;
    private News mNews;
    private View mHeader;
    private TextView mName;
    private TextView mDesc;
    private View mInfos;
    private MatchResult mMatchResult;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_web_view);

        // Without the extra the activity finishes before any request is sent.
        Parcelable data = getIntent().getParcelableExtra("news");
        if (data == null) {
            finish();
            return;
        }
        News news = (News) data;
        initControls(news);

        // Restores the page index written by onSaveInstanceState, or uses 0 on a fresh launch.
        int pagerPosition = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION) : 0;
        mPager = (ViewPager) findViewById(R.id.pager);

        mPager.setCurrentItem(pagerPosition);
        mPager.setOnPageChangeListener(this);
        mPager.setOnTouchListener(this);
        // Makes the overlay visible now and schedules it to hide.
        hideControllerDelay();

        // The reload panel stays hidden until a load fails with nothing to show.
        showReload(false);
        loadAlbum();
    }

    @Override
    protected void onPause() {
        UT.Page.leave(this, TAG);
        super.onPause();
    }

    protected void onResume() {
        UT.Page.enter(this, TAG);
        super.onResume();
    };

    @Override
    public void onHttpFinished(String api, String result, int status, int id) {
        if (mHttpHelper.isCancelled()) {
            return;
        }
        ArrayList<News> listData = new ArrayList<News>();
        // A fresh MatchResult is made for each response, and the parser fills it together with
        // listData.
        mMatchResult = new MatchResult();
        Parser.ParsedResult parsedResult = Parser.parseMagmaDetail(result, status, listData, mMatchResult);
        // Runs before the success check, so testData can change which branch is taken.
        testData(parsedResult, listData);
        if (parsedResult.isSuccess()) {
            setListData(listData);
        } else {
            Toast.makeText(this, parsedResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        // Reload appears only when this load failed and no earlier list exists. For example, if a
        // first load gave 4 items and a later one fails, only the toast shows and the 4 pages
        // remain.
        if (!parsedResult.isSuccess() && (mListData == null || mListData.size() == 0)) {
            showReload(true);
        }
        // Every response that gets past the cancel check clears the flag and hides the spinner.
        setLoading(false);
    }

    // Outside release builds, replaces a failed result with sample items
    protected void testData(Parser.ParsedResult parsedResult, ArrayList<News> listData) {
        if (App.RELEASE) {
            return;
        }
        if (!parsedResult.isSuccess()) {
            parsedResult.code = 200;
            String[] urls = {
                    "http://photocdn.sohu.com/20130208/Img365855275.jpg",
                    "http://images2.fengjing.com/orginPic/20121126/20121126142451355.jpg"
            };
            for (int i = 0; i < 4; i++) {
                News news = new News();
                news.setTitle("标题");
                news.setDesc("简介");
                // Math.random() times 3 gives n in 0..2, and n == 2 is folded back to 0. So the
                // first URL is picked about two times in three and the second about one in three.
                int n = (int) (Math.random() * (urls.length + 1));
                if (n >= urls.length) {
                    n = 0;
                }
                news.setPicurl(urls[n]);

                listData.add(news);
            }

            // Fills the match result with fixed values alongside the generated items.
            mMatchResult.player1 = "country1";
            mMatchResult.player2 = "country2";
            mMatchResult.score1 = "2";
            mMatchResult.score2 = "0";
        }
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    public void initView() {
    }

    /**
     * Each successful load makes a new adapter, so the pages, dots and header all reflect the
     * latest list.
     */
    protected void setListData(ArrayList<News> listData) {
        mListData = listData;
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        mPager.setAdapter(adapter);

        showHeader();
        initRadioGroup(listData);
    }

    /**
     * Button ids are set to the page indices 0..n-1, which lets onPageSelected check a button by
     * position directly. An empty list leaves no buttons.
     */
    private void initRadioGroup(ArrayList<News> listData) {

        RadioGroup group = mRadioGroup;
        group.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            RadioButton rb = createRadioButton();
            rb.setId(i);
            group.addView(rb);
            if (i == 0) {
                rb.setChecked(true);
            }
        }
    }

    private RadioButton createRadioButton() {
        RadioButton rb = new RadioButton(this);
        // The fixed size is given in pixels.
        rb.setLayoutParams(new FrameLayout.LayoutParams(20, 16));
        rb.setButtonDrawable(R.drawable.radio_button_selector);
        return rb;
    }

    /**
     * Reads mListData directly rather than a copy, so getCount follows whatever list the field
     * holds.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        /**
         * Removes the same view that instantiateItem returned as the page object, which
         * isViewFromObject matches by equality.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.pager_gif, container, false);
            WebView webView = (WebView) imageLayout.findViewById(R.id.image);
            final View loading = imageLayout.findViewById(R.id.loading);

            News news = mListData.get(position);
            // Sets a transparent background and, on API 11 and above, a software layer;
            // onPageFinished applies both again after the page loads.
            webView.setBackgroundColor(0x00000000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
            // Centers the img by absolute positioning with all four edges at 0 and auto margins.
            // The URL is HTML-escaped so a quote in it cannot end the src attribute, and a null
            // URL becomes the text "null".
            String data = "<html><head><style>img{ position: absolute; margin: auto; top: 0;left: 0; right: 0; "
                    + "bottom: 0; }</style></head><center><img src='"
                    + TextUtils.htmlEncode(String.valueOf(news.getPicurl())) + "'/></center></html>";

            // Drives the per-page spinner: shown when loading starts, hidden when it finishes or
            // fails.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loading.setVisibility(View.GONE);
                    super.onPageFinished(view, url);

                    webView.setBackgroundColor(0x00000000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loading.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    loading.setVisibility(View.GONE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            webView.loadData(data, "text/html", "UTF-8");

            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * The pager keeps no adapter state, and saveState returns null.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    private void loadAlbum() {
        loadFromServer();
    }

    private void loadFromServer() {
        // A second call while a request is in flight, such as a reload tap, is ignored.
        if (isLoading()) {
            return;
        }
        setLoading(true);
        showLoading(true);
        // A new helper is made for each request, and onHttpFinished checks isCancelled on this
        // latest one.
        mHttpHelper = new HttpHelper("getmagma", this, null, null, 0);

        // The type is turned into a String by concatenating it with an empty string.
        String url = Protocol.genApiUrlServer("getmagma", mNews.getId(), mNews.getType() + "");
        mHttpHelper.request(url);
    }

    private void showLoading(boolean is) {
        mViewLoading.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
    }

    private void showReload(boolean is) {
        // INVISIBLE hides the panel but keeps its space in the layout.
        mViewReload.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Keeps the flag and the spinner in step.
     */
    private void setLoading(boolean is) {
        mIsLoading = is;
        showLoading(is);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current page so onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private void initControls(News news) {
        mNews = news;

        mInfos = findViewById(R.id.infos);
        // Header and info overlay are the same view, so showHeader and the auto-hide act on one
        // view.
        mHeader = mInfos;
        mRadioGroup = (RadioGroup) findViewById(R.id.gif_dots);
        mName = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.desc);

        mViewLoading = findViewById(R.id.loading);
        mViewReload = findViewById(R.id.reload_layout);
        findViewById(R.id.reload_bt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retries only when connected; otherwise it only shows the no-network notice.
                if (Connectivity.isConnected(GIFActivity.this)) {
                    showReload(false);
                    loadAlbum();
                } else {
                    Utils.notifyNoNetwork(GIFActivity.this);
                }
            }
        });
    }

    /**
     * Fills the title and description from the first item; the size check avoids calling get(0) on
     * an empty list.
     */
    private void showHeader() {
        mHeader.setVisibility(View.VISIBLE);
        if (mListData.size() > 0) {
            onPageSelected(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position must be a valid index into mListData.
        News news = mListData.get(position);

        mName.setText(news.getTitle());
        mDesc.setText(news.getDesc());

        RadioGroup group = mRadioGroup;
        // Works because initRadioGroup gave each button its page index as its id.
        group.check(position);

        hideControllerDelay();
    }

    private MsgHandler mHandler = new MsgHandler(this);

    /**
     * Removing pending messages first restarts the timer, so the overlay hides 3000 ms after the
     * last trigger. For example, touches at 0 s and 2 s hide it at 5 s.
     */
    private void hideControllerDelay() {
        mInfos.setVisibility(View.VISIBLE);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void handleMessage(Message msg) {
        // Hides the overlay for any message; this class only ever sends what = 0.
        mInfos.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideControllerDelay();
        // Returning false leaves the event to the ViewPager, so swiping still works.
        return false;
    }

}
