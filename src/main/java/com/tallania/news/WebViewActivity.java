package com.tallania.news;

import android.view.View;
import android.widget.TextView;

import com.tallania.news.fragments.WebViewFragment;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

/**
 * A pushed link: the title bar with the news title over a WebViewFragment loading "key_url".
 */
public class WebViewActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	public void initView() {
		News news = getIntent().getParcelableExtra("news");
		((TextView) findViewById(R.id.titlebar_text)).setText(news.getTitle());
		findViewById(R.id.titlebar_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A recreated activity gets its fragment back from the fragment manager.
		if (getSupportFragmentManager().findFragmentById(R.id.webview_container) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.webview_container, WebViewFragment.newInstance(getIntent().getStringExtra("key_url"), news.getTitle()))
					.commit();
		}
	}
}
