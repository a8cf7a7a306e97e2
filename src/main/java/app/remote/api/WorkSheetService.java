/*
 * Sends work-sheet actions to the remote web service and reports each outcome through an
 * IndexedCallback. The actions are adding followers, archiving, deleting, pausing, resuming,
 * starting approvals, sending reminders and several lookups. Every public method builds a
 * RequestParams named "WorkSheet" on the calling thread, tags the action under ApiKeys.ua, then
 * starts a new Thread that sends it through ServerConfig to ServerConfig.webServiceUrl. That
 * worker parses the reply with parseResponse and branches on the "Succeed" text. On failure most
 * methods turn the reply into localized text with getErrorMessage. Callbacks run on the worker
 * thread, and any exception is reported as a failure with a default message.
 */
package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.WorkSheetApprovalInfo;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-call state; each call carries its own request and callback, so calls from different
 * threads do not share data here.
 */
public class WorkSheetService {
    /**
     * Stays null until the first getInstance call creates the single shared object.
     */
    public static WorkSheetService instance;

    private WorkSheetService() {

    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each build
     * a separate instance; later calls just return the stored one.
     */
    public synchronized static WorkSheetService getInstance() {
        if (instance == null) {
            instance = new WorkSheetService();
        }
        return instance;
    }

    //解析错误码
    private String getErrorMessage(JSONObject jsonBody) {
        // Starts empty, but every branch below reassigns it, so the empty starting value is never
        // what gets returned.
        String result = "";
        // Reason is read as text and matched exactly, so a numeric 404 in the reply compares as
        // "404". A missing Reason gives null, matches no code and falls through to the Message
        // branch.
        String reason = jsonBody.getString("Reason");
        if ("400".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.not_engineer);
        } else if ("403".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.no_operation_permission);
        } else if ("404".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.ticket_not_exist);
        } else if ("405".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.template_not_exist);
        } else if ("406".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.operation_prohibited);
        } else if ("407".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.cannot_assign_current);
        } else if ("408".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.select_same_template);
        } else if ("4001".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.qr_code_expired);
        } else if ("4002".equals(reason)) {
            result = CommonUtils.getContext().getResources().getString(R.string.asset_no_customer);
        } else {
            // Used when Reason is absent or not one of the codes above. If Message is also
            // missing, result becomes null, which callers test with TextUtils.isEmpty and then
            // replace with their own default failure text.
            result = jsonBody.getString("Message");
            // Only the exact server text "process exsit" is swapped for the localized too_frequent
            // message; any other Message is passed on as the server wrote it.
            if ("process exsit".equals(result)) {
                result = CommonUtils.getContext().getResources().getString(R.string.too_frequent);
            }
        }
        //返回服务器的提示信息
        String tip = jsonBody.getString("Tip");
        // A non-empty Tip overrides everything mapped above. For example, Reason "404" with Tip
        // "x" returns "x", not the ticket_not_exist text.
        return TextUtils.isEmpty(tip) ? result : tip;
    }

    //解析JSON响应报文，type为1时先去掉外层括号包装
    private JSONObject parseResponse(String responseBody, int type) {
        // Any type other than 1 leaves the body unchanged and parses it as plain JSON.
        if (type == 1) {
            // Keeps the text after the first "(" up to, but not including, the last character, so
            // cb({"a":1}) becomes {"a":1}. With no "(", indexOf gives -1, the start becomes 0, and
            // only the last character is dropped.
            responseBody = responseBody.substring(responseBody.indexOf("(") + 1, responseBody.length() - 1);
        }
        // A parse failure throws out of this method into the caller's catch block, which reports
        // that action's default failure text.
        return JSON.parseObject(responseBody);
    }

    /**
     * 添加关注人
     */
    public void addAttention(final String account, final String user, final String token, final List<String> invite,
                             final IndexedCallback<String> callback) {
        // The invite list is put as a List object, not joined text. The token goes under
        // ApiKeys.ih, the key other methods use for the ticket or service ID.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "add_attention");
        request.put("Account", account);
        request.put("User", user);
        request.put("Platform", "Android");
        request.put(ApiKeys.ih, token);
        request.put(ApiKeys.kh, invite);

        // A fresh thread per call means this method returns at once and the callback fires later
        // on that thread. Any view updates in the callback have to be moved to the Android UI
        // thread by the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody =
                            ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    // Succeed is compared as text, so a boolean true and the string "true" both
                    // pass. A missing field gives null and takes the failure branch.
                    if ("true".equals(result)) {
                        // Success reports index 106 with a fixed localized text; nothing from the
                        // reply body is passed on.
                        callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.modify_collaborator_success));
                    } else {
                        // When the server gives no usable Reason, Message or Tip, this is empty or
                        // null, and the line below shows modify_collaborator_failed instead.
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.modify_collaborator_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    // Network errors, parse errors and a null parsed object all end here alike.
                    // The cause is dropped, and only the default failure text reaches the
                    // callback.
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_collaborator_failed));
                }
            }
        }
        ).

                start();
    }

    /**
     * 归档
     *
     * @param host      主账号
     * @param user      账号
     * @param sessionID 登录会话
     * @param ticketID  work-sheet唯一标识
     * @param callback
     */
    public void archiveSheet(final String host, final String user, final String sessionID, final String ticketID,
                             final IndexedCallback<String> callback) {
        // Unlike addAttention, this request sends the session under "SessionID" and the ticket ID
        // under ApiKeys.ih.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "archive");
        request.put("Account", host);
        request.put("User", user);
        request.put("SessionID", sessionID);
        request.put("Platform", "Android");
        request.put(ApiKeys.ih, ticketID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody =
                            ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    if ("true".equals(result)) {
                        // Success goes through onItem with index 107, the same index the failure
                        // paths pass to onFailure. Only which callback method fires tells the two
                        // outcomes apart.
                        callback.onItem(107, CommonUtils.getContext().getResources().getString(R.string.archive_success));
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.archive_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    // Exceptions from sending or parsing give the fixed archive_failed text,
                    // without consulting getErrorMessage.
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.archive_failed));
                }

            }
        }
        ).

                start();
    }

    /**
     * 自动发起审批单
     *
     * @param account    主账号
     * @param user       账号
     * @param sessionID  登录会话
     * @param service_id 服务单/work_sheet_id
     * @param templateID 审批单/work-sheet模板ID
     * @param callback
     */
    public void autoCreateApproval(final String account, final String user, final String sessionID,
                                   final String service_id, final String templateID, final IndexedCallback<String> callback) {
        // The session goes under "MepSessionID" here, and the service and template IDs go under
        // ApiKeys.Qk and ApiKeys.Rk. queryApprovalSheets reuses ApiKeys.Qk for its service ID.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "auto_create_approval");
        request.put("Account", account);
        request.put("User", user);
        request.put("MepSessionID", sessionID);
        request.put(ApiKeys.Qk, service_id);
        request.put(ApiKeys.Rk, templateID);
        request.put("Platform", "Android");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody =
                            ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    if ("true".equals(result)) {
                        // On success the callback gets only the localized start_approval_success
                        // text, not any approval data from the reply.
                        callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.start_approval_success));
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        // The server's own message, when present, is preferred over the generic
                        // start_approval_failed text.
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.start_approval_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.start_approval_failed));
                }
            }
        }
        ).

                start();
    }

    /**
     * 暂停
     *
     * @param account
     * @param user
     * @param serviceID
     * @param mepSessionID
     * @param reason
     * @param callback
     */
    public void pauseSheet(final String account, final String user, final String serviceID, final String mepSessionID,
                           String reason, final IndexedCallback<String> callback) {
        // No Platform field is sent for this action. The pause reason is put under the plain
        // "Reason" key exactly as the caller passed it.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "PauseWorkSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("MepSessionID", mepSessionID);
        request.put(ApiKeys.ih, serviceID);
        request.put("Reason", reason);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody =
                            ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    // The message is built by joining the paused text with success or failure.
                    // This method never calls getErrorMessage, so the server's Reason, Message and
                    // Tip never reach the callback.
                    if ("true".equals(result)) {
                        callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.paused) + CommonUtils.getContext
                                ().getResources().getString(R.string.success));
                    } else {
                        // A reply with Succeed not equal to "true" yields the same joined failure
                        // text as an exception does.
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.paused) + CommonUtils.getContext
                                ().getResources().getString(R.string.failure));
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.paused) + CommonUtils.getContext
                            ().getResources().getString(R.string.failure));
                }
            }
        }
        ).

                start();
    }

    /**
     * 删除
     *
     * @param account
     * @param user
     * @param sessionID
     * @param ticketID
     */
    public void deleteSheet(final String account, final String user, final String sessionID, final String ticketID,
                            final IndexedCallback<String> callback) {
        // Same fields as archiveSheet; only the action name under ApiKeys.ua differs.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "DeleteSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionID);
        request.put("Platform", "Android");
        request.put(ApiKeys.ih, ticketID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody =
                            ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    if ("true".equals(result)) {
                        // As in archiveSheet, success uses index 107, so callers must rely on
                        // onItem versus onFailure.
                        callback.onItem(107, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.delete_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
                }

            }
        }
        ).

                start();
    }

    /**
     * 根据 work_sheet_id查询visit_link
     *
     * @param host
     * @param user
     * @param sessionId
     * @param callback
     */

    public void getVisitLink(final String host, final String user, final String sessionId, final String workId, final IndexedCallback<String>
            callback) {
        // The work-sheet ID goes under ApiKeys.ih, as in the other single-sheet actions.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "get_visit_link");
        request.put("Account", host);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put("Platform", "Android");
        request.put(ApiKeys.ih, workId);


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");

                    if ("true".equals(result)) {
                        // Result is first checked as text, so a missing or empty Result fails with
                        // query_failed before getJSONObject is tried. Any error from getJSONObject
                        // ends in the catch below.
                        if (!TextUtils.isEmpty(jsonBody.getString("Result"))) {
                            JSONObject jsonObject = jsonBody.getJSONObject("Result");
                            // Only a non-empty sheet_visit_url is delivered. An empty or missing
                            // URL counts as a failed query even though the server reported
                            // success.
                            if (!TextUtils.isEmpty(jsonObject.getString("sheet_visit_url"))) {
                                callback.onItem(106, jsonObject.getString("sheet_visit_url"));
                            } else {
                                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                            }
                        } else {
                            callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                        }
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.query_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }

            }
        }).

                start();
    }

    /**
     * 不带work-sheet ID搜索work-sheet用户（人和团队）
     *
     * @param host
     * @param user
     * @param sessionID
     * @param collectionMember
     * @param callback
     */
    public void searchUser(final String host, final String user, final String sessionID, final boolean collectionMember, final
    IndexedCallback<Map<String, String>> callback) {
        // User and session go under ApiKeys.De and ApiKeys.Rf instead of the plain "User" and
        // "SessionID" names. ApiKeys.bc is always sent as an empty string.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "new_search_user");
        request.put("Account", host);
        request.put(ApiKeys.De, user);
        request.put(ApiKeys.Rf, sessionID);
        // The boolean flag is put as a boolean value rather than text.
        request.put(ApiKeys.dl, collectionMember);
        request.put(ApiKeys.bc, "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    if ("true".equals(result)) {
                        // The map is created before the Result check. A success with no Result
                        // therefore still calls onItem, with an empty map, rather than failing.
                        Map<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(jsonBody.getString("Result"))) {
                            JSONObject jsonObject = jsonBody.getJSONObject("Result");
                            // A missing or empty list is replaced by the JSON text of an empty
                            // list, "[]". When Result exists, both keys are present and can be
                            // parsed as arrays.
                            String user_list = TextUtils.isEmpty(jsonObject.getString("list")) ? JSON.toJSONString(new ArrayList()) :
                                    jsonObject.getString("list");
                            String team_list = TextUtils.isEmpty(jsonObject.getString("team_list")) ? JSON.toJSONString(new ArrayList()) :
                                    jsonObject.getString("team_list");
                            // Users are returned under "list" here. searchEngineerAndTeam returns
                            // them under "user_list", so callers read different keys for the two
                            // searches.
                            map.put("list", user_list);
                            map.put("team_list", team_list);
                        }
                        callback.onItem(106, map);
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.query_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }

            }
        }).

                start();
    }

    /**
     * 搜索工程师和团队
     *
     * @param host
     * @param user
     * @param sessionId
     * @param serviceType
     * @param assetSN
     * @param callback
     */
    public void searchEngineerAndTeam(final String host, final String user, final String sessionId, final String serviceType, final
    String assetSN, final IndexedCallback<Map<String, String>> callback) {
        // ApiKeys.Rf carries the asset serial here, while searchUser uses the same key for the
        // session ID.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "search_engineer_and_team");
        request.put("Account", host);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.Xk, serviceType);
        request.put(ApiKeys.Rf, assetSN);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");

                    if ("true".equals(result)) {
                        Map<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(jsonBody.getString("Result"))) {
                            JSONObject jsonObject = jsonBody.getJSONObject("Result");
                            // Same defaulting as searchUser: an empty or missing team_list or
                            // user_list becomes "[]" before it is stored.
                            String team_list = TextUtils.isEmpty(jsonObject.getString("team_list")) ? JSON.toJSONString(new ArrayList()) :
                                    jsonObject.getString("team_list");
                            String user_list = TextUtils.isEmpty(jsonObject.getString("user_list")) ? JSON.toJSONString(new ArrayList()) :
                                    jsonObject.getString("user_list");

                            map.put("team_list", team_list);
                            map.put("user_list", user_list);
                        }
                        // As in searchUser, an empty map is delivered when Result is missing, so
                        // callers must handle absent keys.
                        callback.onItem(106, map);
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.query_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }

            }
        }).

                start();
    }


    /**
     * 发送催单消息
     *
     * @param host
     * @param user
     * @param sessionId
     * @param servicesID
     * @param receiver
     * @param callback
     */
    public void sendReplenishMsg(final String host, final String user, final String sessionId, final String servicesID, final String
            receiver,
                                 final IndexedCallback<String> callback) {
        // The receiver goes under ApiKeys.Wk, and the session goes under "MepSessionID" rather
        // than "SessionID".
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "send_replenish_msg");
        request.put("Account", host);
        request.put("User", user);
        request.put("MepSessionID", sessionId);
        request.put(ApiKeys.ih, servicesID);
        request.put(ApiKeys.Wk, receiver);
        request.put("Platform", "Android");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    if ("true".equals(result)) {
                        // Success carries only the localized reminder_success text.
                        callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.reminder_success));
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.reminder_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.reminder_failed));
                }

            }
        }).

                start();
    }

    /**
     * 查询工单的审批单
     *
     * @param host
     * @param user
     * @param serviceId
     */
    public void queryApprovalSheets(final String host, final String user, final String serviceId,
                                    final IndexedCallback<List<WorkSheetApprovalInfo>> callback) {
        // No session ID is sent, only account, user, platform and the service ID under ApiKeys.Qk.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "query_worksheet_approval_sheet");
        request.put("Account", host);
        request.put("User", user);
        request.put("Platform", "Android");
        request.put(ApiKeys.Qk, serviceId);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody =
                            ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    if ("true".equals(result)) {
                        // Created before the Result checks, so a success with no Result or no list
                        // delivers an empty list rather than a failure.
                        List<WorkSheetApprovalInfo> itemList = new ArrayList<WorkSheetApprovalInfo>();
                        if (!TextUtils.isEmpty(jsonBody.getString("Result"))) {
                            JSONObject resultJsonObj = jsonBody.getJSONObject("Result");
                            if (!TextUtils.isEmpty(resultJsonObj.getString("list"))) {
                                String list = resultJsonObj.getString("list");
                                // parseArray maps each array element to a WorkSheetApprovalInfo. A
                                // malformed list throws into the catch and reports query_failed.
                                itemList.addAll(JSON.parseArray(list,
                                        WorkSheetApprovalInfo.class));
                                // One MemberDao is reused for every item, and the lookups run on
                                // the worker thread. The loop below can only run after parseArray
                                // has filled itemList.
                                MemberDao memberDao = new MemberDao(CommonUtils
                                        .getContext());
                                // 为每个审批单补上创建人的成员信息
                                for (WorkSheetApprovalInfo info : itemList) {
                                    // Each info is filled with the member found by its creator ID.
                                    // What is set when no member matches depends on
                                    // MemberDao.getMemberById.
                                    info.setCreateMember(memberDao.getMemberById(info
                                            .getCreateUser()));
                                }
                            }
                        }
                        // Success uses index 107 here, and the list may be empty.
                        callback.onItem(107, itemList);
                    } else {
                        String errorMessage = getErrorMessage(jsonBody);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ? CommonUtils.getContext().getResources().getString(R
                                .string.query_failed) : errorMessage);
                    }
                } catch (Exception e) {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }

            }
        }
        ).

                start();

    }

    /**
     * 恢复
     *
     * @param account
     * @param user
     * @param serviceID
     * @param mepSessionID
     * @param callback
     */
    public void renewSheet(final String account, final String user, final String serviceID, final String mepSessionID, final
    IndexedCallback<String> callback) {
        // Mirrors pauseSheet without a reason field, and likewise sends no Platform field.
        final RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ua, "RenewWorkSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("MepSessionID", mepSessionID);
        request.put(ApiKeys.ih, serviceID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String responseBody = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                    JSONObject jsonBody = parseResponse(responseBody, 0);
                    String result = jsonBody.getString("Succeed");
                    // As in pauseSheet, the outcome text is the restore text joined with success
                    // or failure; server error details are ignored.
                    if ("true".equals(result)) {
                        callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.restore) + CommonUtils.getContext
                                ().getResources().getString(R.string.success));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.restore) + CommonUtils.getContext
                                ().getResources().getString(R.string.failure));
                    }
                } catch (Exception e) {
                    // Exceptions produce the same joined restore failure text as a reply with
                    // Succeed not equal to "true".
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.restore) + CommonUtils.getContext
                            ().getResources().getString(R.string.failure));
                }
            }
        }
        ).

                start();
    }

}
