/*
 * Wires the views of a PlayerActivity2 layout into that activity's fields and later clears them.
 * The one-argument constructor passes the window's decor view as the root to the two-argument
 * constructor. That constructor looks up each field by resource id through ButterKnife's Utils,
 * either as a plain View or cast to the field's widget type. The binding holds the activity until
 * unbind, which nulls every field it set and drops its own reference. Because of that, an instance
 * can be unbound only once.
 */
package com.tallania.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebView;

public class PlayerActivity2_ViewBinding implements Unbinder {
  /**
   * The bound activity, kept only between construction and unbind. A null value here marks the
   * binding as already released.
   */
  private PlayerActivity2 target;

  @UiThread
  public PlayerActivity2_ViewBinding(PlayerActivity2 target) {
    // The decor view is the window's root, so every id in the activity's content view can be found
    // beneath it. Build the binding only after the content view is set, or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity2_ViewBinding(PlayerActivity2 target, View source) {
    this.target = target;

    // Fields bound with findRequiredView stay typed as View: the loading view, reload layout,
    // reload button, author areas and divider. The rest go through findRequiredViewAsType with a
    // class, so the found view is cast to it. The quoted "field '...'" text only names the field
    // in the error Utils reports when an id is absent or has another type. Because of that, a
    // missing view stops construction rather than leaving a field null.
    target.mViewLoading = Utils.findRequiredView(source, R.id.list_loading_view, "field 'mViewLoading'");
    target.mViewReload = Utils.findRequiredView(source, R.id.reload_layout, "field 'mViewReload'");
    target.mReloadTv = Utils.findRequiredViewAsType(source, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    target.mReloadBt = Utils.findRequiredView(source, R.id.reload_bt, "field 'mReloadBt'");
    // Field names and ids differ in places, such as mBackBt for paly_backBt and mPlayer for jc.
    // Only the id has to exist in the layout.
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.paly_backBt, "field 'mBackBt'", ImageButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitleTv'", TextView.class);
    target.video_time = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'video_time'", TextView.class);
    target.video_desc = Utils.findRequiredViewAsType(source, R.id.video_desc, "field 'video_desc'", TextView.class);
    target.mDescWebView = Utils.findRequiredViewAsType(source, R.id.video_desc_webview, "field 'mDescWebView'", VideoEnabledWebView.class);
    target.mVideoLove = Utils.findRequiredViewAsType(source, R.id.video_love, "field 'mVideoLove'", TextView.class);
    target.mVideoVisit = Utils.findRequiredViewAsType(source, R.id.video_visit, "field 'mVideoVisit'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListViewForScrollView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.video_scroll, "field 'mScrollView'", ScrollView.class);
    target.mShareLayout = Utils.findRequiredViewAsType(source, R.id.shareLayout, "field 'mShareLayout'", LinearLayout.class);
    target.mRetryBt = Utils.findRequiredViewAsType(source, R.id.retryBt, "field 'mRetryBt'", ImageView.class);
    target.mbtnShareWeixin = Utils.findRequiredViewAsType(source, R.id.shareToWeixin, "field 'mbtnShareWeixin'", ImageView.class);
    target.mbtnShareQQ = Utils.findRequiredViewAsType(source, R.id.shareToQQ, "field 'mbtnShareQQ'", ImageView.class);
    target.mbtnShareToFriend = Utils.findRequiredViewAsType(source, R.id.shareToFriend, "field 'mbtnShareToFriend'", ImageView.class);
    target.mbtnShareQzone = Utils.findRequiredViewAsType(source, R.id.shareToQzone, "field 'mbtnShareQzone'", ImageView.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", ImageView.class);
    target.btn_size = Utils.findRequiredViewAsType(source, R.id.btn_size, "field 'btn_size'", ImageView.class);
    target.btn_love = Utils.findRequiredViewAsType(source, R.id.btn_love, "field 'btn_love'", ImageView.class);
    target.btn_hide = Utils.findRequiredViewAsType(source, R.id.btn_hide, "field 'btn_hide'", ImageView.class);
    target.btn_Collect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'btn_Collect'", ImageView.class);
    target.mbtnComment = Utils.findRequiredViewAsType(source, R.id.btn_comment, "field 'mbtnComment'", ImageView.class);
    target.info_ly = Utils.findRequiredViewAsType(source, R.id.info_ly, "field 'info_ly'", LinearLayout.class);
    target.mAd_ListView = Utils.findRequiredViewAsType(source, R.id.ad_list, "field 'mAd_ListView'", ListViewForScrollView.class);
    target.tuijian = Utils.findRequiredViewAsType(source, R.id.tuijian, "field 'tuijian'", TextView.class);
    target.mAuthor_info = Utils.findRequiredView(source, R.id.author_info, "field 'mAuthor_info'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.mAuthor_ly = Utils.findRequiredView(source, R.id.author_ly, "field 'mAuthor_ly'");
    target.mAuthorLogo = Utils.findRequiredViewAsType(source, R.id.author_logo, "field 'mAuthorLogo'", CircleImageView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mbtnAttention = Utils.findRequiredViewAsType(source, R.id.btn_attention, "field 'mbtnAttention'", TextView.class);
    // The video player is a JZVideoPlayerStandard widget from the jzvd library. It is looked up
    // like any other view.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.jc, "field 'mPlayer'", JZVideoPlayerStandard.class);
    target.mComment_ListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mComment_ListView'", ListViewForScrollView.class);
    target.pinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'pinglun'", TextView.class);
    target.comment_empty = Utils.findRequiredViewAsType(source, R.id.comment_empty, "field 'comment_empty'", TextView.class);
    target.mPostCommentBt = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'mPostCommentBt'", ImageView.class);
    target.mLoadmoreBt = Utils.findRequiredViewAsType(source, R.id.comment_loadmore, "field 'mLoadmoreBt'", TextView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.comment_fragment, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity2 target = this.target;
    // A second call to unbind throws here instead of passing silently, since the first call
    // already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared. The local copy still reaches the
    // activity for the assignments that follow.
    this.target = null;

    // Each field set in the constructor is nulled here, in the same order, so the activity keeps
    // no view references after unbinding. A field added to one list must also be added to the
    // other.
    target.mViewLoading = null;
    target.mViewReload = null;
    target.mReloadTv = null;
    target.mReloadBt = null;
    target.mBackBt = null;
    target.mTitleTv = null;
    target.video_time = null;
    target.video_desc = null;
    target.mDescWebView = null;
    target.mVideoLove = null;
    target.mVideoVisit = null;
    target.mList = null;
    target.mScrollView = null;
    target.mShareLayout = null;
    target.mRetryBt = null;
    target.mbtnShareWeixin = null;
    target.mbtnShareQQ = null;
    target.mbtnShareToFriend = null;
    target.mbtnShareQzone = null;
    target.btn_share = null;
    target.btn_size = null;
    target.btn_love = null;
    target.btn_hide = null;
    target.btn_Collect = null;
    target.mbtnComment = null;
    target.info_ly = null;
    target.mAd_ListView = null;
    target.tuijian = null;
    target.mAuthor_info = null;
    target.divider = null;
    target.mAuthor_ly = null;
    target.mAuthorLogo = null;
    target.mAuthorName = null;
    target.mbtnAttention = null;
    target.mPlayer = null;
    target.mComment_ListView = null;
    target.pinglun = null;
    target.comment_empty = null;
    target.mPostCommentBt = null;
    target.mLoadmoreBt = null;
    target.mFrameLayout = null;
  }
}
