/*
 * Runs on the main thread after the last pending upload finishes with a failure: it hides the
 * progress dialog and passes the callback's file list to the activity.
 */
package com.telbetia.android.holly.uc.crm;

class FailureRunnable implements Runnable {

    final UploadCallback callback;

    FailureRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.list);
    }
}
