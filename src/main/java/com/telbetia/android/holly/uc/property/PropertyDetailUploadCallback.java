/*
 * Reports each file's upload result from one multi-file pick back to PropertyDetailNewActivity.
 * All callbacks for a pick share the activity's pendingUploads counter and one uploads list. Each
 * result counts down once, and a failure also drops its bean. The callback that reaches zero posts
 * the done or failed runnable according to its own result.
 */
package com.telbetia.android.holly.uc.property;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

class PropertyDetailUploadCallback implements FileTransferManager.TransferCallback {
    final PropertyDetailNewActivity activity;
    final UploadFileBean bean;
    /**
     * The list shared by every callback of one pick, attached to the field once all uploads have
     * reported.
     */
    final List uploads;
    PropertyDetailUploadCallback(PropertyDetailNewActivity activity,List uploads,UploadFileBean bean) {
        this.activity=activity;
        this.uploads=uploads;
        this.bean=bean;
    }
    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploads--;
                //单个文件上传失败时将其移出列表
                uploads.remove(bean);
                if (activity.pendingUploads == 0) {
                      CommonUtils.runOnMainThread(new UploadFailedRunnable(PropertyDetailUploadCallback.this));
                }
            }
        });
    }
    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploads--;
                if (activity.pendingUploads == 0) {
                      CommonUtils.runOnMainThread(new UploadDoneRunnable(PropertyDetailUploadCallback.this));
                }
            }
        });
    }
}
