/*
 * On the main thread, closes the upload progress dialog, replaces the file's address with the full
 * storage URL for its ossId, and registers the file with the session through uploadFile.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.utils.FileTransferManager;

class UploadSuccessRunnable implements Runnable{
    final FileUploadCallback callback;

    UploadSuccessRunnable(FileUploadCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgressDialog();
        //获取完整的url
        callback.file.setAddress(FileTransferManager.getInstance().getFileUrl(callback.file.getOssId()));
        // uploadFile opens its own progress dialog, so the one closed above is replaced rather
        // than left open.
        callback.fragment.uploadFile(callback.file.getFileName(), callback.file.getOssId(), callback.file.getFileSize(), callback.file.getAddress(), callback.fragment.sessionTitle);
    }
}
