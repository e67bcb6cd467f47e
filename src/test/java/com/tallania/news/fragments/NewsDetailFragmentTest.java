package com.tallania.news.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallania.news.MainActivity2;
import com.tallania.news.ServerCase;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsDetailFragmentTest extends ServerCase {

	/** An item that carries its content is shown without getdetail, and the loading view goes. */
	@Test
	public void itemWithContentHidesLoading() throws Exception {
		News n = new News();
		n.setId("2");
		n.setType(1);
		n.setContent("<p>x</p>");
		n.setLove("0");
		n.setVisit("0");
		Activity a = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra("news", n)).setup().get();
		idleUntil(() -> a.findViewById(R.id.list_loading_view).getVisibility() != View.VISIBLE);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.list_loading_view).getVisibility());
	}
}
