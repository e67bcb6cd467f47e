/*
 * Backs a ViewPager with the fragments of the given list, which is kept, not copied; the page
 * count and order follow that list.
 */
package com.tallania.news.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a fixed list of fragments.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only for pages the fragment manager does not already hold.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
