/*
 * On the main thread, closes the progress dialog opened by uploadLocalFile and shows the "upload
 * failed" message; the file is never registered with the session.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.holly.uc.R;

class UploadFailureRunnable implements Runnable{
    final FileUploadCallback callback;

    UploadFailureRunnable(FileUploadCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgressDialog();
        callback.fragment.showToast(callback.fragment.getResources().getString(R.string.upload_failed));
    }
}
