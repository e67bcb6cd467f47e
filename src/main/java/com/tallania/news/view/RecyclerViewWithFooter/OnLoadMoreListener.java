package com.tallania.news.view.RecyclerViewWithFooter;

/**
 * Asked for the next page when a RecyclerViewWithFooter is scrolled to its last item.
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
