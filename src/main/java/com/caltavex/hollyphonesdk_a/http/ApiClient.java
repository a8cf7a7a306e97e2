/*
 * Wraps the SDK's server calls. Each method builds a URL from ApiConfig, sends a query or JSON
 * body through HttpUtil's async helpers, parses the reply and reports to the caller's Callback,
 * usually with an empty message on failure. Replies arrive on the worker thread that HttpUtil
 * starts, so callers must switch threads before touching UI. getDomain stores the resolved domain
 * and account in ApiConfig, and startCall builds its URL from ApiConfig.domain, so getDomain has
 * to succeed first.
 */
package com.caltavex.hollyphonesdk_a.http;

import android.net.Uri;
import android.text.TextUtils;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.callback.UploadCallback;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each create one.
     */
    private static ApiClient instance;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 下载token
     *
     * @param callback
     */
    public void fetchToken(final Callback<Map<String, String>> callback) {
        final String requestUrl = ApiConfig.tokenServerUrl + "/token";
        // No extra headers are sent. The reply is parsed on HttpUtil's worker thread, and the
        // caller's callback runs there too.
        HttpUtil.getAsync(requestUrl, null, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String data) {
                try {
                    Logger.getInstance().log("" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    // optBoolean returns false for a missing key, so a reply without "success"
                    // counts as failure.
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        String shengwangToken = jsonObject.optString("shengwangToken");
                        String shengwangChannelName = jsonObject.optString("shengwangChannelName");
                        String xswitchToken = jsonObject.optString("xswitchToken");
                        String xswitchHollyDomain = jsonObject.optString("xswitchHollyDomain");
                        Map<String, String> tokenMap = new HashMap<>();
                        // Only these three values are required. xswitchHollyDomain may be missing
                        // and is passed on as "", which is what optString returns for an absent
                        // key.
                        if (TextUtils.isEmpty(shengwangToken)
                                || TextUtils.isEmpty(shengwangChannelName)
                                || TextUtils.isEmpty(xswitchToken)
                        ) {
                            callback.onFailure("");
                        } else {
                            // Keys are renamed for the caller: shengwangToken becomes "token" and
                            // shengwangChannelName becomes "channel".
                            tokenMap.put("token", shengwangToken);
                            tokenMap.put("xswitchToken", xswitchToken);
                            tokenMap.put("channel", shengwangChannelName);
                            tokenMap.put("xswitchHollyDomain", xswitchHollyDomain);
                            callback.onSuccess(tokenMap);
                        }
                    } else {
                        callback.onFailure("");
                    }
                } catch (JSONException e) {
                    // A malformed reply is reported the same way as a refusal, with an empty
                    // message.
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.getInstance().log("" + message);
                // The transport error is logged but not forwarded to the caller.
                callback.onFailure("");
            }
        });
    }

    /**
     * 查询分配域名
     *
     * @param account
     * @param callback
     */
    public void getDomain(final String account, final Callback<String> callback) {
        // Cache hit: if a domain was already resolved for this same account, it is returned at
        // once on the caller's thread, with no request.
        if (!TextUtils.isEmpty(ApiConfig.domain) && ApiConfig.accountName.equals(account)) {
            callback.onSuccess(ApiConfig.domain);
        } else {
            // Uri.encode escapes the account so characters such as & or spaces cannot break the
            // query string.
            String url = ApiConfig.domainQueryUrl + "?accountName=" + Uri.encode(account);
            HttpUtil.getAsync(url, null, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    handleResponse(data);
                }

                public void handleResponse(String data) {
                    Logger.getInstance().log("" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getInt throws when errcode is absent, which lands in the catch and
                        // reports failure.
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            String domain = jsonObject.getJSONObject("result").getString("domain");
                            if (!TextUtils.isEmpty(domain)) {
                                if (!domain.startsWith("http")) {
                                    domain = "https://" + domain;
                                }
                                // Storing both values lets later getDomain calls for the same
                                // account skip the request, and gives startCall its base URL.
                                ApiConfig.domain = domain;
                                ApiConfig.accountName = account;
                                callback.onSuccess(domain);
                            } else {
                                callback.onFailure("");
                            }
                        } else {
                            // getString throws if errmsg is absent, so a non-zero errcode without
                            // errmsg ends in the catch with an empty message.
                            String errmsg = TextUtils.isEmpty(jsonObject.getString("errmsg")) ? "" : jsonObject.getString("errmsg");
                            callback.onFailure(errmsg);
                        }
                    } catch (JSONException e) {
                        callback.onFailure("");
                    }
                }

                @Override
                public void onFailure(String message) {
                    Logger.getInstance().log("" + message);
                    callback.onFailure("");
                }
            });
        }
    }


    /**
     * 发送微信webhook 文件
     */
    public void sendWeChatFile(String filePath, String fileName, final Callback<String> callback) {
        // 先将文件复制一份
        File file = new File(filePath);
        // The copy sits next to the original with a "send" prefix (for example /a/log.txt becomes
        // /a/sendlog.txt), and only the copy is uploaded.
        String oldFileName = file.getName();
        String newFilePath = new File(file.getParentFile(), "send" + oldFileName).getPath();

        // 复制成功 上传到微信平台
        if (AppUtils.copyFile(new File(filePath), new File(newFilePath))) {
            String webhookUrl = "https://qyapi.weixin.qq.com/cgi-bin/webhook/upload_media?key=YOUR_WEBHOOK_KEY&type=file";
            HttpUtil.uploadFile(webhookUrl, newFilePath, fileName, new UploadCallback() {
                @Override
                public void onSuccess(String response) {
                    // The copy is deleted as soon as the upload returns; onFailure deletes it as
                    // well.
                    new File(newFilePath).delete();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A default of -1 makes a missing errcode count as failure.
                        int code = jsonObject.optInt("errcode", -1);
                        if (code != 0) {
                            callback.onFailure("");
                            return;
                        }

                        // The media_id returned by the upload is what the follow-up message refers
                        // to.
                        String media_id = jsonObject.optString("media_id", "");
                        if (TextUtils.isEmpty(media_id)) {
                            callback.onFailure("");
                            return;
                        }

                        // 拼接消息数据
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("", "file");

                        Map<String, String> fileMap = new HashMap<>();
                        fileMap.put("media_id", media_id);
                        // The media_id is nested under "file" in the message body.
                        msgMap.put("file", fileMap);

                        String message = new JSONObject(msgMap).toString();
                        try {
                            // The second request goes out only after a successful upload, and its
                            // errcode alone decides the final result.
                            HttpUtil.postAsync("", message, null, new Callback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    handleResponse(data);
                                }

                                public void handleResponse(String data) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        int code = jsonObject.optInt("errcode", -1);
                                        if (code == 0) {
                                            callback.onSuccess("");
                                        } else {
                                            callback.onFailure("");
                                        }
                                    } catch (JSONException e) {
                                        callback.onFailure("");
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    callback.onFailure("");
                                }
                            });
                        } catch (Exception e) {
                            // postAsync only starts a thread, so this catch covers failures while
                            // starting it, not the request itself.
                            callback.onFailure("");
                        }
                    } catch (JSONException e) {
                        callback.onFailure("");
                    }
                }

                @Override
                public void onFailure() {
                    new File(newFilePath).delete();
                    callback.onFailure("");
                }

                @Override
                public void onProgress(long progress, long totalSize) {
                }
            });
        } else {
            callback.onFailure("上传失败:复制文件失败");
        }
    }


    /**
     * 发送dtmf
     *
     * @param data
     * @param channelUuid
     * @param authId
     * @param callback
     */
    public void sendDtmf(String data, String channelUuid, String authId, final Callback<String> callback) {
        final String requestUrl = ApiConfig.callServerUrl + "/api/agora/dtmf";
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("channel_uuid", channelUuid);
        bodyMap.put("data", data);
        Map<String, String> requestParams = new HashMap<>();
        // authId travels as the X-XTRA-AUTH-ID header, not in the JSON body.
        requestParams.put("X-XTRA-AUTH-ID", authId);

        Logger.getInstance().log("" + new JSONObject(bodyMap).toString());
        HttpUtil.postAsync(requestUrl, new JSONObject(bodyMap).toString(), requestParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String data) {
                Logger.getInstance().log("" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Success means a "code" of 200 inside the JSON body, on top of the HTTP 200
                    // that HttpUtil already requires. A missing code reads as 0 and fails.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure("");
                    }
                } catch (JSONException e) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(String message) {
                // Unlike most methods here, HttpUtil's message is passed through, e.g. "Request
                // Exception:Request Failed".
                callback.onFailure(message);
            }
        });
    }


    /**
     * aca 发起通话
     *
     * @param account
     * @param phoneNum
     * @param integratedId
     * @param accessToken
     * @param channelId
     * @param token
     * @param requestParams
     * @param callback
     */
    public void startCall(String account, String phoneNum, String integratedId, String accessToken, String channelId, String token, Map<String, String> requestParams, final Callback<String> callback) {
        // The base URL is the domain stored by getDomain, so getDomain must have succeeded before
        // this call.
        final String requestUrl = ApiConfig.domain + "/commonInte";
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("account", account);
        bodyMap.put("phonenum", phoneNum);
        bodyMap.put("integratedid", integratedId);
        bodyMap.put("accessToken", accessToken);
        // ExtenType, channelType and flag are fixed values sent with every call.
        bodyMap.put("ExtenType", "Local");
        bodyMap.put("token", token);
        bodyMap.put("channel", channelId);
        bodyMap.put("channelType", "xswitch");
        bodyMap.put("flag", "106");


        HttpUtil.postAsync(requestUrl, new JSONObject(bodyMap).toString(), null, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                Logger.getInstance().log("发起通话响应:" + response);
                // The reply is compared as plain text: only a body of exactly "200" succeeds, so
                // surrounding whitespace or a JSON wrapper fails.
                if ("200".equals(response)) {
                    callback.onSuccess("发起通话成功");
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.getInstance().log("发起通话请求失败:" + message);
                callback.onFailure("");
            }
        });
    }


    /**
     * 拨打pstn
     *
     * @param fromUser
     * @param toUser
     * @param token
     * @param authId
     * @param requestParams
     * @param callback
     */
    public void callPstn(String fromUser, String toUser, String channelId, String token, String authId, Map<String, String> requestParams, final Callback<String> callback) {
        final String requestUrl = ApiConfig.callServerUrl + "/api/agora/callPSTN";
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("cidNumber", fromUser);
        bodyMap.put("destNumber", toUser);
        // The caller's requestParams are embedded in the body as a JSON string value, not sent as
        // headers.
        bodyMap.put("", new JSONObject(requestParams).toString());
        bodyMap.put("token", token);
        bodyMap.put("channel", channelId);
        bodyMap.put("domain", ApiConfig.callServerUrl.replaceAll("https://", ""));
        bodyMap.put("dialPhoneFirst", "true");

        Map<String, String> headParamsMap = new HashMap<>();
        headParamsMap.put("X-XTRA-AUTH-ID", authId);

        Logger.getInstance().log("发起通话参数:" + new JSONObject(bodyMap).toString());

        HttpUtil.postAsync(requestUrl, new JSONObject(bodyMap).toString(), headParamsMap, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    Logger.getInstance().log("发起通话响应:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // The call id comes back in "data". A code of 200 with empty data still
                        // fails.
                        if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                            String callId = jsonObject.optString("data");
                            callback.onSuccess(callId);
                        } else {
                            callback.onFailure("");
                        }
                    } else {
                        callback.onFailure("");
                    }
                } catch (JSONException e) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.getInstance().log("发起通话请求失败:" + message);
                callback.onFailure("");
            }
        });
    }


    /**
     * 刷新token
     *
     * @param channelName
     * @param callback
     */
    public void renewToken(String channelName, final Callback<String> callback) {
        final String requestUrl = ApiConfig.tokenServerUrl + "/shengwang/renewToken";
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("channelName", channelName);
        Logger.getInstance().log("" + new JSONObject(bodyMap).toString());
        HttpUtil.postAsync(requestUrl, new JSONObject(bodyMap).toString(), null, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only the presence of refreshToken matters; no status field is checked.
                    if (!TextUtils.isEmpty(jsonObject.optString("refreshToken"))) {
                        callback.onSuccess(jsonObject.optString("refreshToken"));
                    } else {
                        callback.onFailure("");
                    }
                } catch (JSONException e) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(String message) {
                // Forwards HttpUtil's error message unchanged.
                callback.onFailure(message);
            }
        });
    }

}
