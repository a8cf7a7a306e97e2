/*
 * Receives the result of a receive request and moves it to the main thread. Success runs
 * ReceiveSuccessRunnable and failure runs ReceiveFailureRunnable. It keeps the activity, the sheet
 * and the input map so a forced retry can reuse them.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.Map;

class WorkSheetReceiveCallback implements IndexedCallback<String> {
    final WorkSheetTimeOutAndPool pool;
    final WorkSheet sheet;
    final Map params;

    WorkSheetReceiveCallback(WorkSheetTimeOutAndPool self, WorkSheet sheet, Map params) {
        this.pool = self;
        this.sheet = sheet;
        this.params = params;
    }

    @Override
    public void onItem(int i, String listObject) {
        // The index and returned string are not used; any success is handled the same way.
        CommonUtils.runOnMainThread(new ReceiveSuccessRunnable(this));
    }
    @Override
    public void onFailure(final int code, final String msg) {
        CommonUtils.runOnMainThread(new ReceiveFailureRunnable(this, code, msg));
    }
}
