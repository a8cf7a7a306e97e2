/*
 * Keeps at most one overlay view per string key in a process-wide singleton, adding, moving and
 * removing them through the system WindowManager. initWindowManager must receive a Context before
 * any view really appears; until then addView and removeView only update the key map. addView
 * replaces whatever is stored under its key, and createDefaultParams supplies the layout when the
 * caller passes none.
 */
package com.caltavex.hollyphonesdk_a.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowManager {

    public static FloatWindowManager instance;

    public WindowManager windowManager;

    public final static String PHONE_WINDOW = "phoneWindow";

    /**
     * Maps each key to the view currently added; removeView and updateView ignore keys not in it.
     */
    public Map<String, View> viewMap = new HashMap<>();

    private FloatWindowManager() {
    }

    /**
     * Lazily created under synchronization, so concurrent first calls get the same instance.
     */
    public synchronized static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;

    }

    public final WindowManager.LayoutParams createDefaultParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        return params;
    }

    public void initWindowManager(Context mContext) {
        // Set only once; later calls, or a null context, leave the existing manager in place.
        if (windowManager == null && mContext != null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

    }

    public void removeView(String windowKey) {
        if (!viewMap.containsKey(windowKey)) {
            return;
        }
        if (windowManager != null) {
            windowManager.removeView(viewMap.get(windowKey));
        }
        viewMap.remove(windowKey);
    }

    public void addView(String windowKey, View mView, WindowManager.LayoutParams params) {
        // Removing first keeps a second add under the same key from leaving the old view on
        // screen.
        if (viewMap.containsKey(windowKey)) {
            removeView(windowKey);
        }
        if (windowManager != null) {
            windowManager.addView(mView, params == null ? createDefaultParams() : params);
        }
        viewMap.put(windowKey, mView);
    }

    public void updateView(String windowKey, WindowManager.LayoutParams params) {
        if (!viewMap.containsKey(windowKey)) {
            return;
        }
        if (windowManager != null) {
            windowManager.updateViewLayout(viewMap.get(windowKey), params);
        }
    }
}
