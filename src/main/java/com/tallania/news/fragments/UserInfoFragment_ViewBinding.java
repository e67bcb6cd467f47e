/*
 * Binds UserInfoFragment's @BindView fields to views looked up in the given root view, and clears
 * them again on unbind. Each required lookup throws if its id is absent or, for the typed lookups,
 * if the view is of the wrong class.
 */
package com.tallania.news.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallania.news.qianxinan.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class UserInfoFragment_ViewBinding implements Unbinder {
    private UserInfoFragment target;

    @UiThread
    public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
        this.target = target;

        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.userViewPager, "field 'mViewPager'", ViewPager.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitleTv'", TextView.class);
        target.mRight_tv = Utils.findRequiredViewAsType(source, R.id.toolbarRight_tv, "field 'mRight_tv'", TextView.class);
        target.mDeleteBt = Utils.findRequiredViewAsType(source, R.id.deleteBt, "field 'mDeleteBt'", TextView.class);
        // bottom_toolbar is kept as a plain View, so no type check is made for it.
        target.mBottom_toolbar = Utils.findRequiredView(source, R.id.bottom_toolbar, "field 'mBottom_toolbar'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws because target is nulled before the fields are cleared; after
        // unbinding, the fragment's view fields are null and must not be used.
        UserInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMagicIndicator = null;
        target.mViewPager = null;
        target.mTitleTv = null;
        target.mRight_tv = null;
        target.mDeleteBt = null;
        target.mBottom_toolbar = null;
    }
}
