/*
 * Builds notifications and registers the one channel, CHANNEL_ID, they can be posted to. On
 * Android 8.0 (API 26) and later, createChannel must have run before notifications on that channel
 * can show; on earlier versions both the channel and the channelId argument are skipped. The
 * channel uses high importance, no lights, no vibration and full content on the lock screen.
 */
package app.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * description: 通知栏帮助类
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "system";
    public static final int MAX_ID = Integer.MAX_VALUE;
    /**
     * The same iconId serves as the small icon and, decoded to a bitmap, as the large icon; the
     * timestamp is the build time.
     */
    public static Notification buildNotification(Context context, String channelId, String title, String content, int iconId) {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis())
                .setSmallIcon(iconId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                .build();
    }

    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an ID that already exists does not create a second channel, so this can
            // run on every start.
            NotificationChannel channel = new NotificationChannel(NotificationHelper.CHANNEL_ID, "\u7cfb\u7edf\u6d88\u606f", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);//不启用指示灯
            channel.enableVibration(false);//禁用震动
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // A single zero-length pattern goes with vibration being disabled above.
            channel.setVibrationPattern(new long[]{0});
            //注册通道
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
    }
}
