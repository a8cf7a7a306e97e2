/*
 * Appends a loaded page to the activity's bills and redraws the list on the main thread.
 */
package com.telbetia.android.holly.uc.store;

import java.util.List;

class LoadMoreSuccessTask implements Runnable {

	final LoadMoreCallback callback;
	final List items;

	LoadMoreSuccessTask(final LoadMoreCallback callback, final List items) {
		this.callback = callback;
		this.items = items;
	}

	@Override
	public void run() {
		callback.listener.activity.sparePartBills.addAll(items);
		// A page shorter than the requested 10 marks the end: 7 rows set loading complete, while
		// exactly 10 leave further pages open.
		if (items.size() < 10) {
			callback.listener.activity.refreshView.setLoadComplete(true);
		} else {
			callback.listener.activity.refreshView.setLoadComplete(false);
		}

		callback.listener.activity.billsAdapter.notifyDataSetChanged();
	}
}
