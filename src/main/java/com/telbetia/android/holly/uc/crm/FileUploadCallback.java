/*
 * Carries a file upload result back to CrmSignActivity. Each outcome posts a Runnable to the main
 * thread holding this object, which gives it the activity and the file.
 */
package com.telbetia.android.holly.uc.crm;

import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

class FileUploadCallback implements FileTransferManager.TransferCallback {

    public FileUploadCallback(CrmSignActivity activity, LogAttchFile file) {
        this.activity = activity;
        this.file = file;
    }

    /**
     * Read by UploadSuccessTask and UploadFailureTask.
     */
    final CrmSignActivity activity;
    final LogAttchFile file;

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new UploadSuccessTask(this));
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new UploadFailureTask(this));
    }
}
