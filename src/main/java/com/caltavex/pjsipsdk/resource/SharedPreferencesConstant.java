package com.caltavex.pjsipsdk.resource;

/**
 * des 定义SharedPreferences对应的key
 */

public interface SharedPreferencesConstant {
    /**
     * 服务地址
     */
    String SERVICE_URL = "serviceURL";
}
