/*
 * A ProgressBar under its own name for layouts; both constructors pass their arguments up
 * unchanged.
 */
package com.tallania.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinner shown while something loads.
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
