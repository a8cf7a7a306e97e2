// Stand-in for Aliyun push (com.alibaba.sdk.android.push): registration and the device id.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
