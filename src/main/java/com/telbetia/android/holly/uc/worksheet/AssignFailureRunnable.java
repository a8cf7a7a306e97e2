/*
 * Handles a failed assignment on the main thread. Both branches first hide the progress indicator,
 * then either offer to continue or just show the error text.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.holly.uc.R;

final class AssignFailureRunnable implements Runnable {

    final AssignResultCallback callback;
    final int code;
    final String message;

    AssignFailureRunnable(AssignResultCallback callback,
                          int code,
                          String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Only code 106 gets a choice dialog. Its confirm action is an AssignConfirmCallback built
        // from this runnable, so the retry sends the same request data again. Any other code ends
        // with a toast of the message.
        if (code == 106) {
            callback.activity.dismissProgress();
            callback.activity.showChoiceDialog(
                    callback.activity.getResources().getString(R.string.Prompt),
                    message,
                    callback.activity.getResources().getString(R.string.Continue_Assignment),
                    callback.activity.getResources().getString(R.string.Cancel),
                    0,
                    new AssignConfirmCallback(this));
        } else {
            callback.activity.dismissProgress();
            callback.activity.showToast(message);
        }
    }
}
