/*
 * Runs on the main thread after a successful upload. It closes the progress dialog and adds the
 * file to the attachment strip.
 */
package com.telbetia.android.holly.uc.crm;

class UploadSuccessTask implements Runnable {
    public UploadSuccessTask(FileUploadCallback callback) {
        this.callback = callback;
    }

    final FileUploadCallback callback;

    @Override
    public void run() {
        callback.activity.dismissProgress();
        // Inserting at the current size appends to the end of the list that the adapter shares
        // with the activity.
        callback.activity.adapter.addItem(callback.file, callback.activity.attachments.size());
    }
}
