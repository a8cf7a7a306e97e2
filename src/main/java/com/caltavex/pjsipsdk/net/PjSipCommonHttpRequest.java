/*
 * Wraps the SDK's call-center and webhook HTTP exchanges. Each public method builds a query or
 * JSON body, calls PjsipHttp on a new background thread or on PjsipHttp's own async threads, then
 * parses the JSON reply and reports through an HttpResponseCallback. getAccountDomain returns an
 * address ending in /commonInte. requestSip and requestServiceNoUrl post to their baseUrl exactly
 * as given, while outboundCall appends /commonInte to its baseUrl itself. Most callbacks therefore
 * run on worker threads rather than the caller's thread, so any UI work must be posted back by the
 * caller. Apart from the lazily created singleton, the class keeps no state, so concurrent calls
 * share no data.
 */
package com.caltavex.pjsipsdk.net;

import android.text.TextUtils;

import com.caltavex.pjsipsdk.inter.HttpResponseFileCallback;
import com.caltavex.pjsipsdk.utils.LogWriteUtils;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PjSipCommonHttpRequest {

    /**
     * Lazily created single instance, reached only through getInstance.
     */
    private static PjSipCommonHttpRequest mPjSipCommonHttpRequest;

    /**
     * synchronized so that two threads calling at the same moment cannot each create an instance;
     * the object holds no per-request data, so every caller can share it.
     */
    public static synchronized PjSipCommonHttpRequest getInstance() {
        if (mPjSipCommonHttpRequest == null) {
            mPjSipCommonHttpRequest = new PjSipCommonHttpRequest();
        }
        return mPjSipCommonHttpRequest;
    }

    private PjSipCommonHttpRequest() {
    }

    /**
     * 获取用户对应的呼叫中心域名
     *
     * @param userName        账号的accountName
     * @param resultCallback  回调Sip域名/错误信息
     */
    public void getAccountDomain(final String userName, final HttpResponseCallback<String> resultCallback) {
        // A new thread is started for every call, so onSuccess and onFailure are invoked on that
        // thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // accountName is URL-encoded as UTF-8 so that characters such as & or spaces
                    // in the name cannot break the query string; a network error, a non-200 status
                    // or malformed JSON throws into the catch below.
                    String result = PjsipHttp.requestGet(PJSIPURL.xmRequestUrl + "?accountName=" + URLEncoder.encode(userName, "UTF-8"));
                    JSONObject jsonObject = new JSONObject(result);
                    // Only errcode 0 counts as success; any other code reports the server's errmsg
                    // when it is present and non-empty.
                    if (jsonObject.getInt("errcode") == 0) {

                        JSONObject resultJSON = jsonObject.getJSONObject("result");
                        String domain = resultJSON.getString("domain");
                        if (!TextUtils.isEmpty(domain)) {
                            String sipUrl;
                            if (domain.startsWith("http")) {
                                sipUrl = domain + "/commonInte";
                            } else {
                                sipUrl = "https://" + domain + "/commonInte";
                            }
                            resultCallback.onSuccess(sipUrl);
                        } else {
                            resultCallback.onFailure("获取sip域名失败");
                        }
                    } else {
                        String msg;
                        // getString throws when errmsg is absent, and that case ends in the
                        // generic failure message from the catch.
                        if (!TextUtils.isEmpty(jsonObject.getString("errmsg"))) {
                            msg = jsonObject.getString("errmsg");
                        } else {
                            msg = "获取sip域名失败";
                        }
                        resultCallback.onFailure(msg);
                    }
                } catch (Exception e) {
                    // Every exception, including a missing result or domain key, collapses into
                    // the same generic message, so the cause is not passed on to the caller.
                    resultCallback.onFailure("获取sip域名失败");
                }

            }
        }).start();
    }


    /**
     * 外呼
     *
     * @param account      账号
     * @param integratedid 流程id
     * @param phoneNum     外呼的电话号码
     * @param baseUrl      有效的开始地址
     * @param callBack     结果回调
     */
    public void outboundCall(final String account, String integratedid, String phoneNum, final String baseUrl, final HttpResponseCallback<String> callBack) {
        // The fields become a flat JSON object of string values; HashMap iteration order does not
        // matter because JSON object keys are unordered.
        final Map<String, String> outPutBody = new HashMap<>();
        // 客户端发来的坐席工号
        outPutBody.put("account", account);
        outPutBody.put("flag", "1025 ");//外呼
        outPutBody.put("integratedid", integratedid);//流程id
        outPutBody.put("phonenum", phoneNum);//外呼的电话号码
        outPutBody.put("ExtenType", "Local");//分机类型
        outPutBody.put("SignIn", "1");//是否登录
        outPutBody.put("md5", "YOUR_MD5_KEY");//字符串固定

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Unlike requestSip and requestServiceNoUrl, which post to baseUrl unchanged,
                    // this method adds /commonInte to the address itself.
                    String url = baseUrl + "/commonInte";
                    result = PjsipHttp.requestPost(url, new JSONObject(outPutBody).toString());
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is judged only by the success field read as text; any other value is
                    // a failure, and a missing field throws into the catch.
                    if ("true".equals(jsonObject.getString("success"))) {
                        callBack.onSuccess("外呼成功");
                    } else {
                        callBack.onFailure("外呼失败");
                    }
                } catch (Exception e) {
                    // Network errors and unparsable replies both end up as the same 网络异常 message.
                    callBack.onFailure("网络异常");
                }


            }
        }).start();
    }


    /**
     * 获取服务号对应的地址信息
     *
     * @param serviceNo      服务号
     * @param baseUrl        有效的开始地址
     * @param resultCallback 结果回调
     */
    public void requestServiceNoUrl(final String serviceNo, final String baseUrl, final HttpResponseCallback<Map<String, String>> resultCallback) {
        // The body carries serviceNo plus the fixed flag and md5 fields, and the POST goes to
        // baseUrl unchanged.
        final Map<String, String> outPutBody = new HashMap<>();
        outPutBody.put("serviceNo", serviceNo);
        outPutBody.put("flag", "1139");
        outPutBody.put("md5", "YOUR_MD5_KEY");//字符串固定

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = PjsipHttp.requestPost(baseUrl, new JSONObject(outPutBody).toString());
                    JSONObject jsonObject = new JSONObject(result);
                    if ("true".equals(jsonObject.getString("success"))) {

                        String pbxSipServer = "";
                        String pbxStandbySipServer = "";
                        // isNull is true both for an absent key and for a JSON null, so either
                        // case leaves the empty string in place.
                        if (!jsonObject.isNull("pbxSipServer")) {
                            pbxSipServer = jsonObject.getString("pbxSipServer");
                        }
                        if (!jsonObject.isNull("pbxStandbySipServer")) {
                            pbxStandbySipServer = jsonObject.getString("pbxStandbySipServer");
                        }
                        // Fails only when both addresses are empty. Otherwise the map always
                        // carries both keys, with an empty string for a missing one; for example,
                        // a reply with only pbxSipServer gives pbxStandbySipServer = "".
                        if (TextUtils.isEmpty(pbxSipServer) && TextUtils.isEmpty(pbxStandbySipServer)) {
                            resultCallback.onFailure("获取呼入服务号地址失败");
                        } else {
                            Map<String, String> sipInfo = new HashMap<>();
                            sipInfo.put("pbxStandbySipServer", pbxStandbySipServer);
                            sipInfo.put("pbxSipServer", pbxSipServer);
                            resultCallback.onSuccess(sipInfo);
                        }


                    } else {
                        resultCallback.onFailure("获取呼入服务号地址失败");
                    }
                } catch (Exception e) {
                    resultCallback.onFailure("网络异常");
                }
            }
        }).start();
    }


    /**
     * 根据账号密码获取sip基本信息
     *
     * @param userName       账号
     * @param userPwd        密码
     * @param baseUrl        有效的开始地址
     * @param resultCallback 结果回调
     */
    public void requestSip(final String userName, final String userPwd, final String baseUrl, final HttpResponseCallback<Map<String, String>> resultCallback) {
        final Map<String, String> outPutBody = new HashMap<>();
        // 客户端发来的坐席工号
        outPutBody.put("loginName", userName);
        outPutBody.put("password", userPwd);
        outPutBody.put("flag", "20");
        outPutBody.put("type", "sdk");
        outPutBody.put("md5", "YOUR_MD5_KEY");//字符串固定

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Credentials travel in the JSON body of a POST to baseUrl as given; the reply
                    // nests the SIP data under result.
                    result = PjsipHttp.requestPost(baseUrl, new JSONObject(outPutBody).toString());
                    JSONObject jsonObject = new JSONObject(result);
                    if ("true".equals(jsonObject.getString("success"))) {

                        // The resultCode key must exist, because getString on a missing key throws
                        // into the catch and is reported as a network error; an empty value leaves
                        // resultCode empty.
                        String resultCode = "";
                        if (!TextUtils.isEmpty(jsonObject.getString("resultCode"))) {
                            resultCode = jsonObject.getString("resultCode");
                        }
                        // 空的resultCode与0000同样按成功处理
                        if (TextUtils.isEmpty(resultCode) || "0000".equals(resultCode)) {
                            // result must be present as a key; if its text is empty, the branch
                            // below reports resultMsg or a default message.
                            if (!TextUtils.isEmpty(jsonObject.getString("result"))) {
                                //成功
                                JSONObject sipInfoJson = jsonObject.getJSONObject("result");
                                // A ClientDialoutDisable value of true turns SIP use off for the
                                // account and yields a fixed message; a missing key throws into
                                // the catch.
                                if (!sipInfoJson.getBoolean("ClientDialoutDisable")) {
                                    //sip可用
                                    Map<String, String> sipInfo = new HashMap<>();
                                    // sipNo, sipPassword and pbx are all required; if any of them
                                    // is empty, the server's resultMsg is reported, or a default
                                    // message when that is also empty.
                                    if (TextUtils.isEmpty(sipInfoJson.getString("sipNo")) || TextUtils.isEmpty(sipInfoJson.getString("sipPassword")) || TextUtils.isEmpty(sipInfoJson.getString("pbx"))) {
                                        String msg;
                                        if (!TextUtils.isEmpty(jsonObject.getString("resultMsg"))) {
                                            msg = jsonObject.getString("resultMsg");
                                        } else {
                                            msg = "获取sip信息失败";
                                        }
                                        resultCallback.onFailure(msg);
                                    } else {
                                        //构造sip信息
                                        sipInfo.put("sipNo", sipInfoJson.getString("sipNo"));//坐席号
                                        sipInfo.put("sipPassword", sipInfoJson.getString("sipPassword"));//坐席sip密码
                                        sipInfo.put("pbx", sipInfoJson.getString("pbx"));//sip主服务器地址
                                        // The standby address becomes empty when it is empty or
                                        // the literal text null. proxyUrl, standbyProxyUrl and
                                        // pbxID must still exist as keys but may be empty, for
                                        // example proxyUrl "" stays "".
                                        sipInfo.put("standbyPbxExIp", TextUtils.isEmpty(sipInfoJson.getString("standbyPbxExIp")) || "null".equals(sipInfoJson.getString("standbyPbxExIp")) ? "" : sipInfoJson.getString("standbyPbxExIp"));//sip备用服务器地址
                                        sipInfo.put("proxyUrl", TextUtils.isEmpty(sipInfoJson.getString("proxyUrl")) ? "" : sipInfoJson.getString("proxyUrl"));
                                        sipInfo.put("standbyProxyUrl", TextUtils.isEmpty(sipInfoJson.getString("standbyProxyUrl")) ? "" : sipInfoJson.getString("standbyProxyUrl"));
                                        sipInfo.put("pbxID", TextUtils.isEmpty(sipInfoJson.getString("pbxID")) ? "" : sipInfoJson.getString("pbxID"));

                                        //---------处理完毕-----------
                                        resultCallback.onSuccess(sipInfo);
                                    }
                                } else {
                                    //sip不可用
                                    resultCallback.onFailure("暂未开启语音通话，请联系管理员");
                                }

                            } else {
                                String msg;
                                if (!TextUtils.isEmpty(jsonObject.getString("resultMsg"))) {
                                    msg = jsonObject.getString("resultMsg");
                                } else {
                                    msg = "获取sip信息失败";
                                }
                                resultCallback.onFailure(msg);
                            }
                        } else if ("4444".equals(resultCode)) {
                            // Known error codes map to fixed messages and ignore resultMsg; any
                            // other code falls through to resultMsg or a default message.
                            resultCallback.onFailure("密码错误");
                        } else if ("5555".equals(resultCode)) {
                            resultCallback.onFailure("座席不存在");
                        } else if ("6666".equals(resultCode)) {
                            resultCallback.onFailure("账户不存在");
                        } else if ("7777".equals(resultCode)) {
                            resultCallback.onFailure(" 您目前在非办公区域,不允许登录!");
                        } else {
                            String msg;
                            if (!TextUtils.isEmpty(jsonObject.getString("resultMsg"))) {
                                msg = jsonObject.getString("resultMsg");
                            } else {
                                msg = "获取sip信息失败";
                            }
                            resultCallback.onFailure(msg);
                        }
                    } else {
                        // A success value other than true is reported without reading resultMsg.
                        resultCallback.onFailure("获取sip信息失败");
                    }
                } catch (Exception e) {
                    resultCallback.onFailure("网络异常");
                }
            }
        }).start();
    }

    /**
     * 上传文件并通过企业微信机器人发送文件消息
     *
     * @param filePath       文件路径
     * @param fileName       文件名
     * @param resultCallback 结果回调
     */
    public void sendFileMessageToQW(final String filePath, final String fileName, final HttpResponseCallback<String> resultCallback) {
        // The source file is copied to a sibling named send plus its own name, for example
        // /logs/app.txt to /logs/sendapp.txt, and only the copy is uploaded; the copy is made
        // synchronously on the caller's thread.
        File file = new File(filePath);
        String fileMeidaPath = file.getName();
        String sendPath = new File(file.getParent(), "send" + fileMeidaPath).getPath();
        boolean copied = PJSipCommonUtils.copyfile(new File(filePath), new File(sendPath));
        if (copied) {
            // The upload runs on PjsipHttp's worker thread, and fileName serves as both the form
            // field name and the file name.
            PjsipHttp.upLoadFileAsync("https://qyapi.weixin.qq.com/cgi-bin/webhook/upload_media?key=YOUR_WEBHOOK_KEY&type=file", sendPath, fileName, new HttpResponseFileCallback() {
                @Override
                public void onFailure() {
                    // The temporary copy is deleted in both onFailure and onSuccess, before any
                    // parsing, so it is removed whether or not the upload succeeds.
                    new File(sendPath).delete();
                    resultCallback.onFailure("发送失败");
                }

                @Override
                public void onSuccess(String result) {
                    new File(sendPath).delete();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt defaults to -1, so a missing errcode counts as an upload failure,
                        // just as a missing or empty media_id does below.
                        if (jsonObject.optInt("errcode", -1) != 0) {
                            resultCallback.onFailure("上传失败");
                            return;
                        }
                        String media_id = jsonObject.optString("media_id", "");
                        if (TextUtils.isEmpty(media_id)) {
                            resultCallback.onFailure("上传失败");
                            return;
                        }
                        // Builds {"msgtype":"file","file":{"media_id":...}}, which refers to the
                        // uploaded media by the id returned in the upload reply.
                        Map<String, Object> outMap = new HashMap<>();
                        outMap.put("msgtype", "file");
                        Map<String, String> mediaIdMap = new HashMap<>();
                        mediaIdMap.put("media_id", media_id);
                        outMap.put("file", mediaIdMap);
                        try {
                            // The send step runs on yet another thread, with null headers so that
                            // only the JSON Content-Type is set. Its reply maps errcode 0 to 发送成功
                            // and everything else, including unparsable text, to 发送失败.
                            PjsipHttp.requestPostAsync("https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY", new JSONObject(outMap).toString(), null, new HttpResponseCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(result);
                                        if (jsonObject1.optInt("errcode", -1) == 0) {
                                            resultCallback.onSuccess("发送成功");
                                        } else {
                                            resultCallback.onFailure("发送失败");
                                        }
                                    } catch (JSONException e) {
                                        resultCallback.onFailure("发送失败");
                                    }

                                }

                                @Override
                                public void onFailure(String msg) {
                                    resultCallback.onFailure("发送失败");
                                }
                            });
                        } catch (Exception e) {
                            resultCallback.onFailure("发送失败");
                        }
                    } catch (JSONException e) {
                        // An unparsable upload reply is logged before the failure is reported.
                        LogWriteUtils.getInstance().writeLog(e.getMessage());
                        resultCallback.onFailure("上传失败");
                    }

                }

                // Upload progress is ignored here.
                @Override
                public void onProcess(long process, long length) {

                }
            });
        } else {
            // A failed copy is reported synchronously on the caller's thread, before any network
            // call is made.
            resultCallback.onFailure("上传失败:复制文件失败");
        }
    }

}
