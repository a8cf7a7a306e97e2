// Stand-in for Aliyun push's vivo channel (com.alibaba.sdk.android.push.register): no vendor channel here; registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static boolean register(Context context) {
        return false;
    }
}
