/*
 * Ties one ProgressBar's visibility to a WebView's page loads: it is shown when a page starts and
 * hidden when the page finishes or the load reports an error.
 */
package com.tallania.news.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads.
 */
public class MyWebViewClient extends WebViewClient {

	private final ProgressBar mProgress;

	/**
	 * The webView argument is not stored. The progress bar must be non-null, since each callback
	 * uses it.
	 */
	public MyWebViewClient(WebView webView, ProgressBar progress) {
		mProgress = progress;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mProgress.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mProgress.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mProgress.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
