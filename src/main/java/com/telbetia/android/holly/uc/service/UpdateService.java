/*
 * A started service that downloads an app update. From the intent's url and path extras, it sets
 * the global updating flag and posts a foreground notification with a custom progress layout. It
 * then starts a thread running DownloadTask, which writes to temp.apk in the same directory as the
 * target path. DownloadListener2 and its main-thread handlers then update that notification, clear
 * the flag, install the file or report the failure, and stop the service.
 */
package com.telbetia.android.holly.uc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.UpdateChecker;

import java.io.File;

public class UpdateService extends Service {
    /**
     * Shared id for the foreground notification; the progress, success and failure handlers use it
     * to update and cancel this same notification.
     */
    public static final int NOTIFICATION_ID = Integer.MAX_VALUE;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so no url or path.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        String fileUrl = intent.getStringExtra("url");
        String localPath = intent.getStringExtra("path");
        // Set before the download starts; DownloadListener2 clears it on success or failure.
        UpdateChecker.updating = true;
        //生成客户端通知
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        // From API 26 a notification needs a channel, so the builder is given a channel id; older
        // versions fill the legacy fields directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(CommonUtils.getContext(), "147767");
            builder.setSmallIcon(R.drawable.xm);
            builder.setTicker(getResources().getString(R.string.assistant_update));
            builder.setWhen(System.currentTimeMillis());
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_down_file);
            remoteViews.setImageViewResource(R.id.img_view_down_file, R.drawable.xm);
            remoteViews.setTextViewText(R.id.tv_file_down_name, getResources().getString(R.string.assistant_update));
            remoteViews.setTextViewText(R.id.tv_file_down_progress, getResources().getString(R.string.downloaded_percentage));
            builder.setCustomContentView(remoteViews);
            notification = builder.build();
            // Both branches enter the foreground with the same id before the download thread
            // starts, so ProgressUpdater can later repost the same notification.
            startForeground(NOTIFICATION_ID, notification);
            manager.notify(NOTIFICATION_ID, notification);
        } else {
            notification = new Notification();
            notification.icon = R.drawable.xm;
            notification.tickerText = getResources().getString(R.string.assistant_update);
            notification.when = System.currentTimeMillis();

            notification.contentView = new RemoteViews(getPackageName(), R.layout.view_down_file);
            notification.contentView.setImageViewResource(R.id.img_view_down_file, R.drawable.xm);
            notification.contentView.setTextViewText(R.id.tv_file_down_name, getResources().getString(R.string.assistant_update));
            notification.contentView.setTextViewText(R.id.tv_file_down_progress, getResources().getString(R.string.downloaded_percentage));
            startForeground(NOTIFICATION_ID, notification);
            manager.notify(NOTIFICATION_ID, notification);

        }

        // Example: a path of /a/b/app.apk gives tempPath /a/b/temp.apk; the download lands there,
        // and DownloadSuccessHandler renames it to the requested path.
        String parent = new File(localPath).getParentFile().getAbsolutePath();
        String tempPath = parent + "/temp.apk";

        // The download runs off the main thread; each start command starts its own thread and
        // DownloadTask.
        Thread thread = new Thread(new DownloadTask(this,fileUrl,tempPath,notification,manager,localPath));
        thread.start();

        // Returns the base Service default, which is normally START_STICKY; the null-intent branch
        // above handles the restart that this can cause.
        return super.onStartCommand(intent, flags, startId);
    }



}
