/*
 * Shows video categories as tabs, each tab a NewsListFragment. When the activity is created it
 * requests the category list with the getcate command; onHttpFinished parses it, loads an optional
 * background image and builds one tab per category, or else shows a reload view whose button
 * retries. A non-null mHttpHelper marks a request in flight, blocks duplicate loads and is cleared
 * once a response is handled. The tab bar starts hidden and is shown only for two or more
 * categories.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.adapter.TabsAdapter;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Category;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;

/**
 * 视频主页
 */
public class VideoListMainFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, HttpHelper.HttpListener, View.OnClickListener {

    private static final String TAG = "VideoMain";

    private ImageView mImgBg;
    private TabHost        mTabHost;
    private ViewPager      mViewPager;
    private TabsAdapter    mTabsAdapter;
    private HorizontalScrollView mScroll;
    private View mEmpty;

    private HttpHelper mHttpHelper;
    private View mViewLoading;
    private View mViewReload;
    private TextView mReloadTv;
    private View mReloadBt;

    public VideoListMainFragment() {

    }

    public static VideoListMainFragment newInstance() {
        VideoListMainFragment fragment = new VideoListMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_video_list_main, null);
        findWidgets(view);
        return view;
    }

    private void findWidgets(View view) {
        mImgBg = (ImageView) view.findViewById(R.id.img_bg);
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() must run before getTabWidget or adding tabs, because this TabHost is found by id
        // rather than hosted by a TabActivity.
        mTabHost.setup();

        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.getTabWidget().setVisibility(View.GONE);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mScroll = (HorizontalScrollView) view.findViewById(R.id.scroll);
        mEmpty = view.findViewById(R.id.no_game);

        mViewLoading = view.findViewById(R.id.loading);
        mViewLoading.setVisibility(View.INVISIBLE);

        mViewReload = view.findViewById(R.id.reload_layout);
        mReloadTv = (TextView) view.findViewById(R.id.reload_tv);
        mReloadBt = view.findViewById(R.id.reload_bt);
        mReloadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the reload view before retrying; a failure shows it again from
                // onHttpFinished.
                showReload(false);
                loadFromServer();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UT.Ext.commitEvent(123, TAG);

        mEmpty.setVisibility(View.INVISIBLE);
        showReload(false);
        loadFromServer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showLoading(boolean show) {
        mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showReload(boolean show) {
        mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Loading state is whether mHttpHelper exists, not the spinner's visibility.
     */
    private boolean isLoading() {
        return mHttpHelper != null;
    }

    private void setLoading(boolean loading) {
        showLoading(loading);
    }

    private void loadFromServer() {
        // A call while a request is pending is dropped, e.g. tapping reload twice starts one
        // request.
        if (isLoading()) {
            return;
        }

        setLoading(true);

        // Passing this makes onHttpFinished receive the response.
        mHttpHelper = new HttpHelper("getcate", this, null, null, 0);

        String url = Protocol.genApiUrlServer("getcate", null, null);
        mHttpHelper.request(url);
    }

    private void setCategoryTabs(ArrayList<Category> list) {
        // Old tabs are removed through the previous adapter before a new one replaces it, so a
        // reload does not stack tabs.
        if (mTabsAdapter != null) {
            mTabsAdapter.removeAllTabs();
        }

        mTabsAdapter = new TabsAdapter(getActivity(),
                getChildFragmentManager(), mTabHost, mViewPager, this);
        for (int i = 0; i < list.size(); ++i) {
            Category category = list.get(i);
            String name = category.getName();
            LinearLayout labIndicator = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.category_item, null);

            TextView tv = (TextView) labIndicator.findViewById(R.id.tv_title);
            tv.setText(name);

            // Each tab's fragment gets the category id as keyid and getvideolist as cmd; the tab
            // spec tag is the category name.
            Bundle args = new Bundle();
            args.putString("keyid", category.getId());
            args.putString("cmd", "getvideolist");

            mTabsAdapter.addTab(mTabHost.newTabSpec(name).
                    setIndicator(labIndicator), NewsListFragment.class, args);
        }

        mTabsAdapter.notifyDataSetChanged();

        // Zero categories shows the empty view and adds no tabs.
        int count = list.size();
        if (count == 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else if (count != 1) {
            // A single tab needs no tab bar.
            mTabHost.getTabWidget().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is skipped; for a later page whose tab lies partly outside the visible scroll
        // window, the scroll moves to the tab's left edge minus the previous tab's width. E.g. tab
        // 2 spanning 300 to 400 with scrollX 0 and width 360 ends past 360, and a 100-wide tab 1
        // gives scrollTo(200).
        if (position > 0) {
            TabWidget tabWidget = mTabHost.getTabWidget();

            View view = tabWidget.getChildTabViewAt(position);
            int left = view.getLeft();
            int right = view.getRight();
            int minX = left;
            int maxX = right;

            if (minX < mScroll.getScrollX() || maxX > (mScroll.getScrollX() + mScroll.getWidth())) {
                view = tabWidget.getChildTabViewAt(position - 1);
                minX -= view.getWidth();
                mScroll.scrollTo(minX, 0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onHttpFinished(String cmd, String body, int code, int id) {
        // A response for a cancelled request is dropped before any parsing.
        if (mHttpHelper.isCancelled()) {
            return;
        }

        ArrayList<Category> list = new ArrayList<>();
        Parser.ParsedResult pr = Parser.parseCategoryList(body, code, list);

        // Runs before the success check, so any change it makes to pr is seen by that check.
        testData(pr, list);

        if (pr.isSuccess()) {
            // On success pr.value is used as the background image URL; Glide shows the placeholder
            // while loading and on error.
            String imgBg = pr.value;
            if (!TextUtils.isEmpty(imgBg)) {
                Glide.with(getContext())
                        .load(imgBg)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.img_placeholder)
                                .error(R.drawable.img_placeholder))
                        .into(mImgBg);
            }
            setCategoryTabs(list);
        } else {
            String msg = pr.getErrorMessage();
            // Only a non-empty error message replaces the reload text; otherwise the layout's text
            // stays.
            if (!msg.equals("")) {
                mReloadTv.setText(msg);
            }

            showReload(true);
        }

        // Clearing mHttpHelper after either outcome lets the next loadFromServer call proceed.
        setLoading(false);
        mHttpHelper = null;
    }
    /*
     * In debug builds, treats a failed result as successful.
     */
    private void testData(Parser.ParsedResult pr, ArrayList<Category> list) {
        // Release builds and results that already succeeded are left as they are; only a failed
        // result in other builds has its code set to 200.
        if (App.RELEASE) {
            return;
        }

        if (pr.isSuccess()) {
            return;
        }

        pr.code = 200;
    }

    public void removeFragments() {
        // mTabsAdapter exists only after setCategoryTabs has run.
        mTabsAdapter.removeAllTabs();
    }
}
