/*
 * Binds AuthorListFragment's five view fields from the inflated layout and clears them again. The
 * constructor looks each id up in source and fails if a view is absent or, for mList and
 * mReloadTv, of the wrong type. unbind nulls the same five fields and the stored target, so a
 * second call throws IllegalStateException.
 */
package com.tallania.news.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.qianxinan.R;

public class AuthorListFragment_ViewBinding implements Unbinder {
  private AuthorListFragment target;

  @UiThread
  public AuthorListFragment_ViewBinding(AuthorListFragment target, View source) {
    this.target = target;

    target.mViewLoading = Utils.findRequiredView(source, R.id.list_loading_view, "field 'mViewLoading'");
    target.mViewReload = Utils.findRequiredView(source, R.id.reload_layout, "field 'mViewReload'");
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullToRefreshListView.class);
    target.mReloadTv = Utils.findRequiredViewAsType(source, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    target.mReloadBt = Utils.findRequiredView(source, R.id.reload_bt, "field 'mReloadBt'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so the null check above catches repeat calls.
    this.target = null;

    target.mViewLoading = null;
    target.mViewReload = null;
    target.mList = null;
    target.mReloadTv = null;
    target.mReloadBt = null;
  }
}
