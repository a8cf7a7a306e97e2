package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.core.data.request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.ProjectProcess;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested task sends one request when run and reports the result through its IndexedCallback
 * on the thread that ran it. sendRequest returns the response directly, so run() blocks until the
 * request finishes. Apart from the message loader, success is reported with 0x6a, and every
 * failure, including any exception, with 0x6b.
 */
public class WorkOrderApi {

    /**
     * 修改方法
     */
    private class SetTask2 implements Runnable {

        private IndexedCallback<String> callback;
        private RequestParams request;

        /**
         * Only the literal string "true" in Succeed counts as success. A missing field or any
         * other value takes the failure branch.
         */
        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    // The server's Message is shown when it is present. An empty or missing one
                    // falls back to the localized set_failed text.
                    String str = TextUtils.isEmpty(json.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.set_failed) : json.getString("Message");
                    callback.onFailure(0x6b, str);
                }
            } catch (Exception ex) {
                // Any exception, including a response that cannot be parsed, is reported with the
                // generic text, so the server message is never shown here.
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }

        private SetTask2(RequestParams paramRequestParams, IndexedCallback<String> c) {
            this.request = paramRequestParams;
            this.callback = c;
        }
    }

    /**
     * 发起申请
     */
    private class SendApplicationTask implements Runnable {

        private IndexedCallback<String> callback;
        private RequestParams request;

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.application_sent));
                } else {
                    // This follows the same rule as the edit task: the server Message comes first,
                    // and application_failed is used when it is empty.
                    String str = TextUtils.isEmpty(json.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.application_failed) : json.getString("Message");
                    callback.onFailure(0x6b, str);
                }
            } catch (Exception ex) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.application_failed));
            }
        }

        private SendApplicationTask(RequestParams paramRequestParams, IndexedCallback<String> c) {
            this.request = paramRequestParams;
            this.callback = c;
        }
    }

    /**
     * 删除
     */
    private class DeleteTask2 implements Runnable {


        private IndexedCallback<String> callback;
        private RequestParams request;

        public DeleteTask2(RequestParams paramRequestParams, IndexedCallback<String> callback) {
            this.request = paramRequestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                // Unlike the other tasks, the response goes straight to JSON.parseObject rather
                // than parseResponse, so it must be a JSON object as returned. Anything else ends
                // in the catch block.
                JSONObject json = JSON.parseObject(xml);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // Delete failures carry their reason in Tip, not Message. An empty Tip falls
                    // back to delete_failed.
                    String str = json.getString("Tip");
                    callback.onFailure(0x6b, TextUtils.isEmpty(str) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : str);
                }
            } catch (Exception ex) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * 加载消息列表，并补全评论与会话名称
     */
    private class ChatMessageLoader implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<ChatMessage>> callback;

        public ChatMessageLoader(RequestParams request, IndexedCallback<List<ChatMessage>> callback) {
            this.request = request;
            this.callback = callback;
        }


        /**
         * Builds the message list from Result.list. Each message is marked read, its mentioned
         * members are resolved, its comments are flattened into display strings and its chat name
         * is filled in. An absent or empty Result or list still gives an empty list with 65480.
         */
        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    List<ChatMessage> chats = new ArrayList<ChatMessage>();
                    if (!TextUtils.isEmpty(json.getString("Result"))) {
                        JSONObject result = json.getJSONObject("Result");
                        if (!TextUtils.isEmpty(result.getString("list"))) {
                            // userInfo is read once and shared by every message parsed in this
                            // loop.
                            UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            JSONArray array = result.getJSONArray("list");
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ChatMessage msg = ServerDataSync.parseChatMessage(obj, userInfo);
                                CommonUtils.prepareChatMessage(msg);
                                // Messages loaded here are always stored as read ("1").
                                msg.setIsRead("1");
                                MemberDao memberDao2 = new MemberDao(CommonUtils.getContext2());
                                // getToFind is parsed as a JSON array of strings, and only the
                                // enabled members among them are kept.
                                msg.setToFindMembers(memberDao2.getEnabledMembersIn(JSON.parseArray(msg.getToFind(), String.class)));

                                if (!TextUtils.isEmpty(obj.getString("list"))) {
                                    List<String> comments = new ArrayList<String>();
                                    JSONArray array2 = obj.getJSONArray("list");
                                    for (int j = 0; j < array2.size(); j++) {
                                        JSONObject o = array2.getJSONObject(j);
                                        // getDisplayname is called on the lookup result directly,
                                        // so every "from" value must resolve to a local member.
                                        // Any exception here abandons the whole list and reports
                                        // get_message_failed.
                                        String member = memberDao.getMemberById(o.getString("from")).getDisplayname() + "：";
                                        if ("task3".equals(o.getString("messagetype"))) {
                                            member += CommonUtils.getContext2().getResources().getString(R.string.commented_task);
                                        } else if ("fileComment".equals(o.getString("messagetype"))) {
                                            member += CommonUtils.getContext2().getResources().getString(R.string.commented_file);
                                        }
                                        // For example, a task3 comment with message "done" and
                                        // when "10:30" from a member shown as A gives "A：" +
                                        // commented_task text + "done" + at_time_prefix text +
                                        // "10:30". Other message types get nothing between the
                                        // full-width colon and the message.
                                        String comment = member + o.getString("message") + CommonUtils.getContext2().getResources().getString(R.string.at_time_prefix) + o.getString("when");
                                        comments.add(comment);
                                    }
                                    // Comments are appended, in server order, after whatever
                                    // parseChatMessage already put on the message.
                                    msg.getComments().addAll(comments);
                                }

                                // Group and Department names come from the local tables, so the
                                // session id must be found there or the whole load fails. Staff
                                // gets a fixed localized name. Any other type keeps whatever name
                                // it already had.
                                if ("Group".equals(msg.getType())) {
                                    GroupDao groupDao = new GroupDao(CommonUtils.getContext2());
                                    msg.setChatName(groupDao.findById(msg.getSessionid()).getTitle());
                                } else if ("Department".equals(msg.getType())) {
                                    DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                                    msg.setChatName(departmentDao.findById(msg.getSessionid()).getName());
                                } else if ("Staff".equals(msg.getType())) {
                                    msg.setChatName(CommonUtils.getContext2().getResources().getString(R.string.all_staff_group_space));
                                }

                                chats.add(msg);
                            }
                        }
                    }
                    // This loader reports success with 65480 and failure with 65479, not 0x6a and
                    // 0x6b.
                    callback.onItem(65480, chats);
                }
            } catch (Exception ex) {
                callback.onFailure(65479, CommonUtils.getContext2().getResources().getString(R.string.get_message_failed));
            }
        }
    }

    /**
     * 发送消息
     */
    private class SendMessageTask implements Runnable {

        private IndexedCallback<String> callback;
        private RequestParams request;

        public SendMessageTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        public void run() {
            try {
                // Messages are sent to serverUrl, while the other tasks use webServiceUrl.
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject json = parseResponse(xml, 0);
                // If Succeed is missing, is_s is null and the comparison below throws. The catch
                // turns that into the same send_failed text as a refused send.
                String is_s = json.getString("Succeed");

                if (is_s.equals("true")) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.send_success));
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.send_failed));
                }
            } catch (Exception ex) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.send_failed));
            }
        }
    }

    private class ClientQueryTask implements Runnable {

        private IndexedCallback<Map<String, Object>> callback;
        private RequestParams request;

        public ClientQueryTask(RequestParams paramRequestParams, IndexedCallback<Map<String, Object>> paramCallback) {
            this.request = paramRequestParams;
            this.callback = paramCallback;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    com.alibaba.fastjson.JSONObject result = json.getJSONObject("Result");

                    // All four keys are put before parsing, so the caller always finds them even
                    // when the server leaves the fields out. The lists and the status map are then
                    // filled in place.
                    java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
                    java.util.List<CRMClient> tagList = new java.util.ArrayList<CRMClient>();
                    java.util.List<java.util.Map<String, String>> paramList = new java.util.ArrayList<java.util.Map<String, String>>();
                    java.util.Map<String, String> status_map = new java.util.HashMap<String, String>();

                    map.put("tagList", tagList);
                    // getIntValue gives 0 when totalNum is absent.
                    map.put("totalNum", result.getIntValue("totalNum"));
                    map.put("paramList", paramList);
                    map.put("status_map", status_map);

                    MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "tagList"))) {
                        tagList.addAll(com.alibaba.fastjson.JSON.parseArray(ServerDataSync.getStringOrEmpty(result, "tagList"), CRMClient.class));

                        // Names are joined only for non-empty id lists. A client with an empty
                        // assignee or attention list keeps those name fields as parsed.
                        for (CRMClient c : tagList) {
                            if (c.getAssignee().size() != 0)
                                c.setAssigneeNames(CommonUtils.joinWithComma(memberDao.getEnabledDisplayNames(c.getAssignee())));

                            if (c.getAttentionList().size() != 0)
                                c.setAttentionListNames(CommonUtils.joinWithComma(memberDao.getEnabledDisplayNames(c.getAttentionList())));
                        }
                    }

                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "paramList"))) {
                        JSONArray paramArray = result.getJSONArray("paramList");
                        for (int i = 0; i < paramArray.size(); i++) {
                            // Each element is read back as a string and parsed on its own into a
                            // Map<String, String>.
                            paramList.add(JSON.parseObject(paramArray.getString(i), new TypeReference<Map<String, String>>() {
                            }));
                        }
                    }

                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "status_map"))) {
                        status_map.putAll(com.alibaba.fastjson.JSON.parseObject(result.getString("status_map"), new TypeReference<Map<String, String>>() {
                        }));
                    }

                    callback.onItem(0x6a, map);
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * CRM信息及可选客户列表 查询
     */
    private class CrmSelectQueryTask implements Runnable {

        private IndexedCallback<Map<String, Object>> callback;
        private RequestParams request;

        public CrmSelectQueryTask(RequestParams paramRequestParams, IndexedCallback<Map<String, Object>> paramCallback) {
            this.request = paramRequestParams;
            this.callback = paramCallback;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    // Both keys are present on every success, even when Result is empty.
                    java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
                    List<CrmInfo> checkin = new ArrayList<CrmInfo>();
                    List<CRMClient> client = new ArrayList<CRMClient>();
                    map.put("list", checkin);
                    map.put("selectList", client);
                    // An empty Result is still a success with two empty lists.
                    if (!TextUtils.isEmpty(json.getString("Result"))) {
                        JSONObject result = json.getJSONObject("Result");
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "list"))) {
                            checkin.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(result, "list"), CrmInfo.class));
                        }

                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "selectList"))) {
                            client.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(result, "selectList"), CRMClient.class));
                        }

                    }
                    callback.onItem(0x6a, map);
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * CRM信息列表查询
     */
    private class CrmInfoQueryTask implements Runnable {

        private IndexedCallback<List<CrmInfo>> callback;
        private RequestParams request;

        public CrmInfoQueryTask(RequestParams paramRequestParams, IndexedCallback<List<CrmInfo>> paramCallback) {
            this.request = paramRequestParams;
            this.callback = paramCallback;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    com.alibaba.fastjson.JSONObject result = json.getJSONObject("Result");
                    java.util.List<CrmInfo> checkin = new java.util.ArrayList<CrmInfo>();
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "list"))) {
                        checkin.addAll(com.alibaba.fastjson.JSON.parseArray(ServerDataSync.getStringOrEmpty(result, "list"), CrmInfo.class));
                    }
                    // An absent or empty list still reports success with an empty list.
                    callback.onItem(0x6a, checkin);
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * 签到
     */
    private class CheckInTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CheckInTask(RequestParams paramRequestParams, IndexedCallback<String> paramCallback) {
            this.request = paramRequestParams;
            this.callback = paramCallback;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);

                // Only Succeed is read here. Any server message on failure is replaced by
                // check_in_failed.
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.check_in_success));
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.check_in_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.check_in_failed));
            }
        }
    }

    /**
     * 提交工作汇报
     */
    private class ReportWorkTask implements Runnable {
        private IndexedCallback<String> callback;
        private RequestParams request;

        public ReportWorkTask(RequestParams paramRequestParams, IndexedCallback<String> c) {
            this.request = paramRequestParams;
            this.callback = c;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);

                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.report_work_success));
                } else {
                    // Message holds a code, not display text. Each known code maps to a localized
                    // message, and unknown codes fall through to report_work_failed.
                    String Msg = json.getString("Message");
                    //项目被停用
                    if ("projectClose".equals(Msg)) {
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.project_stopped));
                    }
                    //单次汇报超过时间
                    else if ("oneTimeOver".equals(Msg)) {
                        // For example, maxTime "8" gives single_report_exceed + "8" + hour_suffix.
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.single_report_exceed) + json.getString("maxTime") + CommonUtils.getContext2().getResources().getString(R.string.hour_suffix));
                    }
                    //当日汇报超过时间
                    else if ("timeOver".equals(Msg)) {
                        // For example, maxTime "8" and time "6" give daily_report_exceed + "8" +
                        // hour_reported_prefix + "6" + hour_suffix2.
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.daily_report_exceed)
                                + json.getString("maxTime")
                                + CommonUtils.getContext2().getResources().getString(R.string.hour_reported_prefix)
                                + json.getString("time")
                                + CommonUtils.getContext2().getResources().getString(R.string.hour_suffix2));
                    }
                    //部门汇报被关闭
                    else if ("deptClose".equals(Msg)) {
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.department_report_closed));
                    }
                    //汇报时间大于当前天
                    else if ("dayError".equals(Msg)) {
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.report_date_exceed));
                    }
                    // 异常
                    else if ("error".equals(Msg)) {
                        // errorMsg is passed through exactly as sent, with no localized fallback.
                        callback.onFailure(0x6b, json.getString("errorMsg"));
                    }
                    // 会话失效
                    else if ("sessionExpired".equals(Msg)) {
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.invalid_session));
                    }
                    //汇报保存失败
                    else {
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.report_work_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.report_work_failed));
            }
        }
    }

    /**
     * 工作类型 查询
     * 项目工序 查询
     */
    private class GetProjectConfigTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public GetProjectConfigTask(RequestParams paramRequestParams, IndexedCallback<Map<String, Object>> paramCallback) {
            this.request = paramRequestParams;
            this.callback = paramCallback;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);

                if ("true".equals(json.getString("Succeed"))) {
                    // Defaults are put first, so every key except workTimeType is always present:
                    // workDay 0, an empty workType list, an empty process id and name, and an
                    // empty process list.
                    java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
                    java.util.List<String> workType = new java.util.ArrayList<String>();
                    java.util.List<ProjectProcess> list = new java.util.ArrayList<ProjectProcess>();
                    map.put("workDay", 0);
                    map.put("workType", workType);
                    map.put("currentProcessId", "");
                    map.put("currentProcessName", "");
                    map.put("processList", list);
                    // workTimeType is set only inside this block. It is missing from the map when
                    // PMConfig is absent, and is "" when PMConfig has no value for it.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(json, "PMConfig"))) {
                        JSONObject PMConfig = json.getJSONObject("PMConfig");
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(PMConfig, "workDay"))) {
                            map.put("workDay", PMConfig.getInteger("workDay"));
                        }
                        if (!TextUtils.isEmpty(PMConfig.getString("workTimeType"))) {
                            map.put("workTimeType", PMConfig.getString("workTimeType"));
                        } else {
                            map.put("workTimeType", "");
                        }
                    }
                    // Unlike most queries here, these fields are read from the top level of the
                    // response, not from Result.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(json, "workTypeList"))) {
                        workType.addAll(JSON.parseArray(json.getString("workTypeList"), String.class));
                    }
                    if (!TextUtils.isEmpty(json.getString("currentProcessId"))) {
                        map.put("currentProcessId", json.getString("currentProcessId"));
                    }
                    if (!TextUtils.isEmpty(json.getString("currentProcessName"))) {
                        map.put("currentProcessName", json.getString("currentProcessName"));
                    }
                    if (!TextUtils.isEmpty(json.getString("processList"))) {
                        list.addAll(JSON.parseArray(json.getString("processList"), ProjectProcess.class));
                    }
                    callback.onItem(0x6a, map);
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * 导出执行任务线程
     */
    private class ExportSignTask implements Runnable {
        private IndexedCallback<String> callback;
        private RequestParams request;

        public ExportSignTask(RequestParams paramRequestParams, IndexedCallback<String> callback) {
            this.request = paramRequestParams;
            this.callback = callback;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);
                // Nothing from the response body is passed on. The caller only gets a success or
                // failure text.
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(0x6a, CommonUtils.getContext2().getResources().getString(R.string.export_success));
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
            }
        }
    }

    /**
     * 签到列表查询执行任务线程
     */
    private class SignListQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<SignInfo>> callback;

        public SignListQueryTask(RequestParams paramRequestParams, IndexedCallback<List<SignInfo>> c) {
            this.request = paramRequestParams;
            this.callback = c;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);
                // An absent or empty sign field still gives success with an empty list.
                if ("true".equals(json.getString("Succeed"))) {
                    java.util.List<SignInfo> list = new java.util.ArrayList<SignInfo>();
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(json, "sign"))) {
                        list.addAll(com.alibaba.fastjson.JSON.parseArray(ServerDataSync.getStringOrEmpty(json, "sign"), SignInfo.class));
                    }
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                    // Every signUser must resolve to a local member, because getDisplayname is
                    // called on the result. Any exception fails the whole query with query_failed.
                    for (SignInfo sign : list) {
                        sign.setSignName(memberDao.getMemberById(sign.getSignUser()).getDisplayname());
                    }
                    callback.onItem(0x6a, list);
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * 签到详情查询执行任务线程
     */
    private class SignDetailQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<SignInfo> callback;

        public SignDetailQueryTask(RequestParams paramRequestParams, IndexedCallback<SignInfo> c) {
            this.request = paramRequestParams;
            this.callback = c;
        }

        public void run() {
            try {
                String xml = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                com.alibaba.fastjson.JSONObject json = parseResponse(xml, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    // An empty or missing sign on a successful response is still reported as
                    // query_failed.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(json, "sign"))) {
                        SignInfo sign = com.alibaba.fastjson.JSON.parseObject(ServerDataSync.getStringOrEmpty(json, "sign"), SignInfo.class);
                        callback.onItem(0x6a, sign);
                    } else {
                        callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                } else {
                    callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(0x6b, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    public static WorkOrderApi instance;


    public interface Callback {
        void onSuccess(String result);

        void onFailure(String error);
    }
}
