/*
 * Runs once the last upload of a pick fails, and ends the pick the same way UploadDoneRunnable
 * does.
 */
package com.telbetia.android.holly.uc.property;

class UploadFailedRunnable implements Runnable {
    final  PropertyDetailUploadCallback callback;
    UploadFailedRunnable(PropertyDetailUploadCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.activity.dismissProgress();
        // 失败的文件已移出列表，其余文件照常添加
        callback.activity.attachUploads(callback.uploads);
    }
}
