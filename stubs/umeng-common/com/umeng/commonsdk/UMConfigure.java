// Stand-in for UMeng common (com.umeng.commonsdk): the served jar's bytecode fails the JVM verifier; analytics is a service that is not rebuilt, so this keeps the set-up the app makes.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String channel;
    private static boolean preInited;
    private static boolean inited;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInited = true;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        if (key != null && !key.isEmpty()) {
            appKey = key;
        }
        channel = channelName;
        inited = true;
    }

    public static boolean isInit() {
        return inited;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
