/*
 * Receives the result of a first-page request and posts it to the main thread. Rows go to
 * RefreshSuccessTask, which replaces the list, and a failure goes to RefreshFailureTask. The index
 * argument is not used.
 */
package com.telbetia.android.holly.uc.store;

import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.List;

class RefreshCallback implements IndexedCallback<List<SparePartBills>> {

	final BillsRefreshListener listener;

	RefreshCallback(final BillsRefreshListener listener) {

		this.listener = listener;
	}

	@Override
	public void onItem(final int index, final List<SparePartBills> items) {
		CommonUtils.runOnMainThread(new RefreshSuccessTask(this, items));
	}

	@Override
	public void onFailure(final int index, final String message) {
		CommonUtils.runOnMainThread(new RefreshFailureTask(this, message));
	}

}
