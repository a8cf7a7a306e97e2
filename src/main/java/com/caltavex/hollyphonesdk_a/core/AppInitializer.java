package com.caltavex.hollyphonesdk_a.core;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import app.platform.NotificationHelper;

/**
 * SDK 启动：通知渠道与通话中的前台通知
 */
public class AppInitializer {

    public static void init(Application context) {
        NotificationHelper.createChannel(context);
    }

    public static Notification buildNotification(Context context, String title, String content, int icon) {
        return NotificationHelper.buildNotification(context, NotificationHelper.CHANNEL_ID, title, content, icon);
    }
}
