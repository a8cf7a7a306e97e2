/*
 * Runs after the last picker upload ends in failure: it closes the progress and hands the files
 * still listed to addUploadedFiles.
 */
package com.telbetia.android.holly.uc.property;

class UploadFailureRunnable implements Runnable {
    final UploadCallback callback;

    UploadFailureRunnable(UploadCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgress();
        this.callback.activity.addUploadedFiles(this.callback.files);
    }
}
