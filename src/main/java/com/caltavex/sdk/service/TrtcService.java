/*
 * Keeps a foreground notification up for as long as the service lives: it is posted under a fixed
 * ID on creation and cancelled by that same ID on destruction.
 */
package com.caltavex.sdk.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caltavex.sdk.R;

import app.platform.NotificationHelper;

public class TrtcService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported and throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Integer.MAX_VALUE is the notification ID, and onDestroy cancels by that same ID, so the
        // two must stay equal.
        startForeground(Integer.MAX_VALUE, NotificationHelper.buildNotification(getApplicationContext(), "system", "视频通话", "正在通话", R.mipmap.phone_green));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(Integer.MAX_VALUE);
    }
}
