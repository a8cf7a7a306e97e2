/*
 * Keeps the app in the foreground while a call runs. onCreate builds a notification that reopens
 * the app's launch activity, posts it, and promotes the service to foreground under the same id.
 * onDestroy cancels that id. The service refuses binding and leaves start handling to the base
 * class.
 */
package com.telbetia.android.holly.uc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class LinphoneServier extends Service {
    private NotificationManager notificationManager;
    /**
     * One fixed id is shared by notify, startForeground and cancel, so onDestroy removes exactly
     * the notification that onCreate posted.
     */
    private int notificationId = Integer.MAX_VALUE-1;
    private void showNotification() {
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage( getPackageName() );
        // Request code 0 with FLAG_IMMUTABLE: a tap sends the launch intent as built, and newer
        // Android releases require a mutability flag to be given.
        PendingIntent localPendingIntent = PendingIntent.getActivity( this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE );
        Notification.Builder builder;
        // From API 26 a notification must name a channel: "147768" is the call channel that
        // UCApplication creates.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(CommonUtils.getContext(),
                    "147768"); //注意：第二个参数是ChannelId
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setTicker(getResources().getString(R.string.call_in_progress))
                .setSmallIcon(R.drawable.xm)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(localPendingIntent)
                .setContentText(getResources().getString(R.string.call_in_progress))
                .setContentTitle(getResources().getString(R.string.assistant_running));
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        // Uses the same Notification and id as the notify call above, so the foreground
        // notification and the posted one are the same entry.
        startForeground(notificationId, notification);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(notificationId);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
