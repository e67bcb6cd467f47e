/*
 * Hosts the user's own page: three tabs for posted news, collected news and followed items, each a
 * child list fragment in a ViewPager with a MagicIndicator title bar bound to it. init builds the
 * pages, then the indicator, then a page-change listener that restores the toolbar for whichever
 * page becomes current. The first two pages share one edit-mode flow: the toolbar's right text
 * toggles each page's edit state through showSelectBt, and the bottom delete button forwards to
 * the current page's fragment. The public setters setEmptyView, setRightBt and setDeleteBtContent
 * only change this fragment's toolbar views. A static reference to the live instance is held from
 * init until onDestroyView.
 */
package com.tallania.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.UserInfoActivity;
import com.tallania.news.adapter.MyFragmentPagerAdapter;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Config;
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

/**
 * 我的页面
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * MYUPLOAD and COLLECTION below double as ViewPager page indices, matching the add order in
     * initData and the order of the CHANNELS titles.
     */
    public static final String  TAG        = "UserInfoFragment";
    /**
     * 我的上传
     */
    public static final int     MYUPLOAD   = 0;
    /**
     * 我的收藏
     */
    public static final int     COLLECTION = 1;
    /**
     * Set in init and cleared in onDestroyView, so instance() returns null before the view is
     * built and after it is torn down.
     */
    private static UserInfoFragment sUserInfoFragment;
    @BindView(R.id.magic_indicator)
    MagicIndicator           mMagicIndicator;
    @BindView(R.id.userViewPager)
    ViewPager                mViewPager;
    @BindView(R.id.toolbarRight_tv)
    TextView                 mRight_tv;
    protected HttpHelper              mHttpHelper;
    protected PullToRefreshListView   mList;
    private   MyFragmentPagerAdapter  mPagerAdapter;
    @BindView(R.id.titlebar_text)
    TextView                 mTitleTv;
    @BindView(R.id.deleteBt)
    TextView                 mDeleteBt;
    @BindView(R.id.bottom_toolbar)
    View                     mBottom_toolbar;
    /**
     * Edit-mode flags for the upload and collection pages, kept separately so that leaving a page
     * and coming back restores that page's own state; only showSelectBt and setEmptyView write
     * them.
     */
    private boolean                   isShowUploadSelect;
    private boolean                   isShowSelectCollect;
    /**
     * 频道标题
     */
    private static final String[]     CHANNELS   = {"我的发布", "我的收藏", "我的关注"};
    /**
     * Backs the navigator adapter's count and titles; a title's index is also the page number its
     * click selects.
     */
    private List<String>              mDataList  = Arrays.asList(CHANNELS);
    private CommonNavigator           mCommonNavigator;
    private NewsListFragment          mUploadFragment;                //上传
    private NewsListFragment          mCollectionFragment;            //收藏
    private MyAttenListFragment       mAttentionFragment;  //关注
    private List<Fragment>            fragmentlist = new ArrayList<>();
    /**
     * Page that init selects first; with its default of 0 that is the upload page.
     */
    private int                       mPosition;//从哪个tag进入
    private ViewPager.OnPageChangeListener mPageChangeListener;


    /**
     * @param context
     * @param keyId
     * @param position 从哪个类型 tag进入到我的分页
     */
    public static void action(Context context, String keyId, int position) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("keyid", keyId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static UserInfoFragment instance() {
        return sUserInfoFragment;
    }

    public static Fragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_userinfo;
    }


    @Override
    protected void init() {
        // Publishes this instance for instance(); both flags start false, so each page opens
        // outside edit mode.
        sUserInfoFragment = this;
        isShowSelectCollect = false;
        isShowUploadSelect = false;
        // The pager gets its adapter here, before the indicator is bound to it and before
        // setCurrentItem below, which has nothing to select without an adapter.
        initData();
        initMagicIndicator();

        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 restore their own edit mode, enable the edit text only when the
                // list has items, and show the delete count from the page's selected items; e.g.
                // two checked collection items give a clickable delete button reading 删除(2).
                switch (position) {
                    case MYUPLOAD:
                        showSelectBt(isShowUploadSelect, MYUPLOAD);
                        setRightBt(mUploadFragment.getListData().size() > 0);
                        if (mUploadFragment.getDeleteListData().size() > 0) {
                            setDeleteBtContent(true, mUploadFragment.getDeleteListData().size());
                        } else {
                            setDeleteBtContent(false, 0);
                        }
                        break;
                    case COLLECTION:
                        showSelectBt(isShowSelectCollect, COLLECTION);
                        setRightBt(mCollectionFragment.getListData().size() > 0);
                        if (mCollectionFragment.getDeleteListData().size() > 0) {
                            setDeleteBtContent(true, mCollectionFragment.getDeleteListData().size());
                        } else {
                            setDeleteBtContent(false, 0);
                        }
                        break;
                    // The follow page has no edit mode: setEmptyView(-1) resets the title and
                    // bottom bar without touching either flag, then the edit text is blanked.
                    case 2:
                        setEmptyView(-1);
                        mRight_tv.setText("");
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered before setCurrentItem so that a move to page 1 or 2 runs the handler; staying
        // on page 0 fires nothing, hence the direct call below.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(mPosition);
        if (mPosition == MYUPLOAD) {
            //当currentView不改变时 需要手动调用
            mPageChangeListener.onPageSelected(MYUPLOAD);
        }
        mRight_tv.setOnClickListener(this);
        mDeleteBt.setOnClickListener(this);
        // Starts the edit text in its enabled colour; onPageSelected and setRightBt may grey it
        // afterwards.
        mRight_tv.setTextColor(getResources().getColor(R.color.common_text_black));
    }

    public void updateNewMark(Config config) {

    }

    @Override
    public void onHttpFinished(String cmd, String body, int code, int id) {

    }

    //初始化数据
    public void initData() {
        // Each call creates fresh page fragments and a new adapter; the two news pages differ only
        // in the command string given to NewsListFragment.newInstance.
        mTitleTv.setText("我的");
        mUploadFragment = NewsListFragment.newInstance("getmypost", null, NewsListFragment.VIEW_NORMAL);
        mCollectionFragment = NewsListFragment.newInstance("getmycollection", null, NewsListFragment.VIEW_NORMAL);
        mAttentionFragment = MyAttenListFragment.newInstance("getmyattention");

        // Add order fixes each page's index and must stay in step with CHANNELS. A rebuilt view
        // starts the list again.
        fragmentlist.clear();
        fragmentlist.add(mUploadFragment);
        fragmentlist.add(mCollectionFragment);
        fragmentlist.add(mAttentionFragment);

        // The adapter is given the activity's fragment manager, not this fragment's child manager.
        mPagerAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentlist);
        mViewPager.setAdapter(mPagerAdapter);

    }

    private void initMagicIndicator() {
        // Adjust mode spreads the titles across the bar's width by their weights, and
        // getTitleWeight returns 1.0 for every index, so the three titles share it equally.
        mCommonNavigator = new CommonNavigator(getActivity());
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
                simplePagerTitleView.setTextSize(Utils.px2dip(UserInfoFragment.this.getActivity(), getResources().getDimensionPixelSize(R.dimen.text_size_huge)));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_text_black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setNormalBackground(R.color.table_bg);
                simplePagerTitleView.setSelectedBackground(R.color.common_bg);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title only changes the page; the page-change listener then
                        // updates the toolbar.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Puts the 2dp line at the bottom edge of a toolbar-high bar: the offset is
                // toolbar height minus line height, e.g. a 48px toolbar and a 2dp line of 6px give
                // 42.
                indicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.toolbar_h) - UIUtil.dip2px(context, 2));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, final int index) {
                if (index == 0) {
                    return 1.0f;
                } else if (index == 1) {
                    return 1.0f;
                } else {
                    return 1.0f;
                }
            }

        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding lets pager scrolls drive the indicator's selected title and line.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        // The edit text toggles edit mode only on pages 0 and 1; on page 2 a tap does nothing.
        switch (v.getId()) {
            case R.id.toolbarRight_tv:
                if (mViewPager.getCurrentItem() == MYUPLOAD) {
                    showSelectBt(!isShowUploadSelect, MYUPLOAD);
                } else if (mViewPager.getCurrentItem() == COLLECTION) {
                    showSelectBt(!isShowSelectCollect, COLLECTION);
                }
                break;
            case R.id.deleteBt:
                // Deletion itself is left to the current page's fragment; this class only routes
                // the tap.
                if (mViewPager.getCurrentItem() == MYUPLOAD) {
                    //删除发布
                    mUploadFragment.delNewsAsk();

                } else if (mViewPager.getCurrentItem() == COLLECTION) {
                    // 删除收藏
                    mCollectionFragment.delCollectionAsk();
                }
                break;
        }
    }

    /**
     * Resets the header to its non-edit look and hides the bottom bar; index 0 or 1 also clears
     * that page's edit flag, any other value clears neither. Unlike showSelectBt, it leaves the
     * fragment, its adapter and the checked items alone.
     */
    public void setEmptyView(int index) {
        mRight_tv.setText("编辑");
        mTitleTv.setText("我的");
        mBottom_toolbar.setVisibility(View.GONE);
        if (index == 0) {
            isShowUploadSelect = false;
        } else if (index == 1) {
            isShowSelectCollect = false;
        }
    }

    /**
     * @param enable 编辑按钮是否可点击
     */
    public void setRightBt(boolean enable) {
        // Disabled means grey, unclickable text, not a hidden view.
        if (enable) {
            mRight_tv.setTextColor(getResources().getColor(R.color.common_text_black));
        } else {
            mRight_tv.setTextColor(getResources().getColor(R.color.common_divider));
        }
        mRight_tv.setClickable(enable);
    }

    /**
     * 切换编辑状态
     *
     * @param isShowSelect 是否进入编辑状态
     * @param position    0：发布，1：收藏
     */
    private void showSelectBt(boolean isShowSelect, int position) {
        // Entering edit mode forces the edit text clickable and dark, since setRightBt may have
        // greyed it, and relabels it as cancel.
        if (isShowSelect) {
            //编辑状态
            mRight_tv.setClickable(true);
            mRight_tv.setTextColor(this.getResources().getColor(R.color.common_text_black));
            if (position == MYUPLOAD) {
                mTitleTv.setText("编辑发布");
            } else if (mViewPager.getCurrentItem() == COLLECTION) {
                mTitleTv.setText("编辑收藏");
            }
            mRight_tv.setText("取消");
            mBottom_toolbar.setVisibility(View.VISIBLE);
        } else {
            mRight_tv.setText("编辑");
            mTitleTv.setText("我的");
            mBottom_toolbar.setVisibility(View.GONE);

            // Leaving edit mode unchecks each item in the page's delete list and then empties the
            // list, so the next edit starts with nothing selected.
            if (position == MYUPLOAD) {
                //编辑发布
                if (mUploadFragment.getDeleteListData().size() > 0) {
                    for (News info : mUploadFragment.getDeleteListData()) {
                        info.setChecked(false);
                    }
                    mUploadFragment.getDeleteListData().clear();
                }
            } else if (position == COLLECTION) {
                if (mCollectionFragment.getDeleteListData().size() > 0) {
                    for (News info : mCollectionFragment.getDeleteListData()) {
                        info.setChecked(false);
                    }
                    mCollectionFragment.getDeleteListData().clear();
                }
            }
        }
        // Fragment, flag and adapter are updated in both directions; the adapter is touched only
        // when the page has items, and notifyDataSetChanged redraws the rows in the new mode.
        if (position == MYUPLOAD) {
            mUploadFragment.setShowSelect(isShowSelect);
            isShowUploadSelect = isShowSelect;
            if (mUploadFragment.getListData().size() > 0) {
                mUploadFragment.getAdapter().setShowSelect(isShowSelect);
                mUploadFragment.getAdapter().notifyDataSetChanged();
            }
        } else if (position == COLLECTION) {
            mCollectionFragment.setShowSelect(isShowSelect);
            isShowSelectCollect = isShowSelect;
            if (mCollectionFragment.getListData().size() > 0) {
                mCollectionFragment.getAdapter().setShowSelect(isShowSelect);
                mCollectionFragment.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * With isDelete true the label carries the count, e.g. count 3 gives 删除(3); otherwise the
     * button is plain, grey and unclickable, and count is ignored.
     */
    public void setDeleteBtContent(boolean isDelete, int count) {
        if (isDelete) {
            mDeleteBt.setClickable(true);
            mDeleteBt.setText("删除" + "(" + count + ")");
            mDeleteBt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        } else {
            mDeleteBt.setClickable(false);
            mDeleteBt.setText("删除");
            mDeleteBt.setTextColor(this.getResources().getColor(R.color.common_divider));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so instance() stops returning a fragment whose views
        // are gone.
        sUserInfoFragment = null;
    }
}
