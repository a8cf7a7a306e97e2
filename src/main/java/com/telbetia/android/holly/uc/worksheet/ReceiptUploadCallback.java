package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

/**
 * One instance per uploaded file. Each result is handled on the main thread, where it decrements
 * the activity's shared pending count, and only the call that reaches zero runs the screen refresh.
 */
class ReceiptUploadCallback implements FileTransferManager.TransferCallback {

    ReceiptUploadCallback(WorkSheetReceiptCreateActivity activity1, List list, UploadFileBean uploadfilebean) {
        activity = activity1;
        uploadedFiles = list;
        bean = uploadfilebean;
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploads--;
                // 上传失败的文件不再保留
                uploadedFiles.remove(bean);
                // The failed file is removed from the list before the refresh, so it does not
                // appear in the screen's list.
                if (activity.pendingUploads == 0)
                    CommonUtils.runOnMainThread(new UploadFailureRefresh(ReceiptUploadCallback.this));
            }
        });
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploads--;
                if (activity.pendingUploads == 0)
                    CommonUtils.runOnMainThread(new UploadSuccessRefresh(ReceiptUploadCallback.this));
            }
        });
    }

    final WorkSheetReceiptCreateActivity activity;
    final UploadFileBean bean;
    final List uploadedFiles;
}
