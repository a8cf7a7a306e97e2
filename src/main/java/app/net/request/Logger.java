/*
 * Forwards each message to android.util.Log and, while enabled and writeToFile are both true,
 * appends a line to a per-day text file under logDir. Every level method takes the same path: it
 * checks enabled, calls the matching Log method, and then passes a one-letter level code to
 * writeEntry. The Throwable overloads first add the stack trace to the message on a new line.
 * deleteOldLog removes the file dated keepDays back, and both file methods lock on the class.
 */
package app.net.request;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger {
    /**
     * Master switch that every level method checks first; when it is false, nothing reaches Log or
     * the file.
     */
    public static boolean enabled = true;
    private static Boolean writeToFile = true;
    /**
     * Resolved once at class load from the public Downloads directory; writeEntry creates the
     * directory on demand.
     */
    private static String logDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getPath() + "/com.telbetia.android.hollyuc/log/";
    private static int keepDays = 7;
    private static String fileName = "Log.txt";
    /**
     * SimpleDateFormat has mutable state, so both formatters are used only inside the two static
     * synchronized methods, which share the class lock.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            if (writeToFile) {
                writeEntry("d", tag, msg);
            }
        }
    }
    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, msg, tr);
            if (writeToFile) {
                writeEntry("d", tag, msg + "\n" + Log.getStackTraceString(tr));
            }
        }
    }
    /**
     * Deletes only the one file named for the cutoff date; files dated earlier than that are left
     * in place.
     */
    public static synchronized void deleteOldLog() {
        String today = dateFormat.format(getCutoffDate());
        File todayFile = new File(logDir, today + fileName);

        if (todayFile.exists()) {
            todayFile.delete();
        }
    }
    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
            if (writeToFile) {
                writeEntry("e", tag, msg);
            }
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
            if (writeToFile) {
                writeEntry("e", tag, msg + "\n" + Log.getStackTraceString(tr));
            }
        }
    }
    private static Date getCutoffDate() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();

        cal.setTime(now);
        // Calendar is lenient by default, so a negative day rolls back into the previous month:
        // day 3 minus 7 gives -4, which lands on the 26th when the previous month has 30 days.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - keepDays);
        return cal.getTime();
    }
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
            if (writeToFile) {
                writeEntry("i", tag, msg);
            }
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.i(tag, msg, tr);
            if (writeToFile) {
                writeEntry("i", tag, msg + "\n" + Log.getStackTraceString(tr));
            }
        }
    }
    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
            if (writeToFile) {
                writeEntry("v", tag, msg);
            }
        }
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.v(tag, msg, tr);
            if (writeToFile) {
                writeEntry("v", tag, msg + "\n" + Log.getStackTraceString(tr));
            }
        }
    }
    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
            if (writeToFile) {
                writeEntry("w", tag, msg);
            }
        }
    }
    public static void warn(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.w(tag, msg, tr);
            if (writeToFile) {
                writeEntry("w", tag, msg + "\n" + Log.getStackTraceString(tr));
            }
        }
    }
    private static synchronized void writeEntry(String level, String tag, String msg) {
        Date now = new Date();
        String today = dateFormat.format(now);
        // Fields are separated by four spaces: timestamp, level letter such as "e", tag, then the
        // message.
        String entry = timeFormat.format(now) + "    " + level + "    " + tag + "    " + msg;

        // The date is prefixed to fileName with no separator, giving names like yyyy-MM-ddLog.txt,
        // one file per calendar day.
        File todayFile = new File(logDir, today + fileName);
        try {
            File dir = new File(logDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Append mode keeps earlier entries, and the file is opened and closed for each entry.
            FileWriter fw = new FileWriter(todayFile, true);
            BufferedWriter bw = new BufferedWriter(fw);

            try {
                bw.write(entry);
                bw.newLine();
            } finally {
                bw.close();
                fw.close();
            }
        } catch (IOException e) {
            // I/O failures are only printed, so a logging call never throws IOException to its
            // caller.
            e.printStackTrace();
        }
    }
}
