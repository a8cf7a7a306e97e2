// Stand-in for Aliyun push's Huawei channel (com.alibaba.sdk.android.push.huawei): no vendor channel here; registering does nothing.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return false;
    }
}
