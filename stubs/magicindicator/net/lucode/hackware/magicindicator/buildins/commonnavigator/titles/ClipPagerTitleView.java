// Replacement for MagicIndicator: a title in textColor, in clipColor while its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
	private int color, clipColor;
	private boolean on;

	public ClipPagerTitleView(Context c) {
		super(c);
		setGravity(Gravity.CENTER);
		setSingleLine();
		int p = UIUtil.dip2px(c, 10);
		setPadding(p, 0, p, 0);
	}

	@Override
	public void setTextColor(int c) {
		color = c;
		super.setTextColor(on ? clipColor : c);
	}

	public void setClipColor(int c) {
		clipColor = c;
		super.setTextColor(on ? c : color);
	}

	public void setTextSize(int px) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	/**
	 * The library clips the text colour gradually while the page scrolls; this stub swaps whole
	 * colours on selection.
	 */
	@Override
	public void onSelect(boolean selected) {
		on = selected;
		super.setTextColor(on ? clipColor : color);
	}
}
