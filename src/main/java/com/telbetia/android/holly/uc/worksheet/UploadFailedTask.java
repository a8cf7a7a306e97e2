/*
 * Runs when the upload callback that brings the pending count to zero was a failure: closes the
 * progress indicator and attaches to the current field the files left in the shared list, from
 * which failed files were removed.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadFailedTask implements Runnable {
    final UploadCallback callback;

    UploadFailedTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.attachUploadedFiles(callback.list);
    }
}
