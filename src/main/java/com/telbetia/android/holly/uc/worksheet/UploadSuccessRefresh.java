/*
 * Runs once the last pending upload succeeds: hides progress and passes the collected file list to
 * the activity.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadSuccessRefresh implements Runnable {

    UploadSuccessRefresh(ReceiptUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.uploadedFiles);
    }

    final ReceiptUploadCallback callback;
}
