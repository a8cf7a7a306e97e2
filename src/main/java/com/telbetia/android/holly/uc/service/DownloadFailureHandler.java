/*
 * Runs on the main thread after a failed update download. It removes the progress notification,
 * shows the error text as a short toast and stops the update service.
 */
package com.telbetia.android.holly.uc.service;

import com.telbetia.android.utils.CommonUtils;

class DownloadFailureHandler implements Runnable {
    final DownloadListener2 listener;
    final String errMsg;

    DownloadFailureHandler(DownloadListener2 listener, String errMsg) {
        this.listener = listener;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        listener.task.manager.cancel(UpdateService.NOTIFICATION_ID);
        // 下载失败
        CommonUtils.showShortToast(errMsg);
        listener.task.service.stopSelf();
    }
}
