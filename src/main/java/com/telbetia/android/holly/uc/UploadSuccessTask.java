/*
 * Runs on the main thread after a successful upload: it hides the progress indicator and adds the
 * attachment at the end of the picture list.
 */
package com.telbetia.android.holly.uc;

class UploadSuccessTask implements Runnable {
    final UploadCallback callback;

    UploadSuccessTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.pictureAdapter.addItem(callback.file, callback.activity.attachments.size());
    }
}
