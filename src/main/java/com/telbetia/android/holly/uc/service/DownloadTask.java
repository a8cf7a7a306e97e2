/*
 * Holds everything one update download needs: the service, the source url, the temporary and final
 * apk paths, and the notification with its manager. When run on a background thread, it starts the
 * download to the temporary path with a DownloadListener2 that reports back through these fields.
 */
package com.telbetia.android.holly.uc.service;

import android.app.Notification;
import android.app.NotificationManager;

import com.telbetia.android.utils.NetworkClient;

class DownloadTask implements Runnable{
    final UpdateService service;
    final String url;
    final String tempPath;
    final Notification notification;
    final NotificationManager manager;
    final String apkPath;

    DownloadTask(UpdateService service, String url, String tempPath, Notification notification, NotificationManager manager, String apkPath) {
        this.service = service;
        this.url = url;
        this.tempPath = tempPath;
        this.notification = notification;
        this.manager = manager;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        // The file is written to tempPath, not apkPath; DownloadSuccessHandler moves it into place
        // after success.
        NetworkClient.getInstance().downloadFileIfOnline(
                url,
                tempPath, new DownloadListener2(this));
    }
}
