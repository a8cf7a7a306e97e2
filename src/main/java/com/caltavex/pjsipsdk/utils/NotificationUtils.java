/*
 * Creates the two notification channels the SDK uses and builds notifications for them. On Android
 * O and later, initChannel must run before notifications are posted on the "system" and "call"
 * channel IDs. createCallNotification builds the notification the service shows in the foreground;
 * tapping it opens PjsipCallMainActivity. The two ID constants sit at the top of the int range.
 */
package com.caltavex.pjsipsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.caltavex.pjsipsdk.page.PjsipCallMainActivity;

public class NotificationUtils {
    //系统通知
    public static final String SYSTEM="system";
    //呼叫通知
    public static final String Call ="call";

    //系统消息Id
    public static final int SERVICE_NOTIFICATION_ID = Integer.MAX_VALUE;
    /**
     * This ID differs from SERVICE_NOTIFICATION_ID, so posting one notification does not replace
     * the other.
     */
    public static final int SERVICE_CALL_NOTIFICATION_ID = Integer.MAX_VALUE -1;



    /**
     * @param: 初始化通知通道
     */
    public static void initChannel(Context context) {
        // Channels exist only from Android O; below that this method does nothing. If a channel
        // with the same ID already exists, creating it again does not reset settings the user has
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The system channel has high importance but no lights, a {0} vibration pattern, and
            // is visible on the lock screen.
            NotificationChannel systemChannel = new NotificationChannel(SYSTEM, "系统消息", NotificationManager.IMPORTANCE_HIGH);
            systemChannel.enableLights(false);
            systemChannel.enableVibration(false);
            systemChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            systemChannel.setVibrationPattern(new long[]{0});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(systemChannel);
            }


            NotificationChannel callChannel=new NotificationChannel(Call, "Sip电话", NotificationManager.IMPORTANCE_HIGH);
            callChannel.enableLights(true);
            //lockscreenVisibility 属性代表该通知出现时，锁屏是否显示。
            callChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            callChannel.enableVibration(true);
            // This second setLockscreenVisibility call replaces the PRIVATE value set above, so
            // the call channel ends up PUBLIC.
            callChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Values alternate between wait and vibrate in milliseconds: wait 100, vibrate 200,
            // wait 300, vibrate 400, wait 500, vibrate 600.
            callChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600});

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(callChannel);
            }


        }
    }


    /**
     * The channel is set only on O and later. The same resource supplies the small icon and,
     * through PJSipCommonUtils.getBitmap, the large icon.
     */
    public static Notification createNotification(Context context, String channel, String title, String content, int pic) {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channel);
        }
        return builder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(pic)//设置所需显示的图片
                .setLargeIcon(PJSipCommonUtils.getBitmap(context, pic))
                .build();
    }


    public static Notification createCallNotification(Context context, String channel, String title, String content, int pic) {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is set and the notification marked ongoing only on O and later.
            builder.setChannelId(channel);
            builder.setOngoing(true);
        }
        return builder.setContentTitle(title)
                .setContentIntent(PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000), new Intent(context, PjsipCallMainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(pic)//设置所需显示的图片
                .setLargeIcon(PJSipCommonUtils.getBitmap(context, pic))
                .build();
    }
}
