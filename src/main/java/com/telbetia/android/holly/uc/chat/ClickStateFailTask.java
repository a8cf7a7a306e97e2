/*
 * Dismisses the wait dialog after a failed click-state request and shows the error as a toast only
 * when it is neither null nor empty, since TextUtils.isEmpty covers both cases.
 */
package com.telbetia.android.holly.uc.chat;

import android.text.TextUtils;

class ClickStateFailTask implements Runnable {
    final ExternalUrlCallback callback;
    final String error;

    ClickStateFailTask(ExternalUrlCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.actions.fragment.dismissProgressDialog();
        if (!TextUtils.isEmpty(error)) {
            callback.actions.fragment.showToast(error);
        }
    }
}
