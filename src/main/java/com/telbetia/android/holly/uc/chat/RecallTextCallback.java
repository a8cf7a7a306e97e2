/*
 * Moves the outcome of a text recall started from TextMenuListener to the main thread, as
 * RecallTextSuccessTask on success or as RecallTextFailTask carrying the error on failure.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class RecallTextCallback implements IndexedCallback<String> {
    final TextMenuListener listener;

    RecallTextCallback(TextMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, String item) {
        CommonUtils.runOnMainThread(new RecallTextSuccessTask(this));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new RecallTextFailTask(this, error));
    }
}
