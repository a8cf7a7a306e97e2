/*
 * Posted when a successful upload finishes a batch; hides the progress dialog and attaches the
 * callback's file list to the current field.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadSuccessTask implements Runnable {

    final WorkSheetUploadCallback callback;

    UploadSuccessTask(WorkSheetUploadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.activity.dismissProgress();
        callback.activity.attachUploadedFiles(callback.uploadFiles);
    }
}
