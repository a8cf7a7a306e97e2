/*
 * Colors the status bar. From Lollipop on it sets the window's own status bar color, on KitKat it
 * lays a colored view the height of the status bar over the top of the content area, and below
 * KitKat it does nothing.
 */
package com.telbetia.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarHelper {

    /**
     * Marks that no color was given; Color.WHITE is also -1, so passing white counts as no color.
     */
    private final static int NO_COLOR = -1;

    private final static int DEFAULT_COLOR = Color.parseColor("");

    // 使用默认颜色的状态栏
    public static void setStatusBar(Activity activity) {
        // On Lollipop and later this leaves the bar unchanged, and only KitKat gets DEFAULT_COLOR.
        setStatusBarColor(activity, NO_COLOR);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        int selectColor = DEFAULT_COLOR;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            if (color != NO_COLOR) {
                activity.getWindow().setStatusBarColor(color);
            }
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT && sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            selectColor = (color == NO_COLOR) ? selectColor : color;
            View statusBarView = new View(activity);
            int statusBarHeight = getStatusBarHeight(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(selectColor);
            // Each call adds a new view, so repeated calls stack views instead of recoloring the
            // first one.
            decorView.addView(statusBarView, lp);
        }
    }

    /**
     * Reads the system status_bar_height dimension in pixels; when the identifier lookup gives 0
     * the height stays 0 and the added view has no height.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
