package com.tallania.news.view.RecyclerViewWithFooter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallania.news.qianxinan.R;

/**
 * A RecyclerView that shows header views above the adapter's items and a footer below them. The
 * footer (the rows of NewsListFragment.PullToRefreshFootItem) shows a spinner while more can be
 * loaded, or an end text. Scrolling to the last item asks the OnLoadMoreListener for more, unless
 * the footer is in its end state.
 */
public class RecyclerViewWithFooter extends RecyclerView {
	// Header i has view type TYPE_FOOTER + 1 + i.
	private static final int TYPE_FOOTER = Integer.MIN_VALUE;

	public interface OnMyItemClickListener {
		void onItemClick(View view, int position);
	}

	private final List<View> mHeaders = new ArrayList<View>();
	private final View mFooter;
	private final View mProgressBar;
	private final TextView mEndTextView;
	private final View mLoadingText;
	private boolean mShowFooter = true;
	private boolean mEnd;
	private OnLoadMoreListener mLoadMoreListener;

	public RecyclerViewWithFooter(Context context) {
		this(context, null);
	}

	public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No parent: without a LayoutManager yet, RecyclerView can't make layout params.
		mFooter = LayoutInflater.from(context).inflate(R.layout.rv_with_footer_loading, null, false);
		mFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mProgressBar = mFooter.findViewById(R.id.rv_with_footer_loading_progress);
		mEndTextView = (TextView) mFooter.findViewById(R.id.rv_with_footer_loading_end);
		mLoadingText = mFooter.findViewById(R.id.rv_with_footer_loading_load);
	}

	/** Footer shows the spinner with its loading text. */
	public void setLoading() {
		mEnd = false;
		showFooter(View.VISIBLE, View.GONE);
	}

	/** Footer shows text (an empty text keeps the last one) and no more is asked for. */
	public void setEnd(String text) {
		mEnd = true;
		if (!TextUtils.isEmpty(text)) {
			mEndTextView.setText(text);
		}
		showFooter(View.GONE, View.VISIBLE);
	}

	/** The end state of an empty list, with an image above the text (0 for none). */
	public void setEmpty(String text, int drawableRes) {
		mEndTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		setEnd(text);
	}

	/** Hides the footer; an end state stays in force. */
	public void removeEnd() {
		mShowFooter = false;
		update();
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		update();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	private void showFooter(int loading, int end) {
		mProgressBar.setVisibility(loading);
		mLoadingText.setVisibility(loading);
		mEndTextView.setVisibility(end);
		mShowFooter = true;
		update();
	}

	private void update() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(new WrapAdapter(adapter));
	}

	@Override
	public void onScrollStateChanged(int state) {
		if (state == SCROLL_STATE_IDLE && mLoadMoreListener != null && !mEnd
				&& ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
			mLoadMoreListener.onLoadMore();
		}
	}

	/** The headers, then the items of the wrapped adapter, then the footer. */
	private class WrapAdapter extends Adapter<ViewHolder> {
		private final Adapter mInner;

		WrapAdapter(Adapter inner) {
			mInner = inner;
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyItemRangeChanged(start + mHeaders.size(), count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyItemRangeInserted(start + mHeaders.size(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyItemRangeRemoved(start + mHeaders.size(), count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return mHeaders.size() + mInner.getItemCount() + (mShowFooter ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			int i = position - mHeaders.size();
			if (i < 0) {
				return TYPE_FOOTER + 1 + position;
			}
			return i < mInner.getItemCount() ? mInner.getItemViewType(i) : TYPE_FOOTER;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {
				return new ViewHolder(mFooter) {};
			}
			if (viewType <= TYPE_FOOTER + mHeaders.size()) {
				return new ViewHolder(mHeaders.get(viewType - TYPE_FOOTER - 1)) {};
			}
			return mInner.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int i = position - mHeaders.size();
			if (i >= 0 && i < mInner.getItemCount()) {
				mInner.onBindViewHolder(holder, i);
			}
		}
	}
}
