/*
 * Handles a failed receive request on the main thread. Code 106 closes the progress indicator and
 * asks whether to continue; confirming leads to ContinueReceiveCallback and a forced retry.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.holly.uc.R;

class ReceiveFailureRunnable implements Runnable {
    final WorkSheetReceiveCallback callback;
    final int code;
    final String message;

    ReceiveFailureRunnable(WorkSheetReceiveCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Only code 106 gets a choice dialog, with the server message as its body; Cancel does
        // nothing more.
        if (code == 106) {//106: 询问是否继续接单
            callback.pool.dismissProgress();
            callback.pool.showChoiceDialog(callback.pool.getResources().getString(R.string.Prompt), message,
                    callback.pool.getResources().getString(R.string.Continue_Receiving),
                    callback.pool.getResources().getString(R.string.Cancel), 0,
                    new ContinueReceiveCallback(this));
        } else {
            callback.pool.dismissProgress();
            // For any other code the server message is dropped and a generic failure toast is
            // shown.
            callback.pool.showToast(callback.pool.getResources().getString(R.string.Receive_Failed));
        }
    }
}
