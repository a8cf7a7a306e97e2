package com.caltavex.hollyphonesdk_a.http;

/**
 * 接口地址与当前账户。domainQueryUrl 查询呼叫中心域名，tokenServerUrl 取通话令牌，callServerUrl 呼叫服务；
 * domain、baseUrl 在登录过程中设置。
 */
public class ApiConfig {
    public static String domainQueryUrl = "https://login.service.example/account/get_callcenter_domain";
    public static String tokenServerUrl = "https://login.service.example";
    public static String callServerUrl = "https://phonesdk.example";
    public static String domain = "";
    public static String baseUrl = "";
    public static String accountName = "";
    public static String account = "";
    public static String token = "";
}
