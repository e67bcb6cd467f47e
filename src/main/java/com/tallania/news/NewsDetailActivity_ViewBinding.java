/*
 * Binds the views of NewsDetailActivity's layout to its fields and clears them again, in the form
 * ButterKnife generates. Construction looks up each id under a root view, by default the window's
 * decor view, and stores the result in the matching field. unbind, allowed once, forgets the
 * activity and nulls the same fields in the same order.
 */
package com.tallania.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebView;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; that null marks the binding as released.
   */
  private NewsDetailActivity target;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    // Using the decor view lets ids from both the title bar and the content be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    // Typed lookups throw IllegalStateException when the id is missing or the view has another
    // class, and the message names the quoted field that failed. Fields assigned before the
    // failure stay set.
    target.mTitlebar_bt = Utils.findRequiredViewAsType(source, R.id.titlebar_bt, "field 'mTitlebar_bt'", ImageButton.class);
    target.mTitlebar_text = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitlebar_text'", TextView.class);
    // These fields take plain View lookups, so their layout elements may be of any view class.
    // Unlike the music player binding, the share button here is a plain View.
    target.mViewLoading = Utils.findRequiredView(source, R.id.list_loading_view, "field 'mViewLoading'");
    target.mViewReload = Utils.findRequiredView(source, R.id.reload_layout, "field 'mViewReload'");
    target.mReloadBt = Utils.findRequiredView(source, R.id.reload_bt, "field 'mReloadBt'");
    target.mbtnShare = Utils.findRequiredView(source, R.id.btn_share, "field 'mbtnShare'");
    target.mAuthor_info = Utils.findRequiredView(source, R.id.author_info, "field 'mAuthor_info'");
    target.mbtnLove = Utils.findRequiredViewAsType(source, R.id.btn_love, "field 'mbtnLove'", ImageView.class);
    target.mbtnComment = Utils.findRequiredViewAsType(source, R.id.btn_comment, "field 'mbtnComment'", ImageView.class);
    target.mbtnSize = Utils.findRequiredViewAsType(source, R.id.btn_size, "field 'mbtnSize'", ImageView.class);
    target.mbtnCollect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'mbtnCollect'", ImageView.class);
    target.mWebProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progressBar, "field 'mWebProgressBar'", ProgressBar.class);
    target.mLoveTv = Utils.findRequiredViewAsType(source, R.id.loveTv, "field 'mLoveTv'", TextView.class);
    target.mVisitTv = Utils.findRequiredViewAsType(source, R.id.visitTv, "field 'mVisitTv'", TextView.class);
    target.tuijian = Utils.findRequiredViewAsType(source, R.id.tuijian, "field 'tuijian'", TextView.class);
    target.mbtnAttention = Utils.findRequiredViewAsType(source, R.id.btn_attention, "field 'mbtnAttention'", TextView.class);
    target.mReloadTv = Utils.findRequiredViewAsType(source, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    // mTitleTv is bound to the title id, separate from mTitlebar_text, which comes from
    // titlebar_text.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
    target.mAuthorLogo = Utils.findRequiredViewAsType(source, R.id.author_logo, "field 'mAuthorLogo'", CircleImageView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTv'", TextView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.news_scroll, "field 'mScrollView'", ScrollView.class);
    // mWebView comes from web_news and is a VideoEnabledWebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_news, "field 'mWebView'", VideoEnabledWebView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListViewForScrollView.class);
    target.mAd_ListView = Utils.findRequiredViewAsType(source, R.id.ad_list, "field 'mAd_ListView'", ListViewForScrollView.class);
    // noneVideoView is a plain View from nonVideoLayout. videoView must be a ViewGroup, so it can
    // hold child views.
    target.noneVideoView = Utils.findRequiredView(source, R.id.nonVideoLayout, "field 'noneVideoView'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoView'", ViewGroup.class);
    target.mPostCommentBt = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'mPostCommentBt'", ImageView.class);
    target.pinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'pinglun'", TextView.class);
    target.mComment_ListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mComment_ListView'", ListViewForScrollView.class);
    target.comment_empty = Utils.findRequiredViewAsType(source, R.id.comment_empty, "field 'comment_empty'", TextView.class);
    target.mLoadmoreBt = Utils.findRequiredViewAsType(source, R.id.comment_loadmore, "field 'mLoadmoreBt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so this.target can be cleared before the fields are nulled through it.
    NewsDetailActivity target = this.target;
    // A repeated unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled, releasing the activity's references to its views; later reads of
    // these fields see null.
    target.mTitlebar_bt = null;
    target.mTitlebar_text = null;
    target.mViewLoading = null;
    target.mViewReload = null;
    target.mReloadBt = null;
    target.mbtnShare = null;
    target.mAuthor_info = null;
    target.mbtnLove = null;
    target.mbtnComment = null;
    target.mbtnSize = null;
    target.mbtnCollect = null;
    target.mWebProgressBar = null;
    target.mLoveTv = null;
    target.mVisitTv = null;
    target.tuijian = null;
    target.mbtnAttention = null;
    target.mReloadTv = null;
    target.mTitleTv = null;
    target.mAuthorLogo = null;
    target.mDateTv = null;
    target.mAuthorName = null;
    target.mScrollView = null;
    target.mWebView = null;
    target.mList = null;
    target.mAd_ListView = null;
    target.noneVideoView = null;
    target.videoView = null;
    target.mPostCommentBt = null;
    target.pinglun = null;
    target.mComment_ListView = null;
    target.comment_empty = null;
    target.mLoadmoreBt = null;
  }
}
