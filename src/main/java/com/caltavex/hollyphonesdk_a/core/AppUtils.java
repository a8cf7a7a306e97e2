package com.caltavex.hollyphonesdk_a.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.caltavex.hollyphonesdk_a.view.PhoneFloatView2;
import com.caltavex.hollyphonesdk_a.window.FloatWindowManager;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * SDK 公共工具：上下文、主线程、提示、权限、通知标题、尺寸与悬浮窗参数
 */
public class AppUtils {
    public static Context appContext;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String noticeTitle = "";

    public static void init(Application context) {
        appContext = context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void logError(String msg) {
        Log.e("HollyPhone", "" + msg);
        Logger.getInstance().log(msg);
    }

    public static boolean checkPermissions(String[] permissions) {
        return app.platform.AppUtils.hasAllPermissions(appContext, permissions);
    }

    public static String formatDate(Date date, String format) {
        return app.platform.AppUtils.formatDate(date, format);
    }

    public static void setNoticeTitle(String title) {
        noticeTitle = title;
    }

    public static String getNotificationTitle() {
        return noticeTitle;
    }

    /**
     * 本机安装的唯一标识，首次生成后保存
     */
    public static String getAppUnique() {
        SharedPreferences sp = appContext.getSharedPreferences("hollyphone", Context.MODE_PRIVATE);
        String unique = sp.getString("appUnique", "");
        if (TextUtils.isEmpty(unique)) {
            unique = UUID.randomUUID().toString();
            sp.edit().putString("appUnique", unique).apply();
        }
        return unique;
    }

    public static String getLogPath(Context context) {
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        return dir.getAbsolutePath() + "/HollyPhoneLog.txt";
    }

    public static boolean copyFile(File source, File dest) {
        return app.platform.AppUtils.copyFile(source, dest);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static int dp2px(Context context, int dp) {
        return app.platform.AppUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return app.platform.AppUtils.getScreenWidth(context);
    }

    /**
     * 悬浮窗参数：内容大小，停靠在上次位置
     */
    public static WindowManager.LayoutParams getFloatWindowParams() {
        WindowManager.LayoutParams params = FloatWindowManager.getInstance().createDefaultParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = android.view.Gravity.START | android.view.Gravity.TOP;
        params.x = PhoneFloatView2.lastWindowX;
        params.y = PhoneFloatView2.lastWindowY;
        return params;
    }

    public static WindowManager.LayoutParams createFloatLayoutParams() {
        return getFloatWindowParams();
    }
}
