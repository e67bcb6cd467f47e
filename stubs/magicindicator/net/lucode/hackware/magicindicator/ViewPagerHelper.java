// Replacement for MagicIndicator: keeps the tab bar in step with a ViewPager.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
	public static void bind(final MagicIndicator mi, ViewPager vp) {
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int px) {
				mi.onPageScrolled(position, offset);
			}

			@Override
			public void onPageSelected(int position) {
				mi.onPageSelected(position);
			}
		});
		mi.onPageSelected(vp.getCurrentItem());
	}
}
