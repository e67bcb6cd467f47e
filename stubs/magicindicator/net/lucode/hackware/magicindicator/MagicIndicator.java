// Replacement for MagicIndicator: the tab bar view that holds a CommonNavigator.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
	private CommonNavigator navigator;

	public MagicIndicator(Context c) {
		super(c);
	}

	public MagicIndicator(Context c, AttributeSet a) {
		super(c, a);
	}

	public void setNavigator(CommonNavigator n) {
		removeAllViews();
		navigator = n;
		addView(n, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * The library's version also takes the offset in pixels; this stub drops it.
	 */
	public void onPageScrolled(int position, float offset) {
		if (navigator != null)
			navigator.onPageScrolled(position, offset);
	}

	public void onPageSelected(int position) {
		if (navigator != null)
			navigator.onPageSelected(position);
	}
}
