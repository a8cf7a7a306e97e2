/*
 * Reads lastPercent when it runs, not when it was posted, sets it in the notification's custom
 * view as a bar out of 100 with a percentage label, and then re-notifies under the same id.
 */
package com.telbetia.android.utils;

import com.telbetia.android.holly.uc.R;

class ProgressUpdater implements Runnable {
    final DownloadCallback callback;
    ProgressUpdater(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.notification.contentView.setProgressBar(R.id.pb_file_down_progress, 100, callback.lastPercent, false);
        callback.task.notification.contentView.setTextViewText(R.id.tv_file_down_progress, "已下载" + callback.lastPercent + "%");
        callback.task.manager.notify(callback.task.notificationId, callback.task.notification);
    }
}
