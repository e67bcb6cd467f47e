/*
 * Connects four view fields of CommentActivity to the views with matching ids and clears them
 * again on unbind. A second unbind throws, since the target is dropped the first time.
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

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // Without a given root, the views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type, naming the
    // field in the message.
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.backbt, "field 'mBackBt'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.replay_list, "field 'mRecyclerView'", RecyclerViewWithFooter.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mPostComment = Utils.findRequiredViewAsType(source, R.id.post_replay, "field 'mPostComment'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields are cleared makes any later unbind fail the check above.
    this.target = null;

    target.mBackBt = null;
    target.mRecyclerView = null;
    target.mTitleTv = null;
    target.mPostComment = null;
  }
}
