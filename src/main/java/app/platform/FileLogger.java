/*
 * Appends timestamped lines to log files from a background thread pool. log stamps the text on the
 * calling thread and hands a WriteTask to the pool. The task maps the log type to a file name,
 * deletes the file once it passes 10 MB, then appends the line. With eight threads, writes can run
 * at the same time, so lines may land out of call order.
 */
package app.platform;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {
    public static final String COMMON_LOG = "commonLog";

    public static FileLogger instance;

    public static synchronized FileLogger getInstance() {
        if (instance == null) instance = new FileLogger();
        return instance;
    }

    public ExecutorService executor = Executors.newFixedThreadPool(8);

    /**
     * Only COMMON_LOG maps to a file; any other type yields an empty name.
     */
    public final String getFileName(String logType) {
        switch (logType) {
            case COMMON_LOG:
                return "common.txt";
        }
        return "";
    }
    //writing log to files

    public void log(String logType, String content) {
        // The time is taken when log is called, not when the line is written, so a queued line
        // keeps the moment it was logged.
        String now = AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        final String contentMsg = now + "\u3000" + content;
        executor.execute(new WriteTask(logType, contentMsg));
    }

    public class WriteTask implements Runnable {
        public String logType, message;

        public WriteTask(String logType, String message) {
            this.logType = logType;
            this.message = message;
        }

        @Override
        public void run() {
            //检查file是否太长，如果太长，就删除所有的内容重新写入。
            File file = new File(AppUtils.getLogFilePath(getFileName(logType)));
            // 10 * 1024 * 1024 = 10,485,760 bytes. A missing file has length 0, and after deletion
            // the append below starts a new file holding only this line.
            if (file.length() > 10 * 1024 * 1024) {//10M限制，超过就删除内容
                file.delete();
            }
            try {
                String fullFile = AppUtils.getLogFilePath(getFileName(logType));
                // Append mode creates the file if it is absent and adds to its end otherwise; the
                // writer is closed when the block exits.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(fullFile), true))) {
                    bw.write(message);
                    bw.write("\r\n");//换行
                    bw.flush();
                }

            } catch (Exception e) {
                // A failed write is only printed, and that log line is lost.
                e.printStackTrace();
            }
        }
    }
}
