/*
 * Keeps detached page views in one SparseArray per view type, keyed by position, so they can be
 * handed back for reuse. setViewTypeCount must run first, because it creates the arrays that every
 * other method reads. With a single type, all views go through currentScrapViews.
 */
package com.telbetia.phone.ui.widget.recycle;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewRecycler.
 */
public class ViewRecycler {

	private View[] activeViews = new View[0];
	private int[] activeViewTypes = new int[0];
	private SparseArray<View>[] scrapViews;
	private SparseArray<View> currentScrapViews;
	private int viewTypeCount;

	/**
	 * Keeps at most activeViews.length entries per type, removing those with the highest position
	 * keys first; with 3 stored and a length of 1, the top 2 keys go.
	 */
	private void trimExcessScrap() {
		final int scrapCount = activeViews.length;
		final int viewTypeCount = this.viewTypeCount;
		final SparseArray<View>[] scrapViews = this.scrapViews;

		for (int i = 0; i < viewTypeCount; ++i) {
			final SparseArray<View> scrap = scrapViews[i];
			final int scrapSize = scrap.size();
			final int extras = scrapSize - scrapCount;
			int j = scrapSize - 1;
			for (int l = 0; l < extras; ++l) {
				scrap.remove(scrap.keyAt(j--));
			}
		}
	}

	/**
	 * Prefers the view stored under the exact position; otherwise it returns the view with the
	 * largest key, since SparseArray keys are sorted ascending. With keys 2 and 7 and position 4,
	 * the view under 7 is returned and removed.
	 */
	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		final int size = scrapViews.size();
		if (size > 0) {
			for (int i = 0; i < size; ++i) {
				final int idx = scrapViews.keyAt(i);
				final View view = scrapViews.get(idx);
				if (idx == position) {
					scrapViews.remove(idx);
					return view;
				}
			}
			final int index = size - 1;
			final View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		}
		return null;
	}

	@SuppressLint("NewApi")
	void addScrapView(View scrap, int position, int viewType) {
		if (viewTypeCount == 1)
			currentScrapViews.put(position, scrap);
		else
			scrapViews[viewType].put(position, scrap);

		// Clearing the accessibility delegate keeps a reused view from carrying over the previous
		// page's accessibility handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			scrap.setAccessibilityDelegate(null);
	}

	View getScrapView(int position, int viewType) {
		if (viewTypeCount == 1)
			return retrieveFromScrap(currentScrapViews, position);
		else if (viewType >= 0 && viewType < scrapViews.length)
			return retrieveFromScrap(scrapViews[viewType], position);
		return null;
	}

	@SuppressLint("NewApi")
	void moveActiveToScrap() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewTypes = this.activeViewTypes;
		final boolean multiScrap = viewTypeCount > 1;
		SparseArray<View> scrapViews = currentScrapViews;
		final int count = activeViews.length;
		// Slots are cleared before recycling, so a view is never held in both the active and the
		// scrap lists; types below 0 are dropped.
		for (int i = count - 1; i >= 0; --i) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];

				activeViews[i] = null;
				activeViewTypes[i] = -1;

				if (shouldRecycleViewType(whichScrap)) {
					if (multiScrap)
						scrapViews = this.scrapViews[whichScrap];
					scrapViews.put(i, victim);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						victim.setAccessibilityDelegate(null);
				}
			}
		}
		trimExcessScrap();
	}

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1)
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		// One empty array per type; index 0 doubles as the single-type store.
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++)
			scrapViews[i] = new SparseArray<View>();
		this.viewTypeCount = viewTypeCount;
		currentScrapViews = scrapViews[0];
		this.scrapViews = scrapViews;
	}

	protected boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}
}
