/*
 * Relays the result of the join-approval request to the main thread. A returned item posts
 * ApproveSuccessTask and a failure posts ApproveFailTask with the error text, and both reach the
 * fragment through the stored listener.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class ApproveCallback implements IndexedCallback<String> {
    final ApproveConfirmListener listener;

    ApproveCallback(ApproveConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(int index, String item) {
        CommonUtils.runOnMainThread(new ApproveSuccessTask(this));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new ApproveFailTask(this, error));
    }
}
