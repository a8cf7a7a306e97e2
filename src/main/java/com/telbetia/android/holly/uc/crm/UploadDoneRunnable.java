/*
 * Closes the progress dialog on the main thread and attaches the batch's remaining files to the
 * pending field.
 */
package com.telbetia.android.holly.uc.crm;

class UploadDoneRunnable implements Runnable {
    final UploadResultListener listener;

    UploadDoneRunnable(UploadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.dismissProgress();
        UploadResultListener listener = this.listener;
        listener.activity.attachUploadedFiles(listener.uploadList);
    }
}
