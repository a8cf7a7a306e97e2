/*
 * Runs when the upload callback that brings the pending count to zero was a success: closes the
 * progress indicator and attaches the files left in the shared list to the current field.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadFinishedTask implements Runnable {
    final UploadCallback callback;

    UploadFinishedTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.attachUploadedFiles(callback.list);
    }
}
