/*
 * Builds the user's "me" screen, with three pages (posts, collections, followed) in a ViewPager
 * and a tab indicator bound to it. A title bar's right button toggles a multi-select edit mode,
 * and a bottom toolbar carries a delete button showing the checked count. The page listener, the
 * right button and setEmptyView all route into showSelectBt, which keeps the per-page edit flags,
 * the fragments' select state, their adapters and the title texts in step. initView must find the
 * widgets before initData fills them and sets the pager adapter, and only then is the indicator
 * bound. While the screen exists, a static reference to it is returned by instance().
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.adapter.MyFragmentPagerAdapter;
import com.tallania.news.fragments.MyAttenListFragment;
import com.tallania.news.fragments.NewsListFragment;
import com.tallania.news.fragments.UserFragment;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.MySimplePagerTitleView;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * Tab titles in page order; index i here must match entry i of fragmentlist, since tapping tab
     * i selects page i.
     */
    private static final String[] CHANNELS = new String[]{"我的发布", "我的收藏", "我的关注"};
    private MagicIndicator mMagicIndicator;
    private CommonNavigator mCommonNavigator;
    private List<String> mDataList = Arrays.asList(CHANNELS);

    /**
     * Returns null before initView has run and after onDestroy.
     */
    public static UserInfoActivity instance() {
        return sUserInfoActivity;
    }

    /**
     * keyid ends up in mId; position picks the first page shown (0 posts, 1 collections, 2
     * followed).
     */
    public static void action(Context context, String keyid, int position) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("keyid", keyid);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static final String TAG = "UserInfoFragment";
    /**
     * These two values serve both as page indices and as the status argument of setEmptyView and
     * showSelectBt; the third page has no constant and is handled as index 2.
     */
    public static final int MYUPLOAD = 0;
    public static final int COLLECTION = 1;
    private ViewPager mViewPager;
    private NewsListFragment mUploadFragment, mCollectionFragment;
    private MyAttenListFragment mAttentionFragment;
    private String mId;
    private ImageButton mBackBt;
    private TextView mTitleTv, mRight_tv, mDeleteBt;
    protected HttpHelper mHttpHelper;
    protected PullToRefreshListView mList;
    /**
     * Edit mode is remembered per page, so leaving a page in edit mode and coming back restores
     * it.
     */
    private boolean isShowSelectCollect, isShowUploadSelect;
    private List<Fragment> fragmentlist = new ArrayList<>();
    private View mBottom_toolbar;
    private MyFragmentPagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private int mPosition;
    private static UserInfoActivity sUserInfoActivity;

    public static Fragment newInstance() {
        return new UserFragment();
    }


    @Override
    public void initView() {
        // Set first so that instance() returns this screen from here until onDestroy.
        sUserInfoActivity = this;
        isShowSelectCollect = false;
        isShowUploadSelect = false;
        findWidgets();
        initData();
        initMagicIndicator();
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }


            // Re-applies the remembered edit mode of the newly shown page and refreshes the delete
            // button; e.g. returning to collections with two items checked shows "删除(2)" enabled.
            public void onPageSelected(int position) {
                switch (position) {
                    case MYUPLOAD:
                        showSelectBt(isShowUploadSelect, MYUPLOAD);
                        if (mUploadFragment.getDeleteListData().size() > 0) {
                            setDeleteBtContent(true,
                                    mUploadFragment.getDeleteListData().size());
                        } else
                            setDeleteBtContent(false, 0);

                        break;
                    case COLLECTION:
                        showSelectBt(isShowSelectCollect, COLLECTION);
                        if (mCollectionFragment.getDeleteListData().size() > 0) {
                            setDeleteBtContent(true, mCollectionFragment.getDeleteListData().size())
                            ;
                        } else
                            setDeleteBtContent(false, 0);

                        break;
                    // The followed page has no edit mode: setEmptyView(-1) hides the toolbar and
                    // resets the title, the -1 status matches neither page, so both flags and
                    // selections survive, and the right button text is blanked.
                    case 2:
                        setEmptyView(-1);
                        mRight_tv.setText("");
                        break;
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        };

        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // ViewPager does not report a selection when the requested item is already current (0 at
        // start), so page 0 gets its listener call by hand; positions 1 and 2 trigger it through
        // the change.
        mViewPager.setCurrentItem(mPosition);
        if (mPosition == MYUPLOAD)
            mPageChangeListener.onPageSelected(MYUPLOAD);

        mRight_tv.setOnClickListener(this);
        mBackBt.setOnClickListener(this);
        mDeleteBt.setOnClickListener(this);
        mRight_tv.setTextColor(getResources().getColor(R.color.common_text_black));


    }

    /**
     * Every later step uses these references, so this must run before initData and
     * initMagicIndicator.
     */
    private void findWidgets() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mBottom_toolbar = findViewById(R.id.bottom_toolbar);
        mDeleteBt = (TextView) findViewById(R.id.deleteBt);
        mViewPager = (ViewPager) findViewById(R.id.userViewPager);
        mTitleTv = (TextView) findViewById(R.id.titlebar_text);
        mRight_tv = (TextView) findViewById(R.id.toolbarRight_tv);
        mBackBt = (ImageButton) findViewById(R.id.titlebar_bt);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }


    //获取解析数据
    public void initData() {
        mId = getIntent().getStringExtra("keyid");
        Bundle args = getIntent().getExtras();
        // Defaults to the posts page when no position was passed.
        mPosition = args.getInt("position", 0);
        mTitleTv.setText("我的");
        mRight_tv.setText("编辑");
        // Insertion order below fixes the page indices: posts 0, collections 1, followed 2.
        mUploadFragment = NewsListFragment.newInstance("getmypost", null, 0);
        mCollectionFragment = NewsListFragment.newInstance("getmycollection", null, 0);
        mAttentionFragment = MyAttenListFragment.newInstance("getmyattention");
        fragmentlist.add(mUploadFragment);
        fragmentlist.add(mCollectionFragment);
        fragmentlist.add(mAttentionFragment);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentlist);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initMagicIndicator() {
        mCommonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width by their weights; getTitleWeight
        // gives each of the three 1, so they share it equally.
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MySimplePagerTitleView simplePagerTitleView = new MySimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                // The dimension comes in pixels and is converted back to a density-independent
                // number, because setTextSize takes scaled units rather than pixels.
                simplePagerTitleView.setTextSize(Utils.px2dip(UserInfoActivity.this, getResources().getDimensionPixelSize(R.dimen.text_size_huge)));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_text_black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setNormalBackground(R.color.table_bg);
                simplePagerTitleView.setSelectedBackground(R.color.common_bg);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Offsetting by the toolbar height minus the 2dp line height places the line flush
                // with the bottom of a toolbar-high tab bar.
                indicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.toolbar_h) - UIUtil.dip2px(context, 2));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                if (index == 0) {
                    return 1f;
                } else if (index == 1) {
                    return 1f;
                } else {
                    return 1f;
                }
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the highlighted tab
        // follows swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteBt: {
                // Deletion only exists on the posts and collections pages; the fragment acts on
                // its own list of checked items.
                if (mViewPager.getCurrentItem() == MYUPLOAD) {
                    //批量删除我的发布
                    mUploadFragment.delNewsAsk();

                } else if (mViewPager.getCurrentItem() == COLLECTION) {
                    //批量删除我的收藏
                    mCollectionFragment.delCollectionAsk();
                }
                break;
            }
            case R.id.titlebar_bt: {
                finish();
                break;
            }
            case R.id.toolbarRight_tv: {
                // Toggles edit mode for the current page, but only when that page's list has rows;
                // the followed page does nothing here.
                if (mViewPager.getCurrentItem() == MYUPLOAD) {
                    if (mUploadFragment.getListData().size() > 0)
                        showSelectBt(!isShowUploadSelect, MYUPLOAD);
                } else if (mViewPager.getCurrentItem() == COLLECTION) {
                    if (mCollectionFragment.getListData().size() > 0)
                        showSelectBt(!isShowSelectCollect, COLLECTION);
                }
                break;
            }
        }
    }

    /**
     * Leaves edit mode for the given page and resets that page's flag; with -1 it only hides the
     * toolbar and resets the title bar.
     */
    public void setEmptyView(int status) {
        mTitleTv.setText("我的");
        mBottom_toolbar.setVisibility(View.GONE);
        if (status == MYUPLOAD)
            isShowUploadSelect = false;
        else if (status == COLLECTION)
            isShowSelectCollect = false;
        showSelectBt(false, status);
    }

    //设置编辑按钮是否可点击
    public void setRightBt(boolean enable) {
        if (enable) {
            mRight_tv.setTextColor(getResources().getColor(R.color.common_text_black));

        } else {
            mRight_tv.setTextColor(getResources().getColor(R.color.common_divider));

        }
        mRight_tv.setClickable(enable);
    }

    //切换编辑选择模式，并显示或隐藏底部删除栏
    private void showSelectBt(boolean showSelect, int status) {
        // Entering edit mode forces the right button active, sets a page-specific title, reads the
        // count from that page's checked items, and shows the bottom toolbar.
        if (showSelect) {
            mRight_tv.setClickable(true);
            mRight_tv.setTextColor(getResources().getColor(R.color.common_text_black));
            if (status == MYUPLOAD) {
                mTitleTv.setText("编辑发布");
                setDeleteBtContent(mUploadFragment.getDeleteListData().size() > 0, mUploadFragment.getDeleteListData().size());
            } else if (mViewPager.getCurrentItem() == COLLECTION) {
                setDeleteBtContent(mCollectionFragment.getDeleteListData().size() > 0, mCollectionFragment.getDeleteListData().size())
                ;
                mTitleTv.setText("编辑收藏");
            }
            mRight_tv.setText("取消");
            mBottom_toolbar.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode unchecks every pending item and empties the fragment's delete
            // list, so edit mode always starts again with nothing checked.
            mRight_tv.setText("编辑");
            mTitleTv.setText("我的");
            mBottom_toolbar.setVisibility(View.GONE);
            if (status == MYUPLOAD) {
                if (mUploadFragment.getDeleteListData().size() > 0) {
                    for (News item : mUploadFragment.getDeleteListData()) {
                        item.setChecked(false);
                    }
                    mUploadFragment.getDeleteListData().clear();
                }
            } else if (status == COLLECTION) {
                if (mCollectionFragment.getDeleteListData().size() > 0) {
                    for (News item : mCollectionFragment.getDeleteListData()) {
                        item.setChecked(false);
                    }
                    mCollectionFragment.getDeleteListData().clear();
                }

            }

        }

        // Runs on entry and exit alike: the flag and the fragment are updated, and the adapter is
        // redrawn only when the list has rows to redraw.
        if (status == MYUPLOAD) {
            mUploadFragment.setShowSelect(showSelect);
            this.isShowUploadSelect = showSelect;
            if (mUploadFragment.getListData().size() > 0) {
                mUploadFragment.getAdapter().setShowSelect(showSelect);
                mUploadFragment.getAdapter().notifyDataSetChanged();
            }
        } else if (status == COLLECTION) {
            mCollectionFragment.setShowSelect(showSelect);
            this.isShowSelectCollect = showSelect;
            if (mCollectionFragment.getListData().size() > 0) {
                mCollectionFragment.getAdapter().setShowSelect(showSelect);
                mCollectionFragment.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * With size 3 the button reads "删除(3)" in the primary colour and is clickable; disabled, it
     * reads plain "删除" in the divider colour and ignores taps.
     */
    public void setDeleteBtContent(boolean enable, int size) {
        if (enable) {
            mDeleteBt.setClickable(true);
            mDeleteBt.setText("删除" + "(" + size + ")");
            mDeleteBt.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mDeleteBt.setClickable(false);
            mDeleteBt.setText("删除");
            mDeleteBt.setTextColor(getResources().getColor(R.color.common_divider));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so instance() reports no screen once this one is gone.
        sUserInfoActivity = null;
    }


    @Override
    public void onHttpFinished(String action, String result, int status, int id) {


    }

    @Override
    public void finish() {
        super.finish();
        // Slides this screen out to the right, with no enter animation for the screen beneath it.
        this.overridePendingTransition(0, R.anim.slide_out_right);
    }
}
