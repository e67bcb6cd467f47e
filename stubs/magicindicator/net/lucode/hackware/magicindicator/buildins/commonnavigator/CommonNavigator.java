// Replacement for MagicIndicator: a row of titles from the adapter with the indicator over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
	private static final int MATCH = LayoutParams.MATCH_PARENT, WRAP = LayoutParams.WRAP_CONTENT;
	private CommonNavigatorAdapter adapter;
	private boolean adjust;
	private LinearLayout titles;
	private IPagerIndicator indicator;
	private HorizontalScrollView scroll;
	private int selected;

	public CommonNavigator(Context c) {
		super(c);
	}

	// true: the titles share the width by weight; false: they scroll sideways.
	public void setAdjustMode(boolean a) {
		adjust = a;
	}

	public void setAdapter(CommonNavigatorAdapter a) {
		adapter = a;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		Context c = getContext();
		int n = adapter.getCount();
		titles = new LinearLayout(c);
		for (int i = 0; i < n; i++)
			titles.addView((View) adapter.getTitleView(c, i), adjust
					? new LinearLayout.LayoutParams(0, MATCH, adapter.getTitleWeight(c, i))
					: new LinearLayout.LayoutParams(WRAP, MATCH));
		FrameLayout row = new FrameLayout(c);
		row.addView(titles, MATCH, MATCH);
		indicator = adapter.getIndicator(c);
		if (indicator != null)
			row.addView((View) indicator, MATCH, MATCH);
		if (adjust) {
			scroll = null;
			addView(row, MATCH, MATCH);
		} else {
			scroll = new HorizontalScrollView(c);
			scroll.setHorizontalScrollBarEnabled(false);
			scroll.setFillViewport(true);
			scroll.addView(row, WRAP, MATCH);
			addView(scroll, MATCH, MATCH);
		}
		onPageSelected(Math.max(0, Math.min(selected, n - 1)));
	}

	public void onPageScrolled(int position, float offset) {
		if (indicator != null)
			indicator.onPageScrolled(titles, position, offset);
	}

	/**
	 * The library tells each title of its scroll progress through onEnter/onLeave and
	 * onSelected/onDeselected; this stub only flips each title's selected flag and moves the
	 * indicator.
	 */
	public void onPageSelected(int position) {
		selected = position;
		for (int i = 0; i < titles.getChildCount(); i++)
			((IPagerTitleView) titles.getChildAt(i)).onSelect(i == position);
		onPageScrolled(position, 0);
		final View t = titles.getChildAt(position);
		if (scroll != null && t != null)
			scroll.post(() -> scroll.smoothScrollTo(t.getLeft() - (scroll.getWidth() - t.getWidth()) / 2, 0));
	}
}
