/*
 * Runs on the main thread after a finished download. It removes the progress notification and
 * moves the temporary file onto the final apk path. It then starts installing the file, or shows a
 * failure toast if the file is not there, and stops the service.
 */
package com.telbetia.android.holly.uc.service;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.io.File;

class DownloadSuccessHandler implements Runnable {
    final DownloadListener2 listener;

    DownloadSuccessHandler(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.manager.cancel(UpdateService.NOTIFICATION_ID);
        // 下载成功
        new File(listener.task.tempPath).renameTo(new File(listener.task.apkPath));
        // The rename's boolean result is not used; success is judged only by whether apkPath
        // exists afterwards.
        if (new File(listener.task.apkPath).exists()) {
            CommonUtils.installApk(new File(listener.task.apkPath));
        } else {
            CommonUtils.showShortToast(listener.task.service.getResources().getString(R.string.file_replace_failed));
        }
        listener.task.service.stopSelf();
    }
}
