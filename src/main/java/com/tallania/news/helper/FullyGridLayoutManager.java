package com.tallania.news.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid for a RecyclerView inside a ScrollView. GridLayoutManager auto-measures (support 23.2 and
 * later): under the ScrollView's unbounded height it lays out and measures every child, so the
 * RecyclerView wraps its whole content.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}
}
