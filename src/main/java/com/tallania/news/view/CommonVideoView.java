/*
 * Wraps a VideoView that fills the frame, and toggles its playback whenever the frame is tapped.
 */
package com.tallania.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A VideoView in a frame; a tap pauses or resumes playback.
 */
public class CommonVideoView extends FrameLayout implements View.OnClickListener {
	private final VideoView mVideoView;

	public CommonVideoView(Context context) {
		this(context, null);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoView = new VideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// The frame registers itself as the click listener, so onClick toggles play and pause.
		setOnClickListener(this);
	}

	/** Plays the local video file at localPath. */
	public void start(String localPath) {
		// Replaces whatever path was set before and begins playing at once.
		mVideoView.setVideoPath(localPath);
		mVideoView.start();
	}

	@Override
	public void onClick(View v) {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
	}
}
