package com.tallania.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tallania.news.MainActivity2;
import com.tallania.news.ServerCase;
import com.tallania.news.qianxinan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The account's pages and dialogs across their lifecycle. */
public class UserPagesTest extends ServerCase {

	/** The password-recovery dialog is still one after its activity is made again (a rotation). */
	@Test
	public void recoveryDialogSurvivesRecreation() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		RegisterFragment.newInstance(true, "13800000000").show(c.get().getSupportFragmentManager(), "register");
		shadowOf(Looper.getMainLooper()).idle();
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		RegisterFragment f = (RegisterFragment) c.get().getSupportFragmentManager().findFragmentByTag("register");
		assertEquals("找回密码", ((TextView) f.getDialog().findViewById(R.id.title_tv)).getText().toString());
	}

	/** Leaving an author's page before the server answers: the late replies are dropped. */
	@Test
	public void authorPageLeftBeforeReplies() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
				.putExtra("cmd", "getotheruser").putExtra("authorId", 1).putExtra("authorName", "演示用户");
		ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class, i).setup();
		c.pause().stop().destroy();
		long end = System.currentTimeMillis() + 1500;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** The "mine" pages' view made again (back from the back stack) still has its three pages. */
	@Test
	public void minePagesRebuiltKeepThree() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment f = UserInfoFragment.newInstance();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		assertEquals(3, ((ViewPager) f.getView().findViewById(R.id.userViewPager)).getAdapter().getCount());
	}
}
