/*
 * Runs once the last pending upload ends in failure: hides progress and passes the remaining files
 * to the activity.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadFailureRefresh implements Runnable {

    UploadFailureRefresh(ReceiptUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.uploadedFiles);
    }

    final ReceiptUploadCallback callback;
}
