/*
 * Looks up the user-editor screen's views inside a root view and stores them in the activity's
 * fields, then clears those fields again on unbind. The one-argument constructor uses the window's
 * decor view as that root. The target reference works as a one-shot guard, so unbind can succeed
 * only once.
 */
package com.tallania.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;

public class UserEditorActivity_ViewBinding implements Unbinder {
  private UserEditorActivity target;

  @UiThread
  public UserEditorActivity_ViewBinding(UserEditorActivity target) {
    // The decor view holds the whole window, so the activity's content layout must already be set
    // when this runs or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserEditorActivity_ViewBinding(UserEditorActivity target, View source) {
    this.target = target;

    // Each lookup is a required one: the quoted field text serves only for the error raised when
    // the id is absent from source, and the AsType form also casts the view to the given class.
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.titlebar_bt, "field 'mBackBt'", ImageButton.class);
    target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.accountTv, "field 'mAccountTv'", TextView.class);
    target.mUserSexTv = Utils.findRequiredViewAsType(source, R.id.usersexTv, "field 'mUserSexTv'", TextView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.nicknameTv, "field 'mNickNameTv'", TextView.class);
    target.mUserDescTv = Utils.findRequiredViewAsType(source, R.id.userdescTv, "field 'mUserDescTv'", TextView.class);
    target.mUserLogoIv = Utils.findRequiredViewAsType(source, R.id.userlogoIv, "field 'mUserLogoIv'", ImageView.class);
    target.mUserBgIvl = Utils.findRequiredViewAsType(source, R.id.userbgIv, "field 'mUserBgIvl'", ImageView.class);
    // The five action rows are bound as plain View, so any widget type in the layout fits them.
    target.mAction_userbg = Utils.findRequiredView(source, R.id.action_userbg, "field 'mAction_userbg'");
    target.mAction_nickname = Utils.findRequiredView(source, R.id.action_editor_nickname, "field 'mAction_nickname'");
    target.mAction_desc = Utils.findRequiredView(source, R.id.action_editor_desc, "field 'mAction_desc'");
    target.mAction_sex = Utils.findRequiredView(source, R.id.action_editor_sex, "field 'mAction_sex'");
    target.mAction_userlogo = Utils.findRequiredView(source, R.id.action_userlogo, "field 'mAction_userlogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserEditorActivity target = this.target;
    // Nulling target before the fields makes a second unbind fail fast instead of quietly running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBt = null;
    target.mAccountTv = null;
    target.mUserSexTv = null;
    target.mNickNameTv = null;
    target.mUserDescTv = null;
    target.mUserLogoIv = null;
    target.mUserBgIvl = null;
    target.mAction_userbg = null;
    target.mAction_nickname = null;
    target.mAction_desc = null;
    target.mAction_sex = null;
    target.mAction_userlogo = null;
  }
}
