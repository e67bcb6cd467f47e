/*
 * Connects five view fields of NewsListFragment to the views of its inflated layout and nulls them
 * on unbind; unbinding twice throws. It takes only an explicit root view, as a fragment's views
 * live under its own inflated layout.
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

public class NewsListFragment_ViewBinding implements Unbinder {
  private NewsListFragment target;

  @UiThread
  public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullToRefreshListView.class);
    // The loading view, reload layout and reload button are held as plain Views, so only their
    // presence is checked, not their type.
    target.mViewLoading = Utils.findRequiredView(source, R.id.list_loading_view, "field 'mViewLoading'");
    target.mViewReload = Utils.findRequiredView(source, R.id.reload_layout, "field 'mViewReload'");
    target.mReloadBt = Utils.findRequiredView(source, R.id.reload_bt, "field 'mReloadBt'");
    target.mReloadTv = Utils.findRequiredViewAsType(source, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks the binding as used, so a second unbind fails the check above.
    this.target = null;

    target.mList = null;
    target.mViewLoading = null;
    target.mViewReload = null;
    target.mReloadBt = null;
    target.mReloadTv = null;
  }
}
