/*
 * Connects DiaryDetailFragment's nine view fields to the inflated layout in the constructor and
 * disconnects them in unbind. Each lookup passes the field name so a failure message names the
 * field. Six lookups also check the view's class, while mViewLoading, mViewReload and mReloadBt
 * are taken as plain View.
 */
package com.tallania.news.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;

/**
 * Assigns the fragment's bound views. Any missing or mistyped view throws at bind time.
 */
public class DiaryDetailFragment_ViewBinding implements Unbinder {
  private DiaryDetailFragment target;

  @UiThread
  public DiaryDetailFragment_ViewBinding(DiaryDetailFragment target, View source) {
    this.target = target;

    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mViewTitle'", TextView.class);
    // The fully qualified R is the same class as the imported R, so these ids match the fragment's
    // @BindView ids.
    target.mViewDate = Utils.findRequiredViewAsType(source, com.tallania.news.qianxinan.R.id.date, "field 'mViewDate'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.tallania.news.qianxinan.R.id.web_news, "field 'mWebView'", WebView.class);
    target.mViewLoading = Utils.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    target.mViewReload = Utils.findRequiredView(source, com.tallania.news.qianxinan.R.id.reload_layout, "field 'mViewReload'");
    target.mbtnLove = Utils.findRequiredViewAsType(source, com.tallania.news.qianxinan.R.id.btn_love, "field 'mbtnLove'", ImageView.class);
    target.mbtnShare = Utils.findRequiredViewAsType(source, com.tallania.news.qianxinan.R.id.btn_share, "field 'mbtnShare'", ImageView.class);
    target.mReloadTv = Utils.findRequiredViewAsType(source, com.tallania.news.qianxinan.R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    target.mReloadBt = Utils.findRequiredView(source, com.tallania.news.qianxinan.R.id.reload_bt, "field 'mReloadBt'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiaryDetailFragment target = this.target;
    // unbind works once: target is cleared before the fields, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same nine fields set in the constructor are nulled, so any use after unbinding meets
    // null.
    target.mViewTitle = null;
    target.mViewDate = null;
    target.mWebView = null;
    target.mViewLoading = null;
    target.mViewReload = null;
    target.mbtnLove = null;
    target.mbtnShare = null;
    target.mReloadTv = null;
    target.mReloadBt = null;
  }
}
