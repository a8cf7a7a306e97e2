/*
 * Keeps overlay views on screen, each registered under a string tag, and adds, updates and removes
 * them through the system WindowManager. The map holds at most one view per tag, so addView first
 * removes any view already under that tag, while removeView and updateView ignore unknown tags.
 * The constructor reads the WindowManager from AppUtils.getContext(), so AppUtils.init must have
 * run before the first getInstance.
 */
package app.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.platform.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class FloatingViewManager {
    public static final String PHONE_WINDOW_TAG = "phoneWindow";
    public static FloatingViewManager instance;
    public WindowManager windowManager;
    public Map<String, View> viewMap;

    public FloatingViewManager() {
        viewMap = new HashMap<>();
        windowManager = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatingViewManager getInstance() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    /**
     * Default overlay: full width, content height, centred and shown over the lock screen. It
     * never takes focus and lets outside touches through.
     */
    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        return params;
    }

    public void removeView(String tag) {
        if (!viewMap.containsKey(tag)) {
            return;
        }
        // The window is removed before the map entry, so if removeView throws, the tag stays
        // recorded.
        windowManager.removeView(viewMap.get(tag));
        viewMap.remove(tag);
    }

    public void addView(String tag, View view, WindowManager.LayoutParams params) {
        if (viewMap.containsKey(tag)) {
            removeView(tag);
        }
        if (params == null) {
            params = createLayoutParams();
        }

        windowManager.addView(view, params);
        // The tag is recorded only after addView returns, so a failed add leaves no stale entry.
        viewMap.put(tag, view);
    }

    public void updateView(String tag, WindowManager.LayoutParams params) {
        if (!viewMap.containsKey(tag)) {
            return;
        }

        windowManager.updateViewLayout(viewMap.get(tag), params);
    }



}
