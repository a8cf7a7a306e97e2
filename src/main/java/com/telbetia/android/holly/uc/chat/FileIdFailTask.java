/*
 * Dismisses the wait dialog and shows the raw error text as a toast, leaving the message
 * unchanged.
 */
package com.telbetia.android.holly.uc.chat;

class FileIdFailTask implements Runnable {

    final FileIdCallback callback;
    final String error;

    FileIdFailTask(FileIdCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.actions.fragment.dismissProgressDialog();
        callback.actions.fragment.showToast(error);
    }
}
