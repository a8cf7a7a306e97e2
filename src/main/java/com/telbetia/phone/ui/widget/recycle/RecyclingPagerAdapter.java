/*
 * A ViewPager adapter that reuses page views: a destroyed page's view is handed to a ViewRecycler,
 * keyed by position and item type, and instantiateItem offers such a view back to createView as
 * convertView. The view itself serves as the page key object.
 */
package com.telbetia.phone.ui.widget.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * RecyclingPagerAdapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	static final int INVALID_TYPE = -1;
	private final ViewRecycler recycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	public abstract View createView(int position, View convertView,
			ViewGroup root);

	public int getItemType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		View view = (View) object;
		container.removeView(view);

		int viewType = getItemType(position);
		// Pages whose type is INVALID_TYPE are removed but never kept for reuse.
		if (viewType != INVALID_TYPE)
			recycler.addScrapView(view, position, viewType);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int viewType = getItemType(position);
		View view;
		if (viewType != INVALID_TYPE)
			view = recycler.getScrapView(position, viewType);
		else
			view = null;
		// convertView may be null, either when nothing is in scrap or for INVALID_TYPE, so
		// createView must be able to build a fresh view.
		view = createView(position, view, container);

		container.addView(view);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Pending views are moved to scrap before ViewPager re-queries pages.
		recycler.moveActiveToScrap();
		super.notifyDataSetChanged();
	}

	RecyclingPagerAdapter(ViewRecycler recycler) {
		this.recycler = recycler;
		// getViewTypeCount is read only once, during construction, before any subclass field
		// initializers run, so its result must be fixed and must not depend on those fields.
		recycler.setViewTypeCount(getViewTypeCount());
	}

}
