/*
 * Receives the sheet detail data as a key-value map and hands it to the main thread. Data goes to
 * SheetDataApplier and a failure goes to ShowPromptRunnable.
 */
package com.telbetia.android.holly.uc.worksheet;

import app.callback.IndexedCallback;

import com.telbetia.android.utils.CommonUtils;

import java.util.Map;

final class DetailDataCallback implements IndexedCallback<Map<String, Object>> {

    final WorkSheetDetailActivity activity;

    DetailDataCallback(WorkSheetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItem(int key, Map<String, Object> value) {
        // The key argument is ignored.
        CommonUtils.runOnMainThread(new SheetDataApplier(this, value));
    }

    @Override
    public void onFailure(int code, String message) {
        // The failure code is dropped; only the message reaches the prompt.
        CommonUtils.runOnMainThread(new ShowPromptRunnable(this, message));
    }
}
