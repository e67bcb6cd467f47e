/*
 * Connects CommentFragment's annotated view fields to the views of an inflated layout and detaches
 * them again. The constructor looks up each id in source and casts it to the field's type, failing
 * if a view is missing or has the wrong type; unbind nulls the same fields.
 */
package com.tallania.news.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  @UiThread
  public CommentFragment_ViewBinding(CommentFragment target, View source) {
    this.target = target;

    // The quoted field description is what the lookup reports in its error when the id is absent
    // or the type differs.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackBt_left = Utils.findRequiredViewAsType(source, R.id.backbt_left, "field 'mBackBt_left'", ImageButton.class);
    target.mBackBt_right = Utils.findRequiredViewAsType(source, R.id.backbt_right, "field 'mBackBt_right'", ImageButton.class);
    target.mPostComment = Utils.findRequiredViewAsType(source, R.id.post_replay, "field 'mPostComment'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.replay_list, "field 'mRecyclerView'", RecyclerViewWithFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mBackBt_left = null;
    target.mBackBt_right = null;
    target.mPostComment = null;
    target.mRecyclerView = null;
  }
}
