/*
 * Runs when a failed upload ends the batch: closes progress and attaches whatever files of the
 * batch are still listed.
 */
package com.telbetia.android.holly.uc.crm;

class UploadFailedRunnable implements Runnable {
    final UploadResultListener listener;

    UploadFailedRunnable(UploadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.dismissProgress();
        UploadResultListener listener = this.listener;
        listener.activity.attachUploadedFiles(listener.uploadList);
    }
}
