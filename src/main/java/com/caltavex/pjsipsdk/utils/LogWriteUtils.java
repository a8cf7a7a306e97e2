/*
 * Appends timestamped log lines to the SDK log file without blocking the caller. writeLog echoes
 * the message to logcat, prefixes the current time and hands the line to a pool of three threads.
 * Each task writes while holding the lock on the singleton, so only one write touches the file at
 * a time. Because tasks can start in parallel before taking the lock, lines may land in the file
 * in a different order than writeLog was called. Lines are dropped when no context is set.
 */
package com.caltavex.pjsipsdk.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogWriteUtils {

    //2.定义自定义对象
    private static LogWriteUtils mLogWriteUtils;

    //3.将默认构造器私有化
    private LogWriteUtils() {
    }

    //4.定义获取自定义对象的方法getInstance()、且在该方法中对单例对象判空后构建单例对象，保证构造器只调用一次
    // 给调用者返回实例化的对象
    public static synchronized LogWriteUtils getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (mLogWriteUtils == null) {
            mLogWriteUtils = new LogWriteUtils();
        }
        return mLogWriteUtils;
    }

    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);


    public void writeLog(String log) {

        Log.i("YYTest", log);

        String date = PJSipCommonUtils.getDate(new Date(), "yyyy-MM-dd HH:mm:ss");

        // The date and the message are joined by a full-width space, not an ASCII space.
        String contentLog = date + "　" + log;
        mExecutorService.execute(new MyRunnable(contentLog));


    }


    private class MyRunnable implements Runnable {
        private String content;

        public MyRunnable(String content) {
            this.content = content;
        }

        @Override
        public void run() {


            // Only one task at a time may check the file size and write.
            synchronized (LogWriteUtils.this) {
            if (PJSipCommonUtils.getContext() != null) {
                File file = new File(PJSipCommonUtils.getLogPath(PJSipCommonUtils.getContext()));
                // 日志文件超过19M时删除重写
                if (file.length() > 1024 * 1024 * 19) {
                    file.delete();
                }
                BufferedWriter bufferedWriter = null;
                try {
                    String path = PJSipCommonUtils.getLogPath(PJSipCommonUtils.getContext());

                    File dir = new File(path);
                    // FileWriter in append mode creates the file if it is missing. Each line ends
                    // with CRLF.
                    bufferedWriter = new BufferedWriter(new FileWriter(dir, true));
                    bufferedWriter.write(content);
                    bufferedWriter.write("\r\n");
                    bufferedWriter.flush();
                } catch (Exception e) {
                    // A write error is only printed, and the line is lost.
                    e.printStackTrace();
                } finally {
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            }
        }
    }
}
