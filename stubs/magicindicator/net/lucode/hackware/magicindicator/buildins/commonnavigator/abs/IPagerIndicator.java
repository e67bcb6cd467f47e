// Replacement for MagicIndicator: a View drawn over the titles that marks the current page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
	// position plus offset (0..1 towards the next page) within the row of titles
	void onPageScrolled(ViewGroup titles, int position, float offset);
}
