/*
 * Binds the views of MusicPlayerActivity's layout to its fields and clears them again, in the form
 * ButterKnife generates. The one-argument constructor searches the window's decor view. The
 * two-argument one searches any root it is given, looks up each id and stores the view in the
 * matching field, using a typed lookup where the field needs a specific class. unbind may follow
 * once: it drops the stored activity, then nulls every bound field, so the activity no longer
 * holds the views.
 */
package com.tallania.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.ListViewForScrollView;
import com.tallania.news.view.VideoEnabledWebView;

public class MusicPlayerActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, and that null is how a repeated unbind is
   * detected.
   */
  private MusicPlayerActivity target;

  @UiThread
  public MusicPlayerActivity_ViewBinding(MusicPlayerActivity target) {
    // The decor view is the root of the whole window, so ids in both the title bar and the content
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlayerActivity_ViewBinding(MusicPlayerActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent under source. The typed form also throws when the view has another class. Binding
    // therefore stops at the first missing or mismatched view, and fields assigned before it stay
    // set.
    target.mTitlebar_bt = Utils.findRequiredViewAsType(source, R.id.titlebar_bt, "field 'mTitlebar_bt'", ImageButton.class);
    target.mStopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'mStopButton'", ImageButton.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.startButton, "field 'mStartButton'", ImageButton.class);
    target.mMusic_time = Utils.findRequiredViewAsType(source, R.id.music_time, "field 'mMusic_time'", TextView.class);
    target.mMusic_date = Utils.findRequiredViewAsType(source, R.id.music_date, "field 'mMusic_date'", TextView.class);
    target.mMusic_reder = Utils.findRequiredViewAsType(source, R.id.music_reder, "field 'mMusic_reder'", TextView.class);
    target.mCurrent_time = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrent_time'", TextView.class);
    target.mTitlebar_text = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitlebar_text'", TextView.class);
    // Field name and id differ here: the author text comes from the music_from view.
    target.mMusic_author = Utils.findRequiredViewAsType(source, R.id.music_from, "field 'mMusic_author'", TextView.class);
    target.mMusicName = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'mMusicName'", TextView.class);
    target.mMusicName1 = Utils.findRequiredViewAsType(source, R.id.music_name1, "field 'mMusicName1'", TextView.class);
    target.mMusic_desc = Utils.findRequiredViewAsType(source, R.id.music_desc, "field 'mMusic_desc'", TextView.class);
    target.mReloadTv = Utils.findRequiredViewAsType(source, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    // Plain View lookups fill these fields with no class check, so a view of any class with the id
    // is accepted.
    target.mReloadBt = Utils.findRequiredView(source, R.id.reload_bt, "field 'mReloadBt'");
    target.mAuthor_info = Utils.findRequiredView(source, R.id.author_info, "field 'mAuthor_info'");
    target.mAuthorLogo = Utils.findRequiredViewAsType(source, R.id.author_logo, "field 'mAuthorLogo'", CircleImageView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mbtnAttention = Utils.findRequiredViewAsType(source, R.id.btn_attention, "field 'mbtnAttention'", TextView.class);
    // The lyrics view and the author description are both VideoEnabledWebView instances, not text
    // views.
    target.mWebView_lrc = Utils.findRequiredViewAsType(source, R.id.music_lrc, "field 'mWebView_lrc'", VideoEnabledWebView.class);
    target.mAuthor_desc = Utils.findRequiredViewAsType(source, R.id.author_desc, "field 'mAuthor_desc'", VideoEnabledWebView.class);
    target.mViewLoading = Utils.findRequiredView(source, R.id.list_loading_view, "field 'mViewLoading'");
    target.mViewReload = Utils.findRequiredView(source, R.id.reload_layout, "field 'mViewReload'");
    // The music image field is bound to the author_img view.
    target.mMusic_img = Utils.findRequiredViewAsType(source, R.id.author_img, "field 'mMusic_img'", ImageView.class);
    target.mBtn_love = Utils.findRequiredViewAsType(source, R.id.btn_love, "field 'mBtn_love'", ImageView.class);
    target.mbtnCollect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'mbtnCollect'", ImageView.class);
    target.mbtnComment = Utils.findRequiredViewAsType(source, R.id.btn_comment, "field 'mbtnComment'", ImageView.class);
    target.mBtn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mBtn_share'", ImageView.class);
    // The four share targets are bound as LinearLayout rows, not as image views.
    target.mbtnShareWeixin = Utils.findRequiredViewAsType(source, R.id.shareToWeixin, "field 'mbtnShareWeixin'", LinearLayout.class);
    target.mbtnShareQQ = Utils.findRequiredViewAsType(source, R.id.shareToQQ, "field 'mbtnShareQQ'", LinearLayout.class);
    target.mbtnShareSina = Utils.findRequiredViewAsType(source, R.id.shareToSina, "field 'mbtnShareSina'", LinearLayout.class);
    target.mbtnShareMore = Utils.findRequiredViewAsType(source, R.id.shareMore, "field 'mbtnShareMore'", LinearLayout.class);
    // mList, mAd_ListView and mComment_ListView are all bound as ListViewForScrollView.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListViewForScrollView.class);
    target.tuijian = Utils.findRequiredViewAsType(source, R.id.tuijian, "field 'tuijian'", TextView.class);
    target.mAd_ListView = Utils.findRequiredViewAsType(source, R.id.ad_list, "field 'mAd_ListView'", ListViewForScrollView.class);
    // Bound as a SeekBar rather than a plain progress bar.
    target.mMusicProgress = Utils.findRequiredViewAsType(source, R.id.music_progress, "field 'mMusicProgress'", SeekBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.music_scroll, "field 'mScrollView'", ScrollView.class);
    target.mComment_ListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mComment_ListView'", ListViewForScrollView.class);
    target.pinglun = Utils.findRequiredViewAsType(source, R.id.pinglun, "field 'pinglun'", TextView.class);
    target.comment_empty = Utils.findRequiredViewAsType(source, R.id.comment_empty, "field 'comment_empty'", TextView.class);
    target.mPostCommentBt = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'mPostCommentBt'", ImageView.class);
    target.mLoadmoreBt = Utils.findRequiredViewAsType(source, R.id.comment_loadmore, "field 'mLoadmoreBt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so this.target can be cleared before the fields are nulled through
    // the copy.
    MusicPlayerActivity target = this.target;
    // A second call finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views; activity code that reads
    // these fields after unbind sees null.
    target.mTitlebar_bt = null;
    target.mStopButton = null;
    target.mStartButton = null;
    target.mMusic_time = null;
    target.mMusic_date = null;
    target.mMusic_reder = null;
    target.mCurrent_time = null;
    target.mTitlebar_text = null;
    target.mMusic_author = null;
    target.mMusicName = null;
    target.mMusicName1 = null;
    target.mMusic_desc = null;
    target.mReloadTv = null;
    target.mReloadBt = null;
    target.mAuthor_info = null;
    target.mAuthorLogo = null;
    target.mAuthorName = null;
    target.mbtnAttention = null;
    target.mWebView_lrc = null;
    target.mAuthor_desc = null;
    target.mViewLoading = null;
    target.mViewReload = null;
    target.mMusic_img = null;
    target.mBtn_love = null;
    target.mbtnCollect = null;
    target.mbtnComment = null;
    target.mBtn_share = null;
    target.mbtnShareWeixin = null;
    target.mbtnShareQQ = null;
    target.mbtnShareSina = null;
    target.mbtnShareMore = null;
    target.mList = null;
    target.tuijian = null;
    target.mAd_ListView = null;
    target.mMusicProgress = null;
    target.mScrollView = null;
    target.mComment_ListView = null;
    target.pinglun = null;
    target.comment_empty = null;
    target.mPostCommentBt = null;
    target.mLoadmoreBt = null;
  }
}
