/*
 * Central store of server addresses and the gateway for outgoing requests. Addresses live in
 * static fields, and some are restored from or saved to SharedPreferences by loadServerConfig,
 * saveServerConfig and serverDomain. Several getters rebuild their URL from a host field on every
 * call. The singleton from getInstance registers HTTP settings on HttpHelper once. Its send
 * methods then check connectivity, build the request text and hand it to NetworkClient, throwing
 * XMException when offline.
 */
package app.remote.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.NetworkClient;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;

import app.net.request.RequestParams;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class ServerConfig {

    private static String accessToken = "";
    private static String accessTokenSecret = "";
    private static ServerConfig config = null;
    public static String webServiceUrl;
    /**
     * The business web-service URL that the "Method" requests are posted to; it follows
     * webServiceUrl.
     */
    public static String API_KEY_PARAMS;
    public static String webServiceH5Url;
    /**
     * Filled lazily by getWebServiceH5BaseUrl from preferences while empty.
     */
    public static String webServiceH5BaseUrl;
    private OAuthToken oauthToken = null;
    private DefaultOAuthToken sessionToken = null;

    public static final String WB_SUCCESS_URL = "wbconnect://success";
    public static final String WB_CANCEL_URL = "wbconnect://cancel";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String EXPIRES_IN_KEY = "expires_in";

    /**
     * 服务器地址
     */
    public static String serverUrl = "http://203.0.113.21:80/";
    public static String backupServerUrl = "http://203.0.113.23:80/";
    public static String portSuffix=":80/";
    public static String latestVersionUrl = "https://login.service.example/version/get_latest_version";
    public static final String LOGIN_SERVER_URL = "https://login.service.example";
    public static final String LOGIN_SERVER_URL_ALT = "https://login.service.example";
    public static String monitorUrl = "https://a1.callcenter.example/phone_monitor.html?";
    public static final String REGISTER_URL="http://user.service.example/register/invite-register/register/invite-register.html";
    public static final String MEETING_DOMAIN = "meeting.service.example";
    public static final String MEETING_INTERFACE_URL = "http://meeting.service.example:8200/meetmeinterface";

    public static String tunnelHost = "http://tunnel.service.example/";

    private static String onlineHost = "203.0.113.14:8092";

    private static String visualIvrHost = "203.0.113.14:3001";

    private static String kbHost = "203.0.113.14:8011";

    /**
     * Initial values only: the getters below rebuild these strings from the host fields before
     * returning them.
     */
    private static String hpServiceUrl = "http://" + tunnelHost + "/NXHPService/jersey/";

    private static String versionCheckUrl = "http://" + tunnelHost + "/android/version.htm";

    private static String onlineApiUrl = "http://" + onlineHost + "/HPOnlineServer/jersey/online/";

    private static String fileUploadUrl = "http://" + onlineHost + "/HPOnlineServer/FileUploadServlet";

    private static String ivrServiceUrl = "http://" + onlineHost + "/HPVisualIvrService/jersey/ivr/";

    private static String visualHostUrl = "http://" + visualIvrHost;

    /**
     * 知识库路径
     */
    private static String tmpUrl = "http://" + kbHost + "/tmp/default/";

    private static String kbDomainUrl = "http://" + kbHost + "/kb/domain/c6/phoneclient/";

    private static String kbPhoneUrl = "http://" + kbHost + "/kb/phoneclient/";

    public static String wgdInterfaceUrl="https://wgd.service.example/local-interface";
    public static String localInterfaceUrl="http://192.168.0.249:80";
    public static String dev153InterfaceUrl="http://192.168.0.153:8011/interface";
    public static String dev154InterfaceUrl="http://192.168.0.154:8011/interface";
    public static String dev124InterfaceUrl="http://172.16.0.124:8011/interface";
    public static String dev30InterfaceUrl="http://192.168.31.30:80/interface";
    public static String betaInterfaceUrl="https://beta.service.example/interface";
    public static String devInterfaceUrl="http://10.188.66.200:8011/interface";
    public static String dev147InterfaceUrl="http://172.16.0.147:8011/interface";
    public static String zicpInterfaceUrl="https://proxy.service.example/interface";
    public static String dev115InterfaceUrl="https://172.16.0.115:8011/interface";


    /**
     * Set once by the constructor to WB_SUCCESS_URL and returned by getCallbackUrl.
     */
    private String callbackUrl;

    /**
     * Runs once, on the first getInstance call, so the gzip Accept-Encoding header is registered
     * before any request goes through the singleton.
     */
    private ServerConfig() {
        HttpHelper.setHeader("Accept-Encoding", "gzip");
        HttpHelper.setToken(sessionToken);
        callbackUrl = WB_SUCCESS_URL;
    }

    public static void serverDomain(String host) {
        if (!host.startsWith("http")) {
            host = "http://" + host;
        }
        CommonUtils.putStringPreference(CommonUtils.getContext(), "config", "serverDomain", host);
        serverUrl = host;
    }

    /**
     * Copies both file URLs into the "fileUrl" preferences file. commit writes synchronously on
     * the calling thread.
     */
    public static void saveFileUrls(JSONObject result) {
        SharedPreferences preferences = CommonUtils.getContext().getSharedPreferences("fileUrl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fileServiceURL", result.getString("fileServiceURL"));
        editor.putString("imgServiceURL", result.getString("imgServiceURL"));
        editor.commit();
    }

    /**
     * 保存WebServer配置
     *
     * @param result
     */
    public static void saveServerConfig(JSONObject result) {
        String url = ServerDataSync.getStringOrEmpty(result, "webServiceURL");
        String urlH5 = ServerDataSync.getStringOrEmpty(result, "webServiceH5URL");
        String serverUrl = ServerDataSync.getStringOrEmpty(result, "serverdomain");
        // Only the business URL gets a scheme here. The H5 URL is stored as received, and
        // getH5IndexUrl and getWebServiceH5BaseUrl add the scheme when they read it.
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        SharedPreferences preferences = UCApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("webServiceURL", url);
        editor.putString("webServiceH5URL", urlH5);
        editor.commit();
        // ccDomain goes into the per-user preferences file named by getUserKey, where
        // getCcDomainUrl reads it back.
        String ccDomain = ServerDataSync.getStringOrEmpty(result, "ccDomain");
        CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "ccDomain", ccDomain);
        webServiceUrl = url;
        API_KEY_PARAMS = url;
        webServiceH5Url = urlH5;

        // The local serverUrl shadows the static field. The domain is saved and applied only when
        // the result supplies a non-empty one; otherwise the current serverUrl stays.
        if (!TextUtils.isEmpty(serverUrl)) {
            editor.putString("serverDomain", serverUrl);
            editor.commit();
            ServerConfig.serverUrl = serverUrl;
        }

    }

    public static void setOnlineApiUrl(String onlineApiUrl) {
        ServerConfig.onlineApiUrl = onlineApiUrl;
    }

    public static void setOnlineHost(String onlineHost) {
        ServerConfig.onlineHost = onlineHost;
    }

    public static void setFileUploadUrl(String fileUploadUrl) {
        ServerConfig.fileUploadUrl = fileUploadUrl;
    }

    public static void setIvrServiceUrl(String ivrServiceUrl) {
        ServerConfig.ivrServiceUrl = ivrServiceUrl;
    }

    public static void setTunnelHost(String tunnelHost) {
        ServerConfig.tunnelHost = tunnelHost;
    }

    public static void setKbDomainUrl(String kbDomainUrl) {
        ServerConfig.kbDomainUrl = kbDomainUrl;
    }

    public static void setTmpUrl(String tmpUrl) {
        ServerConfig.tmpUrl = tmpUrl;
    }

    public static void setKbPhoneUrl(String kbPhoneUrl) {
        ServerConfig.kbPhoneUrl = kbPhoneUrl;
    }

    public static void setKbHost(String kbHost) {
        ServerConfig.kbHost = kbHost;
    }

    public static void setVisualHostUrl(String visualHostUrl) {
        ServerConfig.visualHostUrl = visualHostUrl;
    }

    public static void setVisualIvrHost(String visualIvrHost) {
        ServerConfig.visualIvrHost = visualIvrHost;
    }

    public static void setHpServiceUrl(String hpServiceUrl) {
        ServerConfig.hpServiceUrl = hpServiceUrl;
    }

    public static void setVersionCheckUrl(String versionCheckUrl) {
        ServerConfig.versionCheckUrl = versionCheckUrl;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    /**
     * Rebuilds from onlineHost on each call, so a value given to setOnlineApiUrl lasts only until
     * the next get. The same holds for every getter below that calls its own setter, so change the
     * host field instead.
     */
    public static String getOnlineApiUrl() {

        setOnlineApiUrl("http://" + onlineHost + "/HPOnlineServer/jersey/online/");
        return onlineApiUrl;
    }

    public static String getOnlineHost() {
        return onlineHost;
    }

    /**
     * This getter uses its own servlet path rather than the field's initial value, and its result
     * is what callers receive.
     */
    public static String getFileUploadUrl() {
        setFileUploadUrl("http://" + onlineHost + "/NXHPOnlineServer/FileUploadServlet");
        return fileUploadUrl;
    }

    public static String getIvrServiceUrl() {
        setIvrServiceUrl("http://" + onlineHost + "/HPVisualIvrService/jersey/ivr/");
        return ivrServiceUrl;
    }

    public static String getHpServiceUrl() {
        setHpServiceUrl(getTunnelUrl() + "/HPService/");
        return hpServiceUrl;
    }

    /**
     * tunnelHost with a scheme and without a trailing slash.
     */
    private static String getTunnelUrl() {
        String host = tunnelHost.startsWith("http") ? tunnelHost : "http://" + tunnelHost;
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * Synchronized lazy singleton. The first caller triggers the constructor's HttpHelper setup.
     */
    public static synchronized ServerConfig getInstance() {
        if (config == null) {
            config = new ServerConfig();
        }
        return config;
    }

    public static String getTunnelHost() {
        return tunnelHost;
    }

    public static String getKbDomainUrl() {
        setKbDomainUrl("http://" + kbHost + "/kb/domain/c6/phoneclient/");
        return kbDomainUrl;
    }

    public static String getTmpUrl() {
        setTmpUrl("http://" + kbHost + "/tmp/default/");
        return tmpUrl;
    }

    public static String getKbPhoneUrl() {
        setKbPhoneUrl("http://" + kbHost + "/kb/phoneclient/");
        return kbPhoneUrl;
    }

    public static String getKbHost() {
        return kbHost;
    }

    public static String getWebServiceH5BaseUrl() {
        if (TextUtils.isEmpty(webServiceH5BaseUrl)) {
            SharedPreferences preferences = UCApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
            String url = preferences.getString("webServiceH5URL", "");
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
            }
            webServiceH5BaseUrl = url;
        }
        if (webServiceH5BaseUrl.endsWith("/")) {
            return webServiceH5BaseUrl;
        } else {
            return webServiceH5BaseUrl + "/";
        }
    }

    public static String getVisualHostUrl() {
        setVisualHostUrl("http://" + visualIvrHost);
        return visualHostUrl;
    }

    public static String getVisualHost() {
        return visualIvrHost;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Writes the same hpServiceUrl field as getHpServiceUrl, so each of the two getters overwrites
     * the other's value. Use the return value rather than the field.
     */
    public static String getNxHpServiceUrl() {
        setHpServiceUrl(getTunnelUrl() + "/NXHPService/jersey/");
        return hpServiceUrl;
    }

    public static String getCcDomainUrl() {
        String key = CommonUtils.getUserKey();
        if (!TextUtils.isEmpty(key)) {
            String value = CommonUtils.getSharedPrefString(CommonUtils.getContext(), key, "ccDomain", "");
            if (!TextUtils.isEmpty(value)) {
                if (!value.startsWith("http")) {
                    value = "http://" + value;
                }
                if (!value.endsWith("/commonInte")) {
                    value = value + "/commonInte";
                }
            }
            return value;
        } else {
            return "";
        }
    }

    /**
     * 检查版本网址
     *
     * @return
     */
    public static String getVersionCheckUrl() {
        setVersionCheckUrl(getTunnelUrl() + "/android/version.htm");
        return versionCheckUrl;
    }

    @NonNull
    public static String getH5IndexUrl() {
        // Same lazy load as getWebServiceH5BaseUrl, but into webServiceH5Url, which
        // loadServerConfig and saveServerConfig also set.
        if (TextUtils.isEmpty(webServiceH5Url)) {
            SharedPreferences preferences = UCApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
            String url = preferences.getString("webServiceH5URL", "");
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
            }
            webServiceH5Url = url;
        }
        webServiceH5Url=webServiceH5Url.replace("appHtml","");
        if (webServiceH5Url.endsWith("/")) {
            return webServiceH5Url + "vue_project/mobile_app_project/dist/index.html?page=";
        } else {
            return webServiceH5Url + "/vue_project/mobile_app_project/dist/index.html?page=";
        }
    }

    /**
     * Restores the addresses saved by serverDomain and saveServerConfig. A missing serverDomain
     * keeps the current serverUrl. In the shown code, webServiceUrl and API_KEY_PARAMS are
     * assigned only here and in saveServerConfig.
     */
    public static void loadServerConfig() {
        String serverUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "config",
                "serverDomain", ServerConfig.serverUrl);
        if (!serverUrl.startsWith("http")) {
            serverUrl = "http://" + serverUrl;
        }
        ServerConfig.serverUrl = serverUrl;
        SharedPreferences preferences = UCApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String url = preferences.getString("webServiceURL", "");
        String urlH5 = preferences.getString("webServiceH5URL", "");
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        webServiceUrl = url;
        API_KEY_PARAMS = url;
        webServiceH5Url = urlH5;
    }

    /**
     * When offline, throws XMException with the localized no-network text before building
     * anything. Other actions send the params' JSON unchanged, and postText receives the
     * isWorkSheet flag with the body.
     */
    public String sendRequest(RequestParams parameters, String urlExt) throws XMException, IOException {
        if (!CommonUtils.isNetworkConnected()) {
            throw new XMException(CommonUtils.getContext().getResources().getString(R.string.no_network_available));
        }
        String postString;
        boolean isWorkSheet = false;
        // WorkSheet requests: "%" becomes a full-width "％", then the body is URL-encoded with "+" as "%20"
        if ("WorkSheet".equals(parameters.getString("Action"))) {
            isWorkSheet = true;
            // Percent signs are swapped first, so a literal "%" is sent as the full-width
            // character instead of "%25". URLEncoder.encode without a charset uses the platform
            // default, and its "+" for spaces becomes "%20", so "a b" turns into "a%20b".
            postString = URLEncoder.encode(parameters.toJson().replaceAll("%", "％")).replaceAll("\\+", "%20");
        } else {
            postString = parameters.toJson();
        }
        return NetworkClient.getInstance().postText(postString, urlExt, isWorkSheet);
    }

    /**
     * Passes serverUrl and the parameter string to NetworkClient.getText, and throws XMException
     * instead when offline.
     */
    public String sendToServer(String parameters) throws Exception {
        if (CommonUtils.isNetworkConnected()) {
            return NetworkClient.getInstance().getText(serverUrl, parameters);
        } else {
            throw new XMException(CommonUtils.getContext().getResources().getString(
                    R.string.no_network_available));
        }
    }

    /**
     * Posts the map as a form to urlExt through NetworkClient.postForm, with the same offline
     * check.
     */
    public String sendFormRequest(Map<String, String> params, String urlExt) throws XMException, IOException {
        if (CommonUtils.isNetworkConnected()) {
            return NetworkClient.getInstance().postForm(params, urlExt);
        } else {
            throw new XMException(CommonUtils.getContext().getResources().getString(
                    R.string.no_network_available));
        }

    }

    /**
     * Encodes parameters with HttpHelper.encodeParameters using false as the flag, then sends the
     * result to urlExt with getText. Throws XMException when offline.
     */
    public String sendSignedRequest(String urlExt, UserRequestParams parameters)
            throws Exception {
        if (CommonUtils.isNetworkConnected()) {
            String para = HttpHelper.encodeParameters(parameters, false);
            return NetworkClient.getInstance().getText(urlExt, para);
        } else {
            throw new XMException(CommonUtils.getContext().getResources().getString(
                    R.string.no_network_available));
        }
    }

    /**
     * Reports the cause through the XMException message instead of localized text. The message is
     * "false" when offline or when checkConnection reports false after an IOException, and "true"
     * when the IOException happened while checkConnection reports true.
     */
    public String fetchResponse(RequestParams parameters) throws XMException {
        if (!CommonUtils.isNetworkConnected()) {
            throw new XMException("false");
        }
        try {
            return NetworkClient.getInstance().postWithVersionCheck(parameters.toJson(), serverUrl);
        } catch (IOException e) {
            if (NetworkClient.getInstance().checkConnection()) {
                throw new XMException("true");
            } else {
                throw new XMException("false");
            }
        }
    }

    /**
     * 短网址转换
     *
     * @param longUrl
     * @return
     * @throws Exception
     */
    public String shortenUrl(String longUrl) throws Exception {
        // Encodes the long URL with the platform default charset and sends it, with a constant
        // source parameter, to a constant short-URL endpoint through getText.
        if (CommonUtils.isNetworkConnected()) {
            String encodedUrl = URLEncoder.encode(longUrl);
            return NetworkClient.getInstance().getText("http://api.t.sina.com.cn/short_url/shorten.json",
                    "source=YOUR_APP_KEY&url_long=" + encodedUrl);
        } else {
            throw new XMException(CommonUtils.getContext().getResources().getString(R.string.no_network_available));
        }
    }

    /**
     * Like sendRequest without the WorkSheet encoding, but passes timeout on to
     * NetworkClient.postWithTimeout.
     */
    public String sendTypedRequest(int timeout, RequestParams parameters, String urlExt)
            throws XMException, IOException {
        if (CommonUtils.isNetworkConnected()) {
            return NetworkClient.getInstance().postWithTimeout(timeout, parameters.toJson(), urlExt);
        } else {
            throw new XMException(CommonUtils.getContext().getResources().getString(
                    R.string.no_network_available));
        }
    }
}
