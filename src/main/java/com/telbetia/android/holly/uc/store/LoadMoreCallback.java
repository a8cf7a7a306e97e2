/*
 * Receives the result of a load-more request and posts it to the main thread. A page goes to
 * LoadMoreSuccessTask to be appended, and a failure message goes to LoadMoreFailureTask. The index
 * argument is not used.
 */
package com.telbetia.android.holly.uc.store;

import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.List;

class LoadMoreCallback implements IndexedCallback<List<SparePartBills>> {

	final BillsRefreshListener listener;

	LoadMoreCallback(final BillsRefreshListener listener) {

		this.listener = listener;
	}

	@Override
	public void onItem(final int index, final List<SparePartBills> items) {
		CommonUtils.runOnMainThread(new LoadMoreSuccessTask(this, items));
	}

	@Override
	public void onFailure(final int index, final String message) {
		CommonUtils.runOnMainThread(new LoadMoreFailureTask(this, message));
	}

}
