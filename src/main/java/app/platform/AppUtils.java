/*
 * Static helpers for main-thread dispatch, toasts, overlay window parameters, file paths and
 * copying, runtime permission checks and small conversions. init fills the shared state that the
 * rest relies on: the application context, a Handler and the calling thread's id, which
 * isMainThread, runOnUiThread, showToast and the path helpers use. init belongs on the main
 * thread, since the Handler binds to the caller's looper and the caller's id becomes the one
 * treated as the UI thread.
 */
package app.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.caltavex.sdk.view.PhoneFloatView2;

public class AppUtils {
    public static Context appContext;
    public static Handler mainHandler;
    public static int mainThreadId;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Scales by the display density and truncates the result, so 10 dp at density 2.625 is 26.25
     * and is returned as 26.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Can be called from any thread: the toast is shown directly on the main thread and posted to
     * mainHandler from any other thread.
     */
    public static void showToast(final Context context, final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showToastNow(context, text);
            }

        });
    }

    public static int getThreadId() {
        return mainThreadId;
    }

    /**
     * Compares kernel thread ids, not Looper objects; before init the stored id is 0, so no thread
     * matches.
     */
    public static boolean isMainThread() {
        return getThreadId() == android.os.Process.myTid();
    }


    public static WindowManager.LayoutParams createOverlayLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START | Gravity.TOP;
        // The start position comes from the static lastX and lastY of PhoneFloatView2, measured
        // from the top-left corner because of the gravity set above.
        params.x = PhoneFloatView2.lastX; // X position
        params.y = PhoneFloatView2.lastY; // Y position
        // The overlay never takes focus, and touches outside it pass through to the windows below.
        params.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        // From Build.VERSION_CODES.O onward, app overlays must use TYPE_APPLICATION_OVERLAY;
        // earlier releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return params;
    }

    public static void showToastNow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void logInfo(String msg) {
        Log.i("DemoTrtcSDK", msg);

        // Each message also goes to the file logger under the commonLog name.
        FileLogger.getInstance().log("commonLog",msg);
    }

    public static void init(Context context) {
        NotificationHelper.createChannel(context);
        appContext = context;
        // The no-argument Handler binds to the calling thread's looper and throws if that thread
        // has none.
        mainHandler = new Handler();
        mainThreadId = android.os.Process.myTid();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * 生成picture路径
     */
    public static String getPicturePath(String fileName) {
        // Creates the Picture folder under the app-specific external files directory when needed;
        // only the path is returned, and no file is created.
        File file = new File(appContext.getExternalFilesDir(null) + "/Picture");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/" + fileName;
    }

    public static Bitmap decodeBitmapResource(Context context, int resource) {
        return BitmapFactory.decodeResource(context.getResources(), resource);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns false without copying when the source is missing, is not a regular file or cannot be
     * read, or when the destination has no parent directory. An existing destination is deleted
     * first. An exception during the copy returns false and keeps any bytes already written. Each
     * read copies up to 4096 bytes, so a 10,000-byte file takes reads of 4096, 4096 and 1808.
     */
    public static boolean copyFile(File source, File dest) {
        if (!source.exists()) {
            return false;
        }

        if (!source.isFile()) {
            return false;
        }

        if (!source.canRead()) {
            return false;
        }

        if (dest.getParentFile() == null) {
            return false;
        }

        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();

        }

        if (dest.exists()) {
            dest.delete();
        }

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(source));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] tmp = new byte[4096];
            int i = 0;
            while ((i = bufferedInputStream.read(tmp, 0, 4096)) != -1) {
                if (i > 0) {
                    bufferedOutputStream.write(tmp, 0, i);
                }
            }

            bufferedOutputStream.flush();
        } catch (Exception e) {
            Log.e("copyFile", "exception:", e);
            return false;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return true;
    }

    /**
     * Returns true only when camera and microphone are both granted. Otherwise it asks for both
     * with request code 0 and returns false at once, and the user's answer arrives later in the
     * activity's onRequestPermissionsResult.
     */
    public static boolean requestCameraAndAudioPermission(Activity context) {
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        if (hasAllPermissions(context, PERMISSIONS)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(context, PERMISSIONS, 0);
            return false;
        }
    }


    /**
     * Below Build.VERSION_CODES.M, permissions are granted at install time, so this returns true;
     * an empty array also returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsLack = new ArrayList<>();
            for(int i=0; i<permissions.length; i++){
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsLack.add(permissions[i]);
                }
            }
            return permissionsLack.size() == 0;
        } else {
            return true;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    public static String getLogFilePath(String fileName) {
        File file = new File(appContext.getExternalFilesDir(null) + "/Log");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/" + fileName;
    }


    public static int getColorValue(Context context, int resource) {
        return context.getResources().getColor(resource);
    }

    /**
     * A new formatter is built on each call with the default locale; an invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    public static String formatDate(Date date, String fmt) {
        SimpleDateFormat formatter = new SimpleDateFormat(fmt);
        return formatter.format(date);
    }


}
