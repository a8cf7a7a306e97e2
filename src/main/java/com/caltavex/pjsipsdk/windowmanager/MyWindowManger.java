/*
 * Shows, updates and removes floating views over other windows through the system WindowManager,
 * tracking each view by a string key in one shared instance. initWindowManager must run first with
 * a non-null Context; until then the other methods only change the key map and nothing reaches the
 * screen.
 */
package com.caltavex.pjsipsdk.windowmanager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class MyWindowManger {

    public static final String PHONEWINDOW = "phoneWindow";
    private static MyWindowManger myWindowManger;
    // Views currently shown through the window manager, keyed by caller-chosen name
    private Map<String, View> popWindows = new HashMap<>();
    private WindowManager mWindowManager;

    private MyWindowManger() {
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized MyWindowManger getInstance() {
        if (myWindowManger == null) {
            myWindowManger = new MyWindowManger();
        }
        return myWindowManger;
    }

    /**
     * A null params falls back to getDefaultLayoutParams. An existing view under the same key is
     * removed first, and the new view is recorded even when no WindowManager is set yet.
     */
    public void addPopWindow(String key, final View view, WindowManager.LayoutParams params) {
        if (popWindows.containsKey(key)) {
            removePopWindow(key);
        }

        if (mWindowManager != null) {
            mWindowManager.addView(view,params == null ? getDefaultLayoutParams() : params);
        }
        popWindows.put(key, view);
    }

    /**
     * Only the first call with a non-null context takes effect.
     */
    public void initWindowManager(Context context) {
        if (mWindowManager == null && context != null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public void removePopWindow(String key) {
        if (!popWindows.containsKey(key)) {
            return;
        }
        // The parent check skips views that are not attached, so removeView is only called for a
        // view the window manager holds.
        if (mWindowManager != null && popWindows.get(key).getParent() != null) {
            mWindowManager.removeView(popWindows.get(key));
        }
        popWindows.remove(key);
    }

    public void updateViewLayout(String key, WindowManager.LayoutParams params) {
        if (!popWindows.containsKey(key)) {
            return;
        }
        if (mWindowManager != null && popWindows.get(key).getParent() != null) {
            mWindowManager.updateViewLayout(popWindows.get(key), params);
        }
    }

    /**
     * Builds a centred, full-width, content-height window that takes no focus, passes outside
     * touches to windows behind it and shows over the lock screen; the window type depends on the
     * API level.
     */
    private WindowManager.LayoutParams getDefaultLayoutParams() {
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return mLayoutParams;
    }


}
