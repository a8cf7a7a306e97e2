/*
 * Receives the pending-bills query result and forwards it to the main thread. A list goes to
 * BillsListUpdater and a failure message goes to FailureToastPoster; the index and id arguments
 * are not used.
 */
package com.telbetia.android.holly.uc.store;

import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.List;

class BillsResultCallback implements IndexedCallback<List<SparePartBills>> {
    final RefreshListener listener;

    BillsResultCallback(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, List<SparePartBills> list) {
        CommonUtils.runOnMainThread(new BillsListUpdater(this, list));
    }

    @Override
    public void onFailure(int id, String message) {
        CommonUtils.runOnMainThread(new FailureToastPoster(this, message));
    }
}
