/*
 * Completes a successful assignment on the main thread: hides progress, shows the returned
 * message, broadcasts update_worksheet and closes the detail screen.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;

final class AssignSuccessRunnable implements Runnable {

    final AssignResultCallback callback;
    final String message;

    AssignSuccessRunnable(AssignResultCallback callback,
                          String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(message);
        // The action string update_worksheet must match whatever receivers register for it.
        callback.activity.sendBroadcast(
                new Intent("update_worksheet"));
        callback.activity.finish();
    }
}
