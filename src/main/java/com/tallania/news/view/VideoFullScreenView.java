package com.tallania.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills all the space it is given, whatever the video's aspect ratio.
 */
public class VideoFullScreenView extends VideoView {

	public VideoFullScreenView(Context context) {
		super(context);
	}

	public VideoFullScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	public void playVideo(String path) {
		setVideoPath(path);
		start();
	}
}
