package com.tallania.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the detail pages; with a VideoEnabledWebChromeClient its HTML5 videos go full
 * screen.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
