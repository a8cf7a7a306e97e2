/*
 * Receives the result of one local file upload from FileTransferManager and posts the matching
 * runnable to the main thread, keeping the fragment and the file so that runnable can finish the
 * upload or report failure.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

class FileUploadCallback implements FileTransferManager.TransferCallback {

    final FileChatFragment fragment;

    final FileBean file;

    FileUploadCallback(FileChatFragment fragment,FileBean file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new UploadSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new UploadFailureRunnable(this));
    }

}
