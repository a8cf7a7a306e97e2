/*
 * Moves the outcome of a reply recall to the main thread. It gives the confirm listener to
 * RecallReplySuccessTask on success, and to RecallReplyFailTask together with the error on
 * failure.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class RecallReplyCallback implements IndexedCallback<String> {
    final RecallReplyConfirmListener listener;

    RecallReplyCallback(RecallReplyConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, String item) {
        CommonUtils.runOnMainThread(new RecallReplySuccessTask(this));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new RecallReplyFailTask(this, error));
    }
}
