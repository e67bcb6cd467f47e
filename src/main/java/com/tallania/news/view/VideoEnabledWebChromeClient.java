/*
 * Swaps the page view for the full-screen video view when WebView shows a custom view, swaps back
 * when it hides it, and mirrors load progress on a bar.
 */
package com.tallania.news.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's full-screen video in videoView in place of nonVideoView, and the load progress
 * in the progress bar.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
	private final View mNonVideoView;
	private final ViewGroup mVideoView;
	private final ProgressBar mProgress;
	private View mCustomView;
	private CustomViewCallback mCallback;

	public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoView, ProgressBar progress) {
		mNonVideoView = nonVideoView;
		mVideoView = videoView;
		mProgress = progress;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Kept so onHideCustomView can remove this same view and tell WebView through the callback
		// that it is gone.
		mCustomView = view;
		mCallback = callback;
		mNonVideoView.setVisibility(View.INVISIBLE);
		mVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		// WebView may call this with no custom view shown.
		if (mCustomView == null) {
			return;
		}
		mVideoView.removeView(mCustomView);
		mVideoView.setVisibility(View.GONE);
		mNonVideoView.setVisibility(View.VISIBLE);
		mCallback.onCustomViewHidden();
		// Cleared last, so a second hide call returns early instead of removing the view and
		// calling back again.
		mCustomView = null;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mProgress.setProgress(newProgress);
		// The bar hides once progress reaches 100: 40 shows it, 100 hides it.
		mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
