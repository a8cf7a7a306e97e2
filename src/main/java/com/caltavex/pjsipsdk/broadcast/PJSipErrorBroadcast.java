package com.caltavex.pjsipsdk.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

/**
 * 向接入方发送错误广播（action 为接入方设置的广播路径）：
 * extra "type" 为错误类型，"code" 为错误码，"msg" 为说明
 */
public class PJSipErrorBroadcast {
    /** 呼叫失败 */
    public static final int PJSIP_CALL_ERRORCODE = 1001;
    /** 通话中网络状态，msg 为 "bad" 或 "normal" */
    public static final int PJSIP_CALL_NET = 1002;
    /** 登录（域名、sip 信息）请求失败 */
    public static final int PJSIP_LOGIN_REQUEST_ERRORCODE = 2001;

    public static final String TYPE_CALL = "call";
    public static final String TYPE_LOGIN = "login";

    public static void sendPJSipCallErrorBroadcast(Context context, int code, String msg) {
        send(context, TYPE_CALL, code, msg);
    }

    public static void sendPJSipLoginErrorBroadcast(Context context, int code, String msg) {
        send(context, TYPE_LOGIN, code, msg);
    }

    private static void send(Context context, String type, int code, String msg) {
        String path = PJSipCommonUtils.getBroadcastPath();
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        context.sendBroadcast(new Intent(path).putExtra("type", type).putExtra("code", code).putExtra("msg", msg));
    }
}
