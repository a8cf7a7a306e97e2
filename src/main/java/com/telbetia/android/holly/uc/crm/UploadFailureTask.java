/*
 * Runs on the main thread after a failed upload. It closes the progress dialog and shows an
 * upload-failed toast; the file is never added to the attachments.
 */
package com.telbetia.android.holly.uc.crm;

import com.telbetia.android.holly.uc.R;

class UploadFailureTask implements Runnable {
    public UploadFailureTask(FileUploadCallback callback) {
        this.callback = callback;
    }

    final FileUploadCallback callback;

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(callback.activity.getResources().getString(R.string.upload_failed));
    }
}
