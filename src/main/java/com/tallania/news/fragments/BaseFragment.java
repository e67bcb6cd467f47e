/*
 * Inflates the subclass's layout without attaching it, binds its fields, then calls init, so init
 * already sees the bound views. onDestroyView releases the bindings; loadNews and onMenuSelected
 * do nothing unless overridden.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The fragments' base: inflates getContentViewLayoutID, binds its views, then init. Subclasses
 * that make their own view override onCreateView.
 */
public abstract class BaseFragment extends Fragment {

	private Unbinder mUnbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentViewLayoutID(), container, false);
		mUnbinder = ButterKnife.bind(this, view);
		init();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mUnbinder != null) {
			// Bindings are released with the view rather than the fragment, because a fragment can
			// outlive its view and create a new one later.
			mUnbinder.unbind();
			mUnbinder = null;
		}
	}

	protected abstract int getContentViewLayoutID();

	protected abstract void init();

	public void loadNews() {
	}

	public void onMenuSelected(int menuItemId) {
	}
}
