/*
 * Runs on the main thread after the last pending upload finishes with a success: it hides the
 * progress dialog and passes the callback's file list to the activity.
 */
package com.telbetia.android.holly.uc.crm;

class SuccessRunnable implements Runnable {

    final UploadCallback callback;

    SuccessRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.list);
    }
}
