/*
 * Dismisses the wait dialog after a failed image recall and shows the error text as a toast,
 * leaving the message unchanged.
 */
package com.telbetia.android.holly.uc.chat;

class RecallImageFailTask implements Runnable {
    final RecallImageCallback callback;
    final String error;

    RecallImageFailTask(RecallImageCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.listener.actions.fragment.dismissProgressDialog();
        callback.listener.actions.fragment.showToast(error);
    }
}
