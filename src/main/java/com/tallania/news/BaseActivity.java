package com.tallania.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The screens' base: beforeInit, then the layout of getLayoutId (when not 0), its views bound,
 * then initView. A layout set again later is bound again.
 */
public abstract class BaseActivity extends AppCompatActivity {

	private Unbinder mUnbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeInit();
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		initView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (mUnbinder != null) {
			mUnbinder.unbind();
		}
		mUnbinder = ButterKnife.bind(this);
	}

	@Override
	protected void onDestroy() {
		if (mUnbinder != null) {
			mUnbinder.unbind();
			mUnbinder = null;
		}
		super.onDestroy();
	}

	protected void beforeInit() {
	}

	public abstract int getLayoutId();

	public abstract void initView();
}
