package com.caltavex.hollyphonesdk_a.core;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * SDK 日志：写入日志文件 AppUtils.getLogPath（uploadLog 发送的那个）；SDK 初始化之前没有上下文，不写
 */
public class Logger {
    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public synchronized void log(String msg) {
        if (AppUtils.appContext == null) {
            return;
        }
        try (FileWriter out = new FileWriter(AppUtils.getLogPath(AppUtils.appContext), true)) {
            out.write(AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "\u3000" + msg + "\r\n");
        } catch (IOException e) {
            Log.w("HollyPhone", e);
        }
    }
}
