package com.telbetia.phone.ui.widget.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Implementations are themselves ViewPager.OnPageChangeListener, because this interface
	 * extends it.
	 */
	void setViewPager(ViewPager view);

	void setViewPagerAtItem(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void notifyDataSetChanged();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
