// Replacement for MagicIndicator: a title (a View) that shows whether its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
	void onSelect(boolean selected);
}
