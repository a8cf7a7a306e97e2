/*
 * Runs after the last picker upload ends in success: it closes the progress and hands the picked
 * file list to addUploadedFiles.
 */
package com.telbetia.android.holly.uc.property;

class UploadSuccessRunnable implements Runnable {
    final UploadCallback callback;

    UploadSuccessRunnable(UploadCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgress();
        this.callback.activity.addUploadedFiles(this.callback.files);
    }
}
