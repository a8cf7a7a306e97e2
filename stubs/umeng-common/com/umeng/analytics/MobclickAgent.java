// Stand-in for UMeng analytics (com.umeng.analytics): page statistics are a service that is not rebuilt; this counts the pages shown and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        if (resumed > 0) {
            resumed--;
        }
    }

    /** How many pages are resumed now. */
    public static int getResumedCount() {
        return resumed;
    }
}
