/*
 * Fills PhotoUploadActivity's view fields: the constructor looks up each required id in a root
 * view, by default the window's decor view, and assigns the cast view to the matching field. A
 * missing view fails with the field's name. unbind() nulls the same fields and throws if called a
 * second time.
 */
package com.tallania.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;

public class PhotoUploadActivity_ViewBinding implements Unbinder {
  private PhotoUploadActivity target;

  @UiThread
  public PhotoUploadActivity_ViewBinding(PhotoUploadActivity target) {
    // The decor view is the root here, so the binding must happen after the activity's layout is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoUploadActivity_ViewBinding(PhotoUploadActivity target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.content_Et, "field 'mContent'", EditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_Et, "field 'mTitle'", EditText.class);
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.titlebar_bt, "field 'mBackBt'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitlebar_text = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitlebar_text'", TextView.class);
    target.mTitlebar_rTv = Utils.findRequiredViewAsType(source, R.id.toolbarRight_tv, "field 'mTitlebar_rTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoUploadActivity target = this.target;
    // target is nulled on the first unbind, which makes a second call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mTitle = null;
    target.mBackBt = null;
    target.mRecyclerView = null;
    target.mTitlebar_text = null;
    target.mTitlebar_rTv = null;
  }
}
