// Replacement for MagicIndicator: dp to px.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
	public static int dip2px(Context c, double dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5);
	}
}
