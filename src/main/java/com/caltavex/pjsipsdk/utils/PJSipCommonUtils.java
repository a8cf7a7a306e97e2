package com.caltavex.pjsipsdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import com.caltavex.pjsipsdk.views.PhoneFloatView;

import java.io.File;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import app.platform.AppUtils;

/**
 * pjsip SDK 的公共工具：上下文、主线程、提示、权限、偏好存储、尺寸与通知信息
 */
public class PJSipCommonUtils {
    private static final Pattern HOST_PORT = Pattern.compile(
            "^(\\d{1,3}(\\.\\d{1,3}){3}|[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*)(:\\d{1,5})?$");

    private static Application context;
    private static Handler handler;
    private static String noticeTitle;
    private static int serviceIcon = -1;
    private static String broadcastPath;

    public static void setContext(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMainThreadToast(final Context context, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }

    public static boolean checkPermission(Context context, String permission) {
        return AppUtils.hasPermission(context, permission);
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        return AppUtils.hasAllPermissions(context, permissions);
    }

    public static String getStringSharedPreferences(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveStringSharedPreferences(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearStringSharedPreferences(String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean copyfile(File source, File dest) {
        return AppUtils.copyFile(source, dest);
    }

    public static float dipToPixels(Context context, int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 悬浮窗参数，位置取悬浮窗上次停靠处
     */
    public static WindowManager.LayoutParams getCallphoneWindowLayoutParams() {
        WindowManager.LayoutParams params = AppUtils.createOverlayLayoutParams();
        params.x = PhoneFloatView.layoutParamsX;
        params.y = PhoneFloatView.layoutParamsY;
        return params;
    }

    public static String getDate(Date date, String format) {
        return AppUtils.formatDate(date, format);
    }

    public static String getLogPath(Context context) {
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        return dir.getAbsolutePath() + "/PJSipLog.txt";
    }

    /**
     * 本机安装的唯一标识，首次生成后保存
     */
    public static String getUnique(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pjsip_unique", Context.MODE_PRIVATE);
        String unique = sp.getString("unique", "");
        if (TextUtils.isEmpty(unique)) {
            unique = UUID.randomUUID().toString();
            sp.edit().putString("unique", unique).apply();
        }
        return unique;
    }

    public static String getNoticeTitle() {
        return noticeTitle;
    }

    public static void setNoticeTitle(String title) {
        noticeTitle = title;
    }

    public static int getServiceIcon() {
        return serviceIcon;
    }

    public static void setServiceIcon(int icon) {
        serviceIcon = icon;
    }

    public static String getBroadcastPath() {
        return broadcastPath;
    }

    public static void setBroadcastPath(String path) {
        broadcastPath = path;
    }

    /**
     * 服务器地址是否可用：IP 或域名，可带端口
     */
    public static boolean checkOutofIp(String server) {
        return server != null && HOST_PORT.matcher(server.trim()).matches();
    }
}
