/*
 * Paints a checkbox as a switch: the stock box is hidden, and onDraw draws the track and knob from
 * the checked state.
 */
package com.tallania.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox drawn as a switch: a rounded track with a knob on the right when checked.
 */
public class CheckSwitchButton extends CheckBox {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckSwitchButton(Context context) {
		this(context, null);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the stock drawable only onDraw paints; the minimum size is 48 by 28 dp, scaled
		// by screen density.
		setButtonDrawable(null);
		float d = getResources().getDisplayMetrics().density;
		setMinWidth((int) (48 * d));
		setMinHeight((int) (28 * d));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), r = getHeight() / 2f;
		mPaint.setColor(isChecked() ? 0xff4caf50 : 0xffcccccc);
		canvas.drawRoundRect(new RectF(0, 0, w, 2 * r), r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// Knob radius r - 2 leaves a 2 px rim; a height of 56 gives r 28 and a knob radius of 26.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, mPaint);
	}
}
