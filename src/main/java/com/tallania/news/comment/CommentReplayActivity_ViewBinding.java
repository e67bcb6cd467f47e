/*
 * Binds the four views of CommentReplayActivity's layout to its fields and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches the
 * given view. findRequiredViewAsType fails when an id is missing or has the wrong type. unbind
 * works once: it nulls target first, so a second call throws.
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

public class CommentReplayActivity_ViewBinding implements Unbinder {
  private CommentReplayActivity target;

  @UiThread
  public CommentReplayActivity_ViewBinding(CommentReplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentReplayActivity_ViewBinding(CommentReplayActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when that view cannot be bound.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.backbt_left, "field 'mBackBt'", ImageButton.class);
    target.mPostComment = Utils.findRequiredViewAsType(source, R.id.post_replay, "field 'mPostComment'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.replay_list, "field 'mRecyclerView'", RecyclerViewWithFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentReplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mTitleTv = null;
    target.mBackBt = null;
    target.mPostComment = null;
    target.mRecyclerView = null;
  }
}
