/*
 * Builds, shows and returns a modal spinner dialog in one call, so a caller never holds one that
 * is not yet on screen. The private constructor forces all creation through show, which lays out a
 * padded horizontal row with the spinner and, only when message is non-null, the text.
 */
package com.tallania.news.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message.
 */
public class CustomProgress extends Dialog {

	private CustomProgress(Context context) {
		super(context);
	}

	public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context);
		// Must come before setContentView, because Android rejects a window feature requested
		// after the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels, used both as padding around the row and as the gap between
		// the spinner and the text.
		int pad = Utils.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		if (message != null) {
			TextView text = new TextView(context);
			text.setText(message);
			text.setPadding(pad, 0, 0, 0);
			layout.addView(text);
		}
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
