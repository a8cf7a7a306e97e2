package com.caltavex.pjsipsdk.net;

/**
 * sip相关的接口地址
 */

public class PJSIPURL {
    //—————————————————————sip————————————————————————
    
    //sip基础请求路径
    public static String PJSipRequestUrl = "";

    //—————————————————————账号————————————————————————
    public static String xmRequestUrl = "https://login.service.example/account/get_callcenter_domain";


}
