/*
 * Replaces the activity's bills with the first page on the main thread, redraws the list, and sets
 * the refresh view's empty and load-more state.
 */
package com.telbetia.android.holly.uc.store;

import java.util.List;

class RefreshSuccessTask implements Runnable {

	final RefreshCallback callback;
	final List items;

	RefreshSuccessTask(final RefreshCallback callback,final List items) {
		this.callback = callback;
		this.items = items;
	}

	@Override
	public void run() {
		callback.listener.activity.sparePartBills.clear();
		callback.listener.activity.sparePartBills.addAll(items);
		callback.listener.activity.billsAdapter.notifyDataSetChanged();
		// The empty view is enabled only when the page came back with no rows.
		if (callback.listener.activity.sparePartBills.size() == 0) {
			callback.listener.activity.refreshView.enableEmptyView(true);
		} else {
			callback.listener.activity.refreshView.enableEmptyView(false);
		}

		// Fewer than 10 rows means there are no more pages: 3 rows mark loading complete, while 10
		// keep load-more open.
		callback.listener.activity.refreshView.setLoadComplete(items.size() >= 10 ? false : true);
		callback.listener.activity.refreshView.stopRefresh();
	}

}
