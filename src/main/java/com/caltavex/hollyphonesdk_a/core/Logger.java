package com.caltavex.hollyphonesdk_a.core;

import app.platform.FileLogger;

/**
 * SDK 日志：写入日志文件
 */
public class Logger {
    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String msg) {
        FileLogger.getInstance().log("hollyPhoneLog", msg);
    }
}
