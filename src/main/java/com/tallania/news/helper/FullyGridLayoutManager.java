package com.tallania.news.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A grid for a RecyclerView inside a ScrollView: while the height is unbounded it lays out every
 * row, and auto-measuring then wraps the RecyclerView around all of them.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	protected int getExtraLayoutSpace(RecyclerView.State state) {
		return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : super.getExtraLayoutSpace(state);
	}
}
