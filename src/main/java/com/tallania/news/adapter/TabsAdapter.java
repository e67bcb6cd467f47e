package com.tallania.news.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * Keeps a TabHost and a ViewPager in step: a tab change selects its page, a page change selects
 * its tab and is passed on to the listener. Each tab's page is a new fragment of the tab's class
 * and arguments; the tabs themselves get empty content.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener, TabHost.TabContentFactory {
	private final Context mContext;
	private final FragmentManager mFragmentManager;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;
	private final ViewPager.OnPageChangeListener mListener;
	private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();
	// Every page fragment shown, attached or not, so removeAllTabs can drop them all.
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public TabsAdapter(FragmentActivity activity, FragmentManager fm, TabHost tabHost, ViewPager pager,
			ViewPager.OnPageChangeListener listener) {
		super(fm);
		mContext = activity;
		mFragmentManager = fm;
		mTabHost = tabHost;
		mViewPager = pager;
		mListener = listener;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(this);
		mClasses.add(clss);
		mArgs.add(args);
		// The first tab selects page 0 at once, so the pager must know the new count first.
		notifyDataSetChanged();
		mTabHost.addTab(tabSpec);
	}

	/** Removes the tabs and their fragments. */
	public void removeAllTabs() {
		mClasses.clear();
		mArgs.clear();
		notifyDataSetChanged();
		mTabHost.clearAllTabs();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (Fragment f : mFragments) {
			ft.remove(f);
		}
		ft.commitNowAllowingStateLoss();
		mFragments.clear();
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		if (!mFragments.contains(f)) {
			mFragments.add(f);
		}
		return f;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}

	@Override
	public void onTabChanged(String tabId) {
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mTabHost.setCurrentTab(position);
		mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mListener.onPageScrollStateChanged(state);
	}
}
