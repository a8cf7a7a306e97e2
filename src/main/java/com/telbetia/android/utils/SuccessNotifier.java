/*
 * On success, makes the notification open the downloaded file when tapped and dismiss itself, then
 * re-posts it under the same id.
 */
package com.telbetia.android.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

class SuccessNotifier implements Runnable {
    final DownloadCallback callback;

    SuccessNotifier(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = OpenFileIntentUtils.createOpenFileIntent(callback.task.filePath);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pi = PendingIntent.getActivity(CommonUtils.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        callback.task.notification.contentIntent = pi;
        // Using OR keeps any flags the notification already had.
        callback.task.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        callback.task.manager.notify(callback.task.notificationId, callback.task.notification);
    }
}
