/*
 * Loads the url from its arguments into the layout's WebView, with JavaScript on and the progress
 * bar handed to MyWebViewClient.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tallania.news.helper.MyWebViewClient;
import com.tallania.news.qianxinan.R;

/**
 * A web page with a loading bar. The title is kept in the arguments for the host, which shows it.
 */
public class WebViewFragment extends BaseFragment {

	/**
	 * Create it through this factory, because onViewCreated reads the url from the arguments set
	 * here.
	 */
	public static WebViewFragment newInstance(String url, String title) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_web_page;
	}

	/**
	 * Setup waits for onViewCreated, where the inflated view is passed in.
	 */
	@Override
	protected void init() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.web_progressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(webView, progress));
		webView.loadUrl(getArguments().getString("url"));
	}
}
