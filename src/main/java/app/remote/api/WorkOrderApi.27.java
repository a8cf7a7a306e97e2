package app.remote.api;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.chat.dao.RecentChatDao;
import app.database.ChatDatabaseHelper;
import app.core.data.request.RequestParams;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each task sends one request on its own thread and reports through IndexedCallback: onItem on
 * success, onFailure otherwise. Every run() catches all exceptions, so a failed request reaches
 * the callback as onFailure and does not escape the thread.
 */
public class WorkOrderApi {
    public interface Callback {
        void onSuccess(String result);
        void onFailure(String msg);
    }


    public static WorkOrderApi instance;

    // 登录
    private class LoginTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public LoginTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance()
                        .sendTypedRequest(30, params, ServerConfig.serverUrl);
                JSONObject resultObj = parseResponse(response, 0);
                // The flag is compared as text, so the JSON may carry either a boolean true or the
                // string "true".
                if ("true".equals(resultObj.getString("Succeed"))) {
                    // User info is built from the response plus the UserID and Password that were
                    // sent in the request.
                    UserInfo userInfo = CommonUtils.parseUserInfo(resultObj, params.getString("UserID"), params.getString("Password"));
                    ((UCApplication) UCApplication.getAppContext()).saveUserInfo(userInfo);
                    ServerConfig.saveServerConfig(resultObj);
                    ServerConfig.saveFileUrls(resultObj);
                    CommonUtils.putStringPreference(CommonUtils.getContext2(), "pushinfo", "userid", userInfo.getId());
                    CommonUtils.putStringPreference(CommonUtils.getContext2(), "pushinfo", "accountid", userInfo.getAccount());
                    // The database helper is keyed by id followed by account. For example, id "u1"
                    // and account "acme" give "u1acme".
                    ChatDatabaseHelper.getInstance(CommonUtils.getContext2(), userInfo.getId() + userInfo.getAccount());
                    // getIntValue gives 0 for a missing field, so the default chats are seeded
                    // only when the server sends loginFreq 1.
                    if (resultObj.getIntValue("loginFreq") == 1) {
                        List<RecentChat> recentChats = new ArrayList<>();
                        RecentChatDao recentChatDao = new RecentChatDao(CommonUtils.getContext2());
                        RecentChat recentChat = new RecentChat();
                        recentChat.setSessionid(userInfo.getAccount());
                        recentChat.setAccount(userInfo.getAccount());
                        recentChat.setType("Staff");
                        recentChat.setChatfrom(userInfo.getId());
                        recentChat.setChatto(userInfo.getAccount());
                        recentChat.setMessage("");
                        recentChat.setIssend("1");
                        recentChat.setPlatform("Android");
                        // Only the date part is stored as chat time, in yyyy-MM-dd form.
                        recentChat.setChattime(CommonUtils.formatDate(new Date(), "yyyy-MM-dd"));
                        recentChats.add(recentChat);


                        RecentChat recentChat2 = new RecentChat();
                        // The helper peer id is account + "helper" + account + "0001". For
                        // example, account "acme" gives "acmehelperacme0001". The session id
                        // combines that peer with the user id through concatSorted.
                        recentChat2.setSessionid(CommonUtils.concatSorted(userInfo.getId(), userInfo.getAccount() + "helper" + userInfo.getAccount() + "0001"));
                        recentChat2.setAccount(userInfo.getAccount());
                        recentChat2.setType("User");
                        recentChat2.setChatfrom(userInfo.getId());
                        // chatto must be the same helper id used in the session id above.
                        recentChat2.setChatto(userInfo.getAccount() + "helper" + userInfo.getAccount() + "0001");
                        recentChat2.setMessage("");
                        recentChat2.setIssend("1");
                        recentChat2.setPlatform("Android");
                        recentChat2.setChattime(CommonUtils.formatDate(new Date(), "yyyy-MM-dd"));
                        recentChats.add(recentChat2);
                        // The field is checked as a string first, so an absent or empty
                        // autoProjGroup adds no group chat.
                        if (!TextUtils.isEmpty(resultObj.getString("autoProjGroup"))) {
                            JSONObject autoGroupObj = resultObj.getJSONObject("autoProjGroup");

                            RecentChat recentChat3 = new RecentChat();
                            // A group without _id yields an empty session id and empty chatto, not
                            // null.
                            recentChat3.setSessionid(ServerDataSync.getStringOrEmpty(autoGroupObj, "_id"));
                            recentChat3.setAccount(userInfo.getAccount());
                            recentChat3.setType("Group");
                            recentChat3.setChatfrom(userInfo.getId());
                            recentChat3.setChatto(ServerDataSync.getStringOrEmpty(autoGroupObj, "_id"));
                            recentChat3.setMessage("");
                            recentChat3.setIssend("1");
                            recentChat3.setPlatform("Android");
                            recentChat3.setChattime(CommonUtils.formatDate(new Date(), "yyyy-MM-dd"));
                            recentChats.add(recentChat3);
                        }
                        // All seeded chats are saved in one call, after the optional group entry
                        // has been added.
                        recentChatDao.saveRecentChats(recentChats);

                    }

                    // Success is reported only after user info, server config, push preferences
                    // and seeded chats are all stored. A failure in any of them goes to the catch
                    // instead.
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.login_success));
                } else {
                    String msg = resultObj.getString("Reason");
                    // For 508 the new server domain is stored and the raw reason "508" itself is
                    // passed as the message, not a localized text. Other reasons map to fixed
                    // strings, with 404 and 405 sharing the wrong-password text.
                    if ("508".equals(msg)) {
                        ServerConfig.serverDomain(resultObj.getString("serverdomain"));
                        // Server rejections use index 3. Exceptions below use 107.
                        callback.onFailure(3, msg);
                    } else if ("406".equals(msg)) {
                        callback.onFailure(3, CommonUtils.getContext2().getResources().getString(R.string.account_banned));
                    } else if ("404".equals(msg) || "405".equals(msg)) {
                        callback.onFailure(3, CommonUtils.getContext2().getResources().getString(R.string.wrong_password));
                    } else if ("409".equals(msg)) {
                        callback.onFailure(3, CommonUtils.getContext2().getResources().getString(R.string.wrong_verification_code));
                    } else if ("503".equals(msg)) {
                        callback.onFailure(3, CommonUtils.getContext2().getResources().getString(R.string.login_info_invalid));
                    } else {
                        callback.onFailure(3, CommonUtils.getContext2().getResources().getString(R.string.login_failed));
                    }
                }
            } catch (XMException e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.network_exception));
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.login_failed));
            }
        }
    }

    // 扫码登录
    private class ScanLoginTask implements Runnable {

        private SignedRequestParams params;
        private IndexedCallback<String> callback;

        private ScanLoginTask(SignedRequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendSignedRequest(ServerConfig.getCcDomainUrl(), params);
                JSONObject result = parseResponse(response, 0);
                // This endpoint signals success with a "success" field and puts its error text in
                // "message", unlike the "Succeed" field of the other tasks.
                if ("true".equals(result.getString("success"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.scan_login_success));
                } else {
                    // An empty or missing message falls back to the localized scan-failed text.
                    String msg = TextUtils.isEmpty(result.getString("message")) ? CommonUtils.getContext2().getResources().getString(R.string.scan_login_failed) : result.getString("message");
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.scan_login_failed));
            }
        }
    }

    // 扫码登录
    private class PhoneScanLoginTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public PhoneScanLoginTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(
                        params,
                        "https://login.workplace.example/app/login/phone_scan_login"
                );
                JSONObject result = parseResponse(response, 0);
                // getInteger returns a boxed value, so a missing errcode throws on unboxing. That
                // lands in the catch and reports scan login failed.
                if (result.getInteger("errcode") == 0) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.scan_login_success));
                } else {
                    // The server's reason for this endpoint is in "tip". When it is empty, the
                    // localized text is used.
                    String msg = result.getString("tip");
                    callback.onFailure(107, TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.scan_login_failed) : msg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.scan_login_failed));
            }
        }
    }

    // 同步应用菜单
    private class SyncAppMenuTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public SyncAppMenuTask(RequestParams requestParams, IndexedCallback<String> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resultObj = parseResponse(result, 0);
                if ("true".equals(resultObj.getString("Succeed"))) {
                    // Menus are refreshed only when appMenu is present and non-empty. Otherwise
                    // the stored menus are left untouched.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(resultObj, "appMenu"))) {
                        String old = CommonUtils.getSharedPrefString(CommonUtils.getContext2(), CommonUtils.getUserKey(),
                                BroadcastConstant.SPKEY_ALL_APPMUNE, "");
                        // The new raw menu is stored before the comparison result is used, so the
                        // next sync compares against this response.
                        String newMenu = resultObj.getString("appMenu");
                        CommonUtils.putStringPreference(CommonUtils.getContext2(), CommonUtils.getUserKey(),
                                BroadcastConstant.SPKEY_ALL_APPMUNE, newMenu);
                        // The whole appMenu JSON text is compared, so any textual difference, even
                        // in key order or spacing, rebuilds all three lists.
                        if (!old.equals(newMenu)) {
                            JSONArray array = resultObj.getJSONArray("appMenu");
                            List<AppMenu> menuList = new ArrayList<AppMenu>();
                            List<ExtraUrlInfo> urlInfoList = new ArrayList<ExtraUrlInfo>();
                            List<ExtraUrlInfo> taskUrlInfoList = new ArrayList<ExtraUrlInfo>();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Level-1 entries go only to the task list and skip the fieldName
                                // split below, so they never appear in the menu or extra URL
                                // lists.
                                if (obj.getIntValue("level") == 1) { // 是否是一级菜单
                                    taskUrlInfoList.add(JSON.parseObject(obj.toJSONString(), ExtraUrlInfo.class));
                                    continue;
                                }
                                // Entries with a non-empty fieldName become AppMenu items. All
                                // others are kept as extra URLs.
                                if (!TextUtils.isEmpty(obj.getString("fieldName"))) {
                                    menuList.add(JSON.parseObject(obj.toJSONString(), AppMenu.class));
                                } else {
                                    urlInfoList.add(JSON.parseObject(obj.toJSONString(), ExtraUrlInfo.class));
                                }

                            }
                            // Both lists are rewritten on every menu change, even when they end up
                            // empty.
                            CommonUtils.putStringPreference(CommonUtils.getContext2(), CommonUtils.getUserKey(),
                                    BroadcastConstant.SPKEY_APPMUNE, JSON.toJSONString(menuList));
                            CommonUtils.putStringPreference(CommonUtils.getContext2(), CommonUtils.getUserKey(),
                                    BroadcastConstant.SPKEY_EXTRAURL_ADD, JSON.toJSONString(urlInfoList));
                            // The default of "[]" matches JSON.toJSONString of an empty list. A
                            // first sync with no level-1 entries therefore stores nothing and
                            // sends no doormune_change broadcast.
                            String taskUrlsOld = CommonUtils.getSharedPrefString(CommonUtils.getContext2(),
                                    CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
                            String taskUrls = JSON.toJSONString(taskUrlInfoList);
                            if (!taskUrlsOld.equals(taskUrls)) {
                                CommonUtils.putStringPreference(CommonUtils.getContext2(), CommonUtils.getUserKey(),
                                        BroadcastConstant.SPKEY_EXTRAURL_TASK, taskUrls);
                                // This broadcast fires only when the serialized level-1 list
                                // differs from the stored one. extra_url_change below fires on
                                // every menu change.
                                Intent intent = new Intent("doormune_change");
                                CommonUtils.getContext2().sendBroadcast(intent);
                            }
                            Intent intent = new Intent("extra_url_change");
                            CommonUtils.getContext2().sendBroadcast(intent);
                        }
                    }
                    // Success is reported even when appMenu is empty or unchanged. In that case no
                    // preference is rebuilt and no broadcast is sent.
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class SaveSettingTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public SaveSettingTask(RequestParams requestParams, IndexedCallback<String> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resultObj = parseResponse(result, 0);
                if ("true".equals(resultObj.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
            }
        }
    }

    private class QueryCrmClientsTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<List<CRMClient>> callback;

        public QueryCrmClientsTask(RequestParams requestParams, IndexedCallback<List<CRMClient>> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resultObj = parseResponse(result, 0);
                if ("true".equals(resultObj.getString("Succeed"))) {
                    List<CRMClient> crmClients = new ArrayList<CRMClient>();
                    // A missing Result or list still counts as success and returns an empty list,
                    // not a failure.
                    if (!TextUtils.isEmpty(resultObj.getString("Result"))) {
                        JSONObject ressultObj = resultObj.getJSONObject("Result");
                        if (!TextUtils.isEmpty(ressultObj.getString("list"))) {
                            crmClients.addAll(JSON.parseArray(ressultObj.getString("list"), CRMClient.class));
                        }
                    }
                    callback.onItem(106, crmClients);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class QueryExtraUrlTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<List<ExtraUrlInfo>> callback;

        public QueryExtraUrlTask(RequestParams requestParams, IndexedCallback<List<ExtraUrlInfo>> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resultObj = parseResponse(result, 0);
                if ("true".equals(resultObj.getString("Succeed"))) {
                    List<ExtraUrlInfo> urlInfos = new ArrayList<ExtraUrlInfo>();
                    // A missing Result returns an empty list with success.
                    if (!TextUtils.isEmpty(resultObj.getString("Result"))) {
                        JSONObject ressultObj = resultObj.getJSONObject("Result");
                        String appCenterInteId = ressultObj.getString("appCenterInte");
                        if (!TextUtils.isEmpty(ressultObj.getString("list"))) {
                            urlInfos.addAll(JSON.parseArray(ressultObj.getString("list"), ExtraUrlInfo.class));
                        }
                        for (ExtraUrlInfo info : urlInfos) {
                            // The loop stops right after the remove, so the for-each iterator is
                            // never advanced over the changed list. Only the first entry whose URL
                            // contains "searchSheet.html" is dropped.
                            if (info.getUrl().contains("searchSheet.html")) {
                                urlInfos.remove(info);
                                break;
                            }
                        }
                        for (ExtraUrlInfo extraUrlInfo : urlInfos) {
                            // If the result has no appCenterInte value, appCenterInteId is null,
                            // equals() is false for every entry and no name gets the prefix.
                            if (extraUrlInfo.get_id().equals(appCenterInteId)) {
                                // The localized prefix is put before the selected entry's name, so
                                // it shows which entry is the current app center one.
                                extraUrlInfo.setName(CommonUtils.getContext2().getResources().getString(R.string.selected_suffix) + extraUrlInfo.getName());
                            }
                        }
                    }
                    callback.onItem(106, urlInfos);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
            }
        }
    }

    private class ExportTask2 implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public ExportTask2(RequestParams requestParams, IndexedCallback<String> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resultObj = parseResponse(result, 0);
                if ("true".equals(resultObj.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.export_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
            }
        }
    }

    private class SendApplicationTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        private SendApplicationTask(RequestParams requestParams, IndexedCallback<String> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resObj = WorkOrderApi.this.parseResponse(res, 0);
                if ("true".equals(resObj.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.application_sent));
                } else {
                    // When the server sends no Message, the localized application-failed text is
                    // used.
                    String resMsg = TextUtils.isEmpty(resObj.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.application_failed) : resObj.getString("Message");
                    this.callback.onFailure(107, resMsg);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.application_failed));
            }

        }
    }

    private class CancelMeetingRoomTask implements Runnable {

        private SignedRequestParams params;
        private IndexedCallback<String> callback;

        private CancelMeetingRoomTask(SignedRequestParams requestParams, IndexedCallback<String> callback) {
            this.params = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // This request goes out signed, and its response is parsed with mode 1 where the
                // others use 0.
                String res = ServerConfig.getInstance().sendSignedRequest(ServerConfig.webServiceUrl, params);
                JSONObject resObj = WorkOrderApi.this.parseResponse(res, 1);
                if ("true".equals(resObj.getString("Succeed"))) {
                    // This task reports with indices 100 and 101, not the 106 and 107 used by most
                    // others.
                    this.callback.onItem(100, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_success));
                } else {
                    this.callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_failed));
                }

            } catch (Exception e) {
                this.callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.other_exception));
            }
        }
    }

    private class DeleteTask2 implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {

            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                // The response is parsed directly with JSON.parseObject, not through
                // parseResponse.
                JSONObject resObj = JSON.parseObject(res);
                if ("true".equals(resObj.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // The failure reason for delete is read from "Tip", and the localized text is
                    // used when it is empty.
                    String resMsg = resObj.getString("Tip");
                    this.callback.onFailure(107, TextUtils.isEmpty(resMsg) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : resMsg);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class ClaimTask3 implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        public ClaimTask3(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resObj = JSON.parseObject(res);
                if ("true".equals(resObj.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.claim_success));
                } else {
                    // The failure reason for claim is read from "Message", with the localized text
                    // as fallback.
                    String resMsg = resObj.getString("Message");
                    this.callback.onFailure(107, TextUtils.isEmpty(resMsg) ? CommonUtils.getContext2().getResources().getString(R.string.claim_failed) : resMsg);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.claim_failed));
            }
        }
    }

    private class ReturnWorkTask implements Runnable {
        RequestParams params;
        IndexedCallback<String> callback;

        public ReturnWorkTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resObj = JSON.parseObject(res);
                if ("true".equals(resObj.getString("Succeed"))) {
                    // This task reports with indices 65467 and 65466, and always uses fixed text,
                    // never a server message.
                    this.callback.onItem(65467, CommonUtils.getContext2().getResources().getString(R.string.operation_success));
                } else {
                    this.callback.onFailure(65466, CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(65466, CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
            }
        }
    }

    // 删除操作
    private class DeleteOperationTask implements Runnable {
        RequestParams params;
        IndexedCallback<String> callback;

        public DeleteOperationTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resObj = JSON.parseObject(res);
                if ("true".equals(resObj.getString("Succeed"))) {
                    // Like ReturnWorkTask this uses 65467 and 65466. The server's reason is not
                    // passed on.
                    this.callback.onItem(65467, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    this.callback.onFailure(65466, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onFailure(65466, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    // 报备任务
    private class SubmitReportTask implements Runnable {
        RequestParams params;
        IndexedCallback<String> callback;

        public SubmitReportTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String res = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject resObj = JSON.parseObject(res);
                if ("true".equals(resObj.getString("Succeed"))) {
                    // This task reports with 65469 and 65468. Server text comes from "errorMsg"
                    // when present.
                    this.callback.onItem(65469, CommonUtils.getContext2().getResources().getString(R.string.submit_report_success));
                } else {
                    this.callback.onFailure(65468, TextUtils.isEmpty(resObj.getString("errorMsg")) ? CommonUtils.getContext2().getResources().getString(R.string.submit_report_failed) : resObj.getString("errorMsg"));
                }
            } catch (XMException e) {
                e.printStackTrace();
                this.callback.onFailure(2, CommonUtils.getContext2().getResources().getString(R.string.no_network));
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onFailure(65468, CommonUtils.getContext2().getResources().getString(R.string.submit_report_failed));
            }
        }
    }

}
