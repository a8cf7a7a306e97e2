/*
 * On the main thread, writes the listener's lastPercent into the notification's progress bar (out
 * of 100) and its percentage text. It then reposts the notification and keeps the service in the
 * foreground with it.
 */
package com.telbetia.android.holly.uc.service;

import com.telbetia.android.holly.uc.R;

class ProgressUpdater implements Runnable {
    final DownloadListener2 listener;

    ProgressUpdater(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.notification.contentView.setProgressBar(R.id.pb_file_down_progress, 100,
                listener.lastPercent, false);
        // The label is the status_downloaded string followed by the number and a percent sign, for
        // example the string then "35%".
        listener.task.notification.contentView.setTextViewText(R.id.tv_file_down_progress,
                listener.task.service.getResources().getString(R.string.status_downloaded) + listener.lastPercent + "%");

        listener.task.manager.notify(UpdateService.NOTIFICATION_ID, listener.task.notification);
        listener.task.service.startForeground(UpdateService.NOTIFICATION_ID, listener.task.notification);
    }
}
