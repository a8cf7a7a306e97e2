/*
 * Posted when a failing upload finishes a batch; hides the progress dialog and attaches the
 * callback's remaining files to the current field.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadFailureTask implements Runnable {

    final WorkSheetUploadCallback callback;

    UploadFailureTask(WorkSheetUploadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.activity.dismissProgress();
        callback.activity.attachUploadedFiles(callback.uploadFiles);
    }
}
