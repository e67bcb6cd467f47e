// Replacement for MagicIndicator: a title with a normal and a selected text colour and background.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class MySimplePagerTitleView extends TextView implements IPagerTitleView {
	private int normalColor, selectedColor, normalBg, selectedBg;

	public MySimplePagerTitleView(Context c) {
		super(c);
		setGravity(Gravity.CENTER);
		setSingleLine();
	}

	public void setNormalColor(int c) {
		normalColor = c;
	}

	public void setSelectedColor(int c) {
		selectedColor = c;
	}

	public void setNormalBackground(int resId) {
		normalBg = resId;
	}

	public void setSelectedBackground(int resId) {
		selectedBg = resId;
	}

	@Override
	public void onSelect(boolean selected) {
		setTextColor(selected ? selectedColor : normalColor);
		setBackgroundResource(selected ? selectedBg : normalBg);
	}
}
