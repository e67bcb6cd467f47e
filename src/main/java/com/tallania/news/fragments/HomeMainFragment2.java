/*
 * Builds the home screen as a ViewPager with one page per user channel, with a MagicIndicator
 * title strip bound to it. onCreateView takes the channel list from ChannelManage and creates a
 * list or grid fragment for each channel from its type. The pager adapter and the title navigator
 * are created next and read that same data. Tapping a title jumps to its page, and each page
 * change records the selected index that loadNews forwards to. The "more" button opens
 * ChannelActivity, and onActivityResult rebuilds the pages and titles from the changed channels or
 * moves to a returned position.
 */
package com.tallania.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tallania.news.ChannelActivity;
import com.tallania.news.MainActivity;
import com.tallania.news.adapter.MyFragmentStatePagerAdapter;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Description: 新闻内容 -- 主页
 */
public class HomeMainFragment2 extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	public String TAG = "HomeMainFragment2";
	private ViewPager mViewPager;
	private MyFragmentStatePagerAdapter mTabsAdapter;

	private String columnSelectName;// 选中的栏目名称

	/**
	 * Updated only through onPageSelected, so it stays 0 until the user first changes page.
	 */
	private int columnSelectIndex = 0;// 当前选中的栏目
	public final static int CHANNELREQUEST = 1;
	public final static int CHANNELRESULT = 10;
	public final static int NO_CHANNELRESULT = 11;

	public final static int CHANNELRESULT_POSITION = 12;

	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	private MagicIndicator mMagicIndicator;
	private ImageButton main_cateMoreBtn;
	private List<ChannelItem> channelList = new ArrayList<>();
	private List<Fragment> fragmentlist = new ArrayList<>();
	private CommonNavigator mCommonNavigator;

	public HomeMainFragment2() {
	}

	public static HomeMainFragment2 newInstance() {
		return new HomeMainFragment2();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home2, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The 95 dp reserve covers the margins, gaps and more button. On a 1080 px wide screen at
		// density 3, 95 dp is 285 px, which leaves 795 px and an item width of 132 px.
		mScreenWidth = dm.widthPixels - Utils.dip2px(getActivity(), 95);// 减去边缘和间隙和更多btn
		mItemWidth = mScreenWidth / 6;// 动态获取title宽度

		findWidgets(v);
		// Must run before the pager adapter is built, since it fills fragmentlist, the list the
		// adapter is given.
		setChangeView();
		mTabsAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager(),
				fragmentlist);
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.addOnPageChangeListener(this);

		// Runs after the pager has its adapter, because ViewPagerHelper.bind ties the indicator to
		// this pager.
		initMagicIndicator3();
		return v;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_home2;
	}

	@Override
	protected void init() {

	}

	/**
	 * Forwards the load to the currently selected page, which must be a BaseFragment for this cast
	 * to succeed.
	 */
	@Override
	public void loadNews() {
		((BaseFragment) fragmentlist.get(columnSelectIndex)).loadNews();
	}

	private void initMagicIndicator3() {
		mMagicIndicator.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.common_bg));
		mCommonNavigator = new CommonNavigator(getActivity());
		mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				// The title count is read from the channelList field at call time, so after
				// initColumnData swaps in a new list, notifyDataSetChanged picks it up.
				return channelList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context,
					final int index) {
				ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
				clipPagerTitleView.setTextColor(getActivity()
						.getResources()
						.getColor(R.color.common_text_black));
				// The clip color is applied to the part of the title that the indicator passes
				// over, while the rest keeps the black text color.
				clipPagerTitleView.setClipColor(getActivity()
						.getResources()
						.getColor(R.color.colorPrimary));
				Utils.px2dip(getActivity(), getActivity()
						.getResources()
						.getDimensionPixelSize(R.dimen.text_size));
				clipPagerTitleView.setTextSize(getActivity()
						.getResources()
						.getDimensionPixelSize(R.dimen.text_size));
				clipPagerTitleView.setText(channelList.get(index)
						.getName());
				clipPagerTitleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(index);
					}
				});
				return clipPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// MODE_MATCH_EDGE makes the 1.5 dp underline span the whole width of the selected
				// title.
				indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
				indicator.setColors(getActivity().getResources()
						.getColor(R.color.colorPrimary));
				indicator.setLineHeight(UIUtil.dip2px(context, 1.5));
				return indicator;
			}
		});
		mMagicIndicator.setNavigator(mCommonNavigator);
		ViewPagerHelper.bind(mMagicIndicator, mViewPager);
	}

	private void findWidgets(View v) {
		mMagicIndicator = (MagicIndicator) v.findViewById(R.id.magic_indicator1);
		main_cateMoreBtn = (ImageButton) v.findViewById(R.id.main_cateMoreBtn);
		mViewPager = (ViewPager) v.findViewById(R.id.main_newsViewPager);
		mViewPager.setOffscreenPageLimit(0);// 标准length+offscreenPageLimit*2

		main_cateMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ChannelActivity.class);
				startActivityForResult(i, CHANNELREQUEST);
			}
		});
	}

	private void setChangeView() {
		initColumnData();
		setCategoryTabs();

	}

	/**
	 * 初始化菜单信息
	 */
	private void initColumnData() {
		channelList.clear();
		// The field is pointed at the list returned by ChannelManage, so channelList and that list
		// are the same object from here on.
		channelList = ChannelManage.getManage().getUserChannel();
	}

	private void setCategoryTabs() {
		// fragmentlist is cleared and refilled in place rather than replaced, so the list object
		// first handed to MyFragmentStatePagerAdapter stays the one the pages are added to.
		fragmentlist.clear();
		for (ChannelItem item : channelList) {
			int type = item.getType();
			// Each channel type maps to a fragment class and a request tag. Types 0 to 3, 12 and
			// 14 pass the channel id, while 11 and 13 pass only a tag. Types not listed get a news
			// list page, so each title keeps its page.
			switch (type) {
			case 0:
				fragmentlist.add(NewsListFragment.newInstance(
						"getvideolist", item.getCid(), NewsListFragment.VIEW_NORMAL
				));
				break;
			case 1:
			default:
				fragmentlist.add(NewsListFragment.newInstance(
						"getnewslist", item.getCid(), NewsListFragment.VIEW_NORMAL
				));
				break;
			case 2:
				fragmentlist.add(NewsListFragment.newInstance(
						"getnewslist", item.getCid(), NewsListFragment.VIEW_WIDE_THUMB
				));
				break;
			case 3:
				fragmentlist.add(NewsListFragment.newInstance(
						"getaudiolist", item.getCid(), NewsListFragment.VIEW_NORMAL
				));
				break;
			case 11:
				fragmentlist.add(NewsListFragment.newInstance(
						"gethomelist"
				));
				break;
			case 12:
				fragmentlist.add(NewsGridFragment.newInstance(
						"getservicelist", item.getCid(), 0
				));
				break;
			case 13:
				fragmentlist.add(NewsListFragment.newInstance(
						"getlivelist"
				));
				break;
			case 14:
				fragmentlist.add(NewsGridFragment.newInstance(
						"getcate", item.getCid(), 0
				));
				break;
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		// The arranged-count badge in MainActivity shows only while the first channel page is
		// selected.
		if (position == 0) {
			MainActivity.instance().showUpdateArrangedNum(true);
		} else {
			MainActivity.instance().showUpdateArrangedNum(false);
		}

	}

	protected void selectTab(int position) {
		columnSelectIndex = position;
		columnSelectName = channelList.get(position).getName();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes that carry a position read it from data, so ChannelActivity must
		// return an Intent for them. A missing "position" extra selects page 0.
		if (requestCode == CHANNELREQUEST) {// 栏目设置
			// After the channels change, the tabs are rebuilt and both the title navigator and the
			// pager adapter are notified, so titles and pages stay the same length.
			if (resultCode == CHANNELRESULT) {// 栏目设置
				setChangeView();
				mCommonNavigator.notifyDataSetChanged();
				mTabsAdapter.notifyDataSetChanged();
			} else if (resultCode == CHANNELRESULT_POSITION) {// 栏目设置需要返回设置位置
				setChangeView();
				mCommonNavigator.notifyDataSetChanged();
				mTabsAdapter.notifyDataSetChanged();
				int position = data.getIntExtra("position", 0);
				mViewPager.setCurrentItem(position);
			} else if (resultCode == NO_CHANNELRESULT) {
				int position = data.getIntExtra("position", 0);
				mViewPager.setCurrentItem(position);
			}
		}
	}
}
