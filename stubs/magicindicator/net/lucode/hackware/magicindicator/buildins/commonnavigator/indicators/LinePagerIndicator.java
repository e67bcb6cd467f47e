// Replacement for MagicIndicator: a line under the current title that follows the page scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
	public static final int MODE_MATCH_EDGE = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lineHeight, yOffset = Float.MAX_VALUE, offset;
	private ViewGroup titles;
	private int position;

	public LinePagerIndicator(Context c) {
		super(c);
	}

	// The line always spans the title's full width (the only mode).
	public void setMode(int mode) {
	}

	public void setColors(Integer... colors) {
		paint.setColor(colors[0]);
	}

	public void setLineHeight(float px) {
		lineHeight = px;
	}

	// The line's top, from the top edge; unset, the line sits at the bottom.
	public void setYOffset(float px) {
		yOffset = px;
	}

	@Override
	public void onPageScrolled(ViewGroup t, int pos, float off) {
		titles = t;
		position = pos;
		offset = off;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		int n = titles == null ? 0 : titles.getChildCount();
		if (position >= n)
			return;
		View a = titles.getChildAt(position), b = titles.getChildAt(Math.min(position + 1, n - 1));
		float top = Math.min(yOffset, getHeight() - lineHeight);
		c.drawRect(a.getLeft() + (b.getLeft() - a.getLeft()) * offset, top,
				a.getRight() + (b.getRight() - a.getRight()) * offset, top + lineHeight, paint);
	}
}
