/*
 * Client for the call-centre backend. Each public method builds a JSON request, mostly through
 * ActionMessage, sends it asynchronously through HttpUtil, and turns the reply into onSuccess or
 * onFailure on the caller's callback. Methods that take a KeyValue send it as two headers: its
 * value under "ass" and its key under "domain". Depending on the endpoint, success is read from a
 * "Succeed" or a "success" flag, and transport errors are replaced by fixed messages.
 * initVideoRecord chains getChatSessionId, queryOnlineServiceId and startVideoRecording through
 * the three callback classes.
 */
package app.net;

import android.text.TextUtils;

import app.model.Form;
import app.model.KeyValue;
import app.model.Option2;
import app.platform.AppUtils;
import com.caltavex.sdk.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no per-request instance state; every method works only from its arguments and its own
 * callbacks, so one object can serve overlapping requests.
 */
public class TrtcApi{
    public static TrtcApi instance;
    /**
     * Creates one TrtcApi on the first call and returns that same object afterwards; synchronized
     * so that two concurrent first calls cannot each build one.
     */
    public static synchronized TrtcApi getInstance() {
        if (instance == null)
            instance = new TrtcApi();
        return instance;
    }

    /**
     * 获取坐席头像
     */
    public void getSeatAvatar(String agent, String domain, Callback<String> callback) {
        // Unlike the header-based methods, this request carries the account id, a fixed flag and
        // an md5 field in the body, and is posted with no headers.
        ActionMessage actionMessage = new ActionMessage();
        actionMessage.values.put("accountId", agent);
        actionMessage.values.put("flag", "1168");
        actionMessage.values.put("md5", "YOUR_MD5_KEY");
        AppUtils.logInfo("坐席头像请求==>" + actionMessage.toJson());
        HttpUtil.postJson(domain, actionMessage.toJson(), null, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Because the catch takes any Exception, an exception thrown by the caller's own
                // onSuccess is also caught and followed by a failure call.
                try {
                    AppUtils.logInfo("坐席头像响应==>" + result);
                    JSONObject object = new JSONObject(result);
                    // The avatar is nested as success, then data, then the
                    // customerServiceVideoLogo array, then the first element's url. A missing link
                    // at any level, an empty array or a parse error all give the same failure
                    // message.
                    if (object.optBoolean("success")) {
                        if (object.has("data")) {
                            // data is read as a string and reparsed, so it works whether the
                            // server sends a nested object or a JSON string.
                            JSONObject data = new JSONObject(object.optString("data"));
                            if (data.has("customerServiceVideoLogo")) {
                                JSONArray array = new JSONArray(data.optString("customerServiceVideoLogo", "[]"));
                                if (array.length() > 0) {
                                    // Only the first logo is used; any further entries in the
                                    // array are ignored.
                                    JSONObject object1 = array.getJSONObject(0);
                                    if (object1.has("url")) {
                                        // A url key with an empty value still counts as success
                                        // and delivers an empty string.
                                        if (callback != null)
                                            callback.onSuccess(object1.optString("url", ""));
                                    } else {
                                        if (callback != null)
                                            callback.onFailure("获取坐席头像失败");
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onFailure("获取坐席头像失败");
                                }
                            } else {
                                if (callback != null)
                                    callback.onFailure("获取坐席头像失败");
                            }
                        } else {
                            if (callback != null)
                                callback.onFailure("获取坐席头像失败");
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure("获取坐席头像失败");
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onFailure("获取坐席头像失败");
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onFailure("获取坐席头像失败");
            }
        });
    }

    /**
     * 拉取通话事件
     */
    public void pullVisitorMessages(String visitorId, String ivrDomain, KeyValue keyValue, Callback<List<Form>> callback) {
        ActionMessage actionMessage = new ActionMessage("VisitorPullMessage");
        actionMessage.values.put("visitorId", visitorId);
        // keyValue must be non-null: getValue() goes under "ass" and getKey() under "domain".
        // makeVideoCall, submitSatisfaction, hangupCall and sendWithHeaders repeat this same
        // mapping.
        Map<String, String> headers = new HashMap<>();
        headers.put("ass", keyValue.getValue());
        headers.put("domain", keyValue.getKey());
        // The header map is converted to JSON only for the log line; the request itself is sent
        // with the map.
        JSONObject jsonObject = new JSONObject(headers);
        AppUtils.logInfo("拉取消息==>" + actionMessage.toJson() + ",头部===>" + jsonObject.toString());
        HttpUtil.postJson(ivrDomain, actionMessage.toJson(), headers, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.logInfo("接收消息==>" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Events are read only when "Succeed" is true. A missing or false flag goes to
                    // the failure branch.
                    if (object.optBoolean("Succeed")) {
                        List<Form> forms = new ArrayList<>();
                        // A successful reply with no data key yields an empty list, not a failure.
                        if (object.has("data")) {
                            JSONArray formsArray = new JSONArray(object.optString("data", "[]"));
                            for (int i = 0; i < formsArray.length(); i ++) {
                                JSONObject object1 = formsArray.getJSONObject(i);
                                // Each event becomes a Form whose fields are filled from keys of
                                // other names. For example, roomId goes into value, trtcUserSig
                                // into description and displayName into tooltip, so code reading
                                // these Forms must follow this mapping.
                                Form form = new Form();
                                form.title = object1.optString("eventType");
                                form.category = object1.optString("channelName");
                                form.code = object1.optString("message");
                                form.enabled = object1.optBoolean("success", false);
                                form.hint = object1.optString("visitorId");
                                form.placeholder = object1.optString("path");
                                form.value = object1.optString("roomId");
                                // Missing keys give an empty string, 0 for trtcAppId, and false
                                // for the two booleans, so absent data looks the same as real
                                // empty or false values.
                                form.count = object1.optInt("trtcAppId");
                                form.key = object1.optString("trtcUserId");
                                form.description = object1.optString("trtcUserSig");
                                form.required = object1.optBoolean("videoCallTransfer");
                                form.unit = object1.optString("exten");
                                form.tooltip = object1.optString("displayName");
                                // options is a JSON object; each key/value pair becomes one
                                // Option2, in the order the JSON iterator returns the keys. If the
                                // key is absent, form.options is not set here.
                                if (object1.has("options")) {
                                    List<Option2> options = new ArrayList<>();
                                    // If options is present but is not a JSON object, the parse
                                    // throws and the whole pull fails, not just this one event.
                                    JSONObject optionsObj = new JSONObject(object1.optString("options", "{}"));
                                    Iterator<String> iterator = optionsObj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        Option2 option2 = new Option2(key, optionsObj.optString(key));
                                        options.add(option2);
                                    }
                                    form.options = options;
                                }
                                forms.add(form);
                            }
                        }
                        if (callback != null)
                            callback.onSuccess(forms);
                    } else {
                        String msg = "111111111";
                        AppUtils.logInfo(msg);
                        // The server's Message text is passed on when present; otherwise a fixed
                        // failure message is used.
                        msg = object.optString("Message", "拉取通话事件失败");
                        if (callback != null)
                            callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    // On a parse error the exception text is only logged; the caller always
                    // receives the fixed failure message.
                    if (callback != null) {
                       String msg = "33333333";
                        AppUtils.logInfo(msg);
                        msg = e.getMessage();
                        AppUtils.logInfo(msg);
                        msg = "拉取通话事件失败";
                        callback.onFailure(msg);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure drops the HttpUtil error text and reports the fixed message.
                if (callback != null)
                    callback.onFailure("拉取通话事件失败");
            }
        });
    }

    /**
     * 外呼
     */
    public void makeVideoCall(String agent, String matchVisitor, String field, String interface_, String visitorId, String pbx, String secure, String domain, KeyValue keyValue, Callback<String> callback) {
        // Parameter names differ from the request keys: matchVisitor is sent as visitorId, field
        // as chatVideoId, interface_ as PBX, visitorId as CallerIDNum and pbx as ServiceNo.
        ActionMessage actionMessage = new ActionMessage("VideoCall");
        actionMessage.values.put("Account", agent);
        actionMessage.values.put("visitorId", matchVisitor);
        actionMessage.values.put("chatVideoId", field);
        actionMessage.values.put("PBX", interface_);
        actionMessage.values.put("CallerIDNum", visitorId);
        actionMessage.values.put("ServiceNo", pbx);
        actionMessage.values.put("secure", secure);
        // IvrVars is always "type:videoCall", whatever the arguments.
        actionMessage.values.put("IvrVars", "type:videoCall");
        Map<String, String> headers = new HashMap<>();
        headers.put("ass", keyValue.getValue());
        headers.put("domain", keyValue.getKey());
        JSONObject jsonObject = new JSONObject(headers);
        AppUtils.logInfo("外呼请求==>" + actionMessage.toJson() + ",头部===>" + jsonObject.toString());
        HttpUtil.postJson(domain, actionMessage.toJson(), headers, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    AppUtils.logInfo("外呼响应==>" + result);
                    if (object.optBoolean("Succeed")) {
                        // The reply's ChannelName is returned as the room id; if ChannelName is
                        // missing, the call still succeeds with an empty string.
                        String roomId = object.optString("ChannelName");
                        if (callback != null)
                            callback.onSuccess(roomId);
                    } else {
                        String msg = object.optString("Message", "呼叫失败");
                        if (callback != null)
                            callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    if (callback != null)
                        callback.onFailure("呼叫失败");
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onFailure("呼叫失败");
            }
        });
    }

    /**
     * 满意度提交
     */
    public void submitSatisfaction(String agent, String interface_, String callId, String identificationNumber, String domain, KeyValue keyValue, Callback<String> callback) {
        // callId is sent as Channel and identificationNumber as Content. On success the caller
        // gets a fixed confirmation string, not data from the server.
        ActionMessage actionMessage = new ActionMessage("VideoInvestigateResult");
        actionMessage.values.put("Account", agent);
        actionMessage.values.put("PBX", interface_);
        actionMessage.values.put("Channel", callId);
        actionMessage.values.put("Content", identificationNumber);

        Map<String, String> headers = new HashMap<>();
        headers.put("ass", keyValue.getValue());
        headers.put("domain", keyValue.getKey());
        JSONObject jsonObject = new JSONObject(headers);
        AppUtils.logInfo("满意度提交请求==>" + actionMessage.toJson() + ",头部====>" + jsonObject.toString());
        HttpUtil.postJson(domain, actionMessage.toJson(), headers, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppUtils.logInfo("满意度提交响应==>" + result);
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("Succeed")) {
                        if (callback != null)
                            callback.onSuccess("满意度提交成功");
                    } else {
                        String msg = object.optString("Message", "满意度提交失败");
                        if (callback != null)
                            callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    if (callback != null)
                        callback.onFailure("满意度提交失败");
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onFailure("满意度提交失败");
            }
        });
    }

    /**
     * 挂断
     */
    public void hangupCall(String interface_, String callId, String domain, KeyValue keyValue, Callback<String> callback) {
        ActionMessage actionMessage = new ActionMessage("Hangup");
        actionMessage.values.put("PBX", interface_);
        actionMessage.values.put("Channel", callId);
        // Async is sent as the string "true", not a JSON boolean; success is still decided by the
        // reply's Succeed flag.
        actionMessage.values.put("Async", "true");

        Map<String, String> headers = new HashMap<>();
        headers.put("ass", keyValue.getValue());
        headers.put("domain", keyValue.getKey());
        JSONObject jsonObject = new JSONObject(headers);
        AppUtils.logInfo("挂断请求==>" + actionMessage.toJson() + ",头部====>" + jsonObject.toString());
        HttpUtil.postJson(domain, actionMessage.toJson(), headers, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.logInfo("挂断响应==>" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("Succeed")) {
                        if (callback != null)
                            callback.onSuccess("挂断成功");
                    } else {
                        String msg = object.optString("Message", "挂断失败");
                        if (callback != null)
                            callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    if (callback != null)
                        callback.onFailure("挂断失败");
                }
            }

            @Override
            public void onFailure(String error) {
                // Only this method logs the transport error text before replacing it with the
                // fixed message.
                AppUtils.logInfo("挂断失败==>" + error);
                if (callback != null)
                    callback.onFailure("挂断失败");
            }
        });
    }

    /**
     * 获取PBX域名
     */

    public void getPbxDomain(String accountId, String serviceNo, String domain, Callback<Map<String, Object>> callback) {
        // A body-only request like getSeatAvatar, with a different flag and no headers. The reply
        // uses a lowercase success flag, while the failure branch reads a capitalised Message.
        ActionMessage actionMessage = new ActionMessage();
        actionMessage.values.put("accountId", accountId);
        actionMessage.values.put("serviceNo", serviceNo);
        actionMessage.values.put("flag", "1166");
        actionMessage.values.put("md5", "YOUR_MD5_KEY");

        AppUtils.logInfo("域名请求==>" + actionMessage.toJson());
        HttpUtil.postJson(domain, actionMessage.toJson(), null, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppUtils.logInfo("域名响应==>" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("success")) {
                        // The result always has four entries: proxyUrl, secure and pbxId as
                        // strings (empty when absent), and interfaceList as a List of KeyValue
                        // that may be empty.
                        Map<String, Object> data = new HashMap<>();
                        List<KeyValue> dataList = new ArrayList<>();
                        data.put("proxyUrl", json.optString("proxyUrl"));
                        data.put("secure", json.optString("secure"));
                        // The list is stored in the map before it is filled; the map holds that
                        // same list object, so the entries added below appear in the result.
                        data.put("interfaceList", dataList);
                        data.put("pbxId", json.optString("pbxId"));
                        // An absent or empty interfaceList leaves the list empty. Otherwise each
                        // entry builds a KeyValue from its domain and then its url, for example
                        // {domain:"a",url:"b"} gives new KeyValue("a","b").
                        if (!TextUtils.isEmpty(json.optString("interfaceList"))) {
                            JSONArray array = new JSONArray(json.optString("interfaceList", "[]"));
                            for (int i = 0; i < array.length(); i ++) {
                                JSONObject jo = array.getJSONObject(i);
                                KeyValue keyValue = new KeyValue(jo.optString("domain"), jo.optString("url"));
                                dataList.add(keyValue);
                            }
                        }
                        if (callback != null)
                            callback.onSuccess(data);
                    } else {
                        String msg = json.optString("Message", "获取PBX域名失败");
                        if (callback != null)
                            callback.onFailure(msg);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        String msg = "获取PBX域名失败";
                        callback.onFailure(msg);
                    }
                }
            }
            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    String msg = "获取PBX域名失败";
                    callback.onFailure(msg);
                }
            }

        });
    }


     /*
      * 获取ChatSession id
      */
    public final void getChatSessionId(String agent, String domain, Callback<String> callback) {
        // The query parameter is raw JSON nesting the agent under data._id. For example, agent
        // "1001" gives data={"data":{"_id":"1001"}}, appended to the URL without encoding in this
        // method.
        Map<String, Object> data = new HashMap<>();
        Map<String, String> op = new HashMap<>();
        op.put("_id", agent);
        data.put("data", op);

        AppUtils.logInfo("获取ChatSession请求参数==>" + new JSONObject(data).toString());
        // domain is a base URL to which the action path is appended; no headers are sent.
        HttpUtil.get(domain + "/action?action=initChatSession&data=" + new JSONObject(data).toString(), null, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // This and the later methods call callback without a null check, so callers must
                // pass one. Any exception, including one thrown by the callback's onSuccess, leads
                // to the generic failure call.
                try {
                    AppUtils.logInfo("获取ChatSession响应==>" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("success")) {
                        // optString is non-empty whenever session exists; getJSONObject then
                        // requires it to be an object, and anything else goes to the exception
                        // path.
                        if (!TextUtils.isEmpty(json.optString("session"))) {
                            JSONObject jo = json.getJSONObject("session");
                            if (!TextUtils.isEmpty(jo.optString("id"))) {
                                String sessionId = jo.optString("id");
                                // The id inside session is what ChatServiceCallback passes on as
                                // queryOnlineServiceId's sessionId.
                                callback.onSuccess(sessionId);
                            } else {
                                callback.onFailure("获取ChatSession失败,没有返回_id");
                            }
                        } else {
                            callback.onFailure("获取ChatSession失败,没有返回session");
                        }
                    } else {
                        callback.onFailure("获取ChatSession失败");
                    }
                } catch (Exception e) {
                    callback.onFailure("获取ChatSession失败");
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure("获取ChatSession失败");
            }
        });
    }

    /*
     * 获取在线serviceId
     */
    public final void queryOnlineServiceId(String agent, String sessionId, String domain, Callback<String> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("accountId", agent);
        // action_id is a fresh random number for each request, sent as a decimal string.
        String actionId = String.valueOf(Math.abs(new Random().nextLong()));
        // The session id from getChatSessionId is sent next to data={"accountId":agent} and the
        // random action_id.
        HttpUtil.get(domain + "/action?action=config.newMedia.getChatServiceConfig&data=" + new JSONObject(data).toString() + "&sessionId=" + sessionId + "&action_id=" + actionId, null, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppUtils.logInfo("获取在线serviceId响应==>" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("success")) {
                        if (!TextUtils.isEmpty(json.optString("data"))) {
                            JSONObject jo = json.getJSONObject("data");
                            // data.serviceID is returned. In the recording chain,
                            // SessionIdCallback passes it to startVideoRecording as tenantId.
                            if (!TextUtils.isEmpty(jo.optString("serviceID"))) {
                                String serviceId = jo.optString("serviceID");
                                callback.onSuccess(serviceId);
                            } else {
                                callback.onFailure("获取在线serviceId失败,没有返回serviceID");
                            }
                        } else {
                            callback.onFailure("获取在线serviceId失败,没有返回data");
                        }
                    } else {
                        callback.onFailure("获取在线serviceId失败");
                    }
                } catch (Exception e) {
                    callback.onFailure("获取在线serviceId失败");
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure("获取在线serviceId失败");
            }
        });
    }

    /*
     * 发起视频请求
     */
    public final void startVideoRecording(String accountId, String callVideoId, String roomId, String userId, String tenantId, String domain, Callback<String> callback) {
        // The ActionMessage gets an empty name, and type is always "visitor" whoever the caller
        // is.
        ActionMessage actionMessage = new ActionMessage("");
        actionMessage.values.put("accountId", accountId);
        actionMessage.values.put("callVideoId", callVideoId);
        actionMessage.values.put("roomId", roomId);
        actionMessage.values.put("userId", userId);
        actionMessage.values.put("type", "visitor");
        AppUtils.logInfo("开启视频录制参数==>" + actionMessage.toJson());
        // tenantId becomes a path segment: domain "h" with tenantId "t1" posts to
        // h/newMedia_t1/callVideoAgentRtc/enterCallVideoAgentRoom.
        HttpUtil.postJson(domain + "/newMedia_" + tenantId + "/callVideoAgentRtc/enterCallVideoAgentRoom", actionMessage.toJson(), null, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppUtils.logInfo("开启视频录制响应==>" + result);
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("success")) {
                        // Success carries an empty string; only the success flag of the reply
                        // matters.
                        callback.onSuccess("");
                    } else {
                        callback.onFailure("开启视频录制失败");
                    }
                } catch (Exception e) {
                    callback.onFailure("开启视频录制失败");
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure("开启视频录制失败");
            }
        });
    }

    /**
     * 上传文件到企微
     */
    public void uploadFileToWeChat(String filePath, String fileName, Callback<String> callback) {
        // Two requests run in sequence: the copy is uploaded as media to the webhook, then the
        // returned media_id is sent as a file message. The caller gets one result covering both
        // steps, and callback must be non-null.
        File file = new File(filePath);
        String oldFileName = file.getName();
        // The copy sits beside the source with a "send" prefix: "/files/a.pdf" →
        // "/files/senda.pdf". Only the file name part of the path is changed.
        String newFilePath = new File(file.getParentFile(), "send" + oldFileName).getPath();
        // If copyFile reports failure, nothing is uploaded and the caller gets the copy-failure
        // message.
        if (AppUtils.copyFile(new File(filePath), new File(newFilePath))) {
            // The same key is used for the upload URL and the later send URL.
            String key = "YOUR_WEBHOOK_KEY";
            HttpUtil.uploadFile("https://qyapi.weixin.qq.com/cgi-bin/webhook/upload_media?key=" + key + "&type=file", newFilePath, fileName, new UploadListener() {
                // Progress updates are ignored; only the final outcome reaches the caller.
                @Override
                public void onProgress(long current, long total) {

                }

                @Override
                public void onSuccess(String response) {
                    // The copy is deleted as soon as the upload finishes, before the response is
                    // checked; the failure path below deletes it too.
                    new File(newFilePath).delete();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // errcode defaults to -1, so a reply without errcode is a failure; only an
                        // explicit 0 counts as success.
                        if (jsonObject.optInt("errcode", -1) == 0) {
                            String mediaId = jsonObject.optString("media_id", "");
                            if (!TextUtils.isEmpty(mediaId)) {
                                // The send body has msgtype "file" and nests the uploaded media_id
                                // under "file".
                                ActionMessage actionMessage = new ActionMessage();
                                actionMessage.values.put("msgtype", "file");
                                Map<String, Object> fileMap = new HashMap<>();
                                fileMap.put("media_id", mediaId);
                                actionMessage.values.put("file", fileMap);
                                // This try covers only exceptions thrown while issuing the send
                                // request; problems with its reply are handled inside the inner
                                // callback.
                                try {
                                    HttpUtil.postJson("https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=" + key, actionMessage.toJson(), null, new Callback<String>() {
                                        @Override
                                        public void onSuccess(String response1) {
                                            try {
                                                JSONObject object = new JSONObject(response1);
                                                // The send reply is checked the same way as the
                                                // upload reply: only errcode 0 counts as success.
                                                if (object.optInt("errcode", -1) == 0) {
                                                    callback.onSuccess("发送成功");
                                                } else {
                                                    callback.onFailure("发送失败");
                                                }
                                            } catch (JSONException e) {
                                                callback.onFailure("发送失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            callback.onFailure("发送失败");
                                        }
                                    });
                                } catch (Exception e) {
                                    callback.onFailure("发送失败");
                                }
                            } else {
                                callback.onFailure("上传失败");
                            }
                        } else {
                            callback.onFailure("上传失败");
                        }
                    } catch (JSONException e) {
                        // A non-JSON upload response is reported as an upload failure.
                        callback.onFailure("上传失败");
                    }
                }

                @Override
                public void onFailure() {
                    new File(newFilePath).delete();
                    // A failed upload transfer is reported with the send-failure message, not the
                    // upload-failure message used for bad upload replies.
                    callback.onFailure("发送失败");
                }
            });
        } else {
            callback.onFailure("上传失败:复制文件失败");
        }
    }


    /*
     * 带请求头的GET请求
     */
    public void sendWithHeaders(String domain, KeyValue keyValue, Callback<String> callback) {
        // A plain GET to domain with the ass/domain headers. The raw body and the HttpUtil error
        // text are passed through unchanged.
        Map<String, String> headers = new HashMap<>();
        headers.put("ass", keyValue.getValue());
        headers.put("domain", keyValue.getKey());
        HttpUtil.get(domain, headers, new Callback<String>() {
            @Override
            public void onSuccess(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    /*
     * 开启视频录制：依次获取ChatSession、在线serviceId，再进入视频房间
     */
    public void initVideoRecord(String agent, String callId, String interface_, String identificationNumber, String domain) {
        // Arguments map into the chain as follows: agent to accountId, domain to baseUrl, callId
        // to callVideoId, interface_ to roomId, and identificationNumber to userId. The method
        // returns at once; the outcome of each step is only logged, never reported to the caller.
        getChatSessionId(agent, domain, new ChatServiceCallback(this, agent, domain, callId, interface_, identificationNumber));
    }
}
