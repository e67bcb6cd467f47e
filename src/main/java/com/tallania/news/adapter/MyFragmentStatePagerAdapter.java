package com.tallania.news.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the caller's fragment list. The caller refills that list in place and calls
 * notifyDataSetChanged, which then rebuilds every page.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> mFragments;

	public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
