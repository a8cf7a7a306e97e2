/*
 * Moves the outcome of an image recall to the main thread and passes the menu listener on, so that
 * RecallImageSuccessTask can rewrite its message or RecallImageFailTask can show the error as a
 * toast.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class RecallImageCallback implements IndexedCallback<String> {
    final MediaMenuListener listener;

    RecallImageCallback(MediaMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, String str) {
        CommonUtils.runOnMainThread(new RecallImageSuccessTask(this));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new RecallImageFailTask(this, error));
    }
}
