/*
 * Bundles the url, target path, notification, its manager and its id for one download. run starts
 * CommonUtils.downloadFile with a new DownloadCallback, whose notifiers later update this same
 * notification through these fields.
 */
package com.telbetia.android.utils;

import android.app.Notification;
import android.app.NotificationManager;

final class DownloadTask implements Runnable {
    final String url;
    final Notification notification;
    final String filePath;
    final NotificationManager manager;
    final int notificationId;
    DownloadTask(String url, String filePath, Notification notification, NotificationManager manager, int notificationId) {
        this.url = url;
        this.filePath = filePath;
        this.notification = notification;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        CommonUtils.downloadFile(url, filePath, new DownloadCallback(this));
    }
}
