package com.tallania.news.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.MusicPlayerActivity;
import com.tallania.news.NewsDetailActivity;
import com.tallania.news.ServerCase;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsDetailFragmentTest extends ServerCase {

	private static final List<Class<? extends Activity>> HOSTS = Arrays.asList(MainActivity2.class, NewsDetailActivity.class);

	/** The article as the lists open it (MainActivity2) and as a push opens it (NewsDetailActivity). */
	private static Activity open(Class<? extends Activity> host, String id, String content, String love) {
		News n = new News();
		n.setId(id);
		n.setType(1);
		n.setContent(content);
		n.setVisit("0");
		n.setLove(love);
		return Robolectric.buildActivity(host, new Intent().putExtra("news", n)).setup().get();
	}

	/** An item that carries its content is shown without getdetail, and the loading view goes. */
	@Test
	public void itemWithContentHidesLoading() throws Exception {
		Activity a = open(MainActivity2.class, "2", "<p>x</p>", "0");
		idleUntil(() -> a.findViewById(R.id.list_loading_view).getVisibility() != View.VISIBLE);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.list_loading_view).getVisibility());
	}

	/** An item or a diary without content whose getdetail fails offers reload in place of the spinner. */
	@Test
	public void failedDetailOffersReload() throws Exception {
		for (Class<? extends Activity> host : HOSTS) {
			Activity a = open(host, "999", null, "0");
			idleUntil(() -> a.findViewById(R.id.reload_layout).getVisibility() == View.VISIBLE);
			assertEquals(host.getName(), View.VISIBLE, a.findViewById(R.id.reload_layout).getVisibility());
			assertEquals(host.getName(), View.INVISIBLE, a.findViewById(R.id.list_loading_view).getVisibility());
		}
		Diary d = new Diary();
		d.setId("999");
		FragmentActivity b = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		b.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DiaryDetailFragment.newInstance(d)).commitNow();
		idleUntil(() -> b.findViewById(R.id.reload_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, b.findViewById(R.id.reload_layout).getVisibility());
	}

	/** A like on an item counted in 万 keeps that count. */
	@Test
	public void likeOfMany() throws Exception {
		for (Class<? extends Activity> host : HOSTS) {
			// an item of its own each time, as a like is remembered
			Activity a = open(host, host == MainActivity2.class ? "2" : "1", "<p>x</p>", "12000");
			ShadowToast.reset();
			a.findViewById(R.id.btn_love).performClick();
			idleUntil(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(host.getName(), "点赞：1.2万", ((TextView) a.findViewById(R.id.loveTv)).getText().toString());
		}
	}

	/** After a failed comment fetch the first comment posted shows, under an article and an audio item. */
	@Test
	public void firstCommentAfterFailedFetch() throws Exception {
		User user = new User();
		Parser.parseUser(call(Protocol.genUserLogin(), Arrays.asList(p("name", "13800000000"), p("pwd", "123456"))), 200, user);
		App.instance().setUser(user);
		String server = Protocol.BASE_URL;
		for (Class<? extends Activity> host : Arrays.asList(MainActivity2.class, NewsDetailActivity.class, MusicPlayerActivity.class)) {
			Protocol.BASE_URL = "http://127.0.0.1:1/";
			Activity a = open(host, host == MusicPlayerActivity.class ? "5" : "2", "<p>x</p>", "0");
			idleUntil(() -> a.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
			Protocol.BASE_URL = server;
			a.findViewById(R.id.comment_empty).performClick();
			Dialog input = ShadowDialog.getLatestDialog();
			((EditText) input.findViewById(R.id.input)).setText("沙发");
			input.findViewById(R.id.input_send).performClick();
			ListView comments = a.findViewById(R.id.comment_list);
			idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
			assertEquals(host.getName(), 1, comments.getAdapter().getCount());
		}
	}
}
