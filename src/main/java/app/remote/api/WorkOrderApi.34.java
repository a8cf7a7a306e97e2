package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each private task sends one request and reports through an IndexedCallback, mostly with 106 for
 * success and 107 for failure. Callbacks run on whichever thread executes the task; nothing here
 * switches to the main thread. Any exception from sending, parsing or lookup is caught and
 * reported through onFailure with a localized message, so run() itself does not throw.
 */
public class WorkOrderApi {

    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String content);

        void onFailure(String content);
    }

    private class CancelMeetingRoomTask implements Runnable {

        /**
         * The fully qualified name selects the RequestParams of this package, not the imported
         * app.net.request type that the other tasks take.
         */
        private app.remote.api.RequestParams cancelRequest;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            String result;
            try {
                // This task differs from the others: sendSignedRequest takes the key first,
                // parseResponse gets 1 instead of 0, and the results are reported as 100 and 101
                // rather than 106 and 107.
                result = ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, cancelRequest);
                JSONObject jsonObject = parseResponse(result, 1);
                // Success requires the exact string "true" in Succeed. A missing or null field
                // counts as failure, and calling equals on the literal keeps this from throwing.
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(100, CommonUtils.getContext().getResources().getString(R.string.cancel_meeting_room_success));
                } else {
                    callback.onFailure(101, CommonUtils.getContext().getResources().getString(R.string.cancel_meeting_room_failed));
                }
            } catch (Exception e) {
                callback.onFailure(101, CommonUtils.getContext().getResources().getString(R.string.other_exception));
            }

        }

        private CancelMeetingRoomTask(app.remote.api.RequestParams cancelRequest, IndexedCallback<String> callback) {
            this.cancelRequest = cancelRequest;
            this.callback = callback;
        }
    }


    private class SendApplicationTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SendApplicationTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.application_sent));
                } else {
                    // The server's Message is shown when non-empty; otherwise the generic
                    // application_failed text is used.
                    String respMess = TextUtils.isEmpty(jsonObject.getString("Message")) ? CommonUtils.getContext().getResources().getString(R.string.application_failed) : jsonObject.getString("Message");
                    callback.onFailure(107, respMess);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.application_failed));
            }
        }

    }

    private class DeleteTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                // The body is parsed directly with fastjson rather than through parseResponse.
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                } else {
                    // Failure text comes from the Tip field here, not from Message, and falls back
                    // to delete_failed when Tip is empty.
                    String respError = jsonObject.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(respError) ? CommonUtils.getContext().getResources().getString(R.string.delete_failed) : respError);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            }
        }
    }


    /**
     * Returns a map that always has useList and viewList.
     */
    private class ModelUseViewQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, ArrayList<LogModel>>> callback;

        public ModelUseViewQueryTask(RequestParams request, IndexedCallback<Map<String, ArrayList<LogModel>>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Both lists are created up front, so each key is present with an empty list
                    // when the server omits or empties it, and callers need no null check.
                    Map<String, ArrayList<LogModel>> map = new HashMap<>();
                    map.put("useList", new ArrayList<LogModel>());
                    map.put("viewList", new ArrayList<LogModel>());
                    // isEmpty treats both null and "" as absent.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "useList"))) {
                        map.get("useList").addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "useList"), LogModel.class));
                    }
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "viewList"))) {
                        map.get("viewList").addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "viewList"), LogModel.class));
                    }
                    callback.onItem(106, map);
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Loads one template together with its editable fields.
     */
    private class LogModelQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<LogModel> callback;

        public LogModelQueryTask(RequestParams request, IndexedCallback<LogModel> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // A successful reply with no logModel means the template is gone and is
                    // reported as template_expired.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "logModel"))) {
                        LogModel model = JSON.parseObject(ServerDataSync.getStringOrEmpty(jsonObject, "logModel"), LogModel.class);
                        // infoList is parsed without an emptiness check. Any exception here lands
                        // in the catch and reports query_failed, not template_expired.
                        model.getInfoList().addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "infoList"), LogEditableFields.class));
                        callback.onItem(106, model);
                    } else {
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.template_expired));
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Returns an empty list, never null, when modelList is absent or empty.
     */
    private class ModelListQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<LogModel>> callback;

        public ModelListQueryTask(RequestParams request, IndexedCallback<List<LogModel>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<LogModel> modelList = new ArrayList<>();
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "modelList"))) {
                        modelList.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "modelList"), LogModel.class));
                    }
                    callback.onItem(106, modelList);
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Fetches one log. Type 6 fields keep their id JSON and get resolved Member objects attached.
     */
    private class LogInfoQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<LogInfo> callback;

        public LogInfoQueryTask(RequestParams request, IndexedCallback<LogInfo> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "Logs"))) {
                        LogInfo logInfo = JSON.parseObject(ServerDataSync.getStringOrEmpty(jsonObject, "Logs"), LogInfo.class);
                        // Logs is read twice, once as a LogInfo bean and once as a raw object,
                        // because the template description is taken from the nested
                        // logModelInfo.desc.
                        JSONObject logsObject = jsonObject.getJSONObject("Logs");
                        if (!TextUtils.isEmpty(logsObject.getString("logModelInfo"))) {
                            logInfo.setTemplateDesc(logsObject.getJSONObject("logModelInfo").getString("desc"));
                        }
                        for (LogEditableFields fields : logInfo.getInfoList()) {
                            // This uses getMembersIn, not the enabled-only lookup used by the list
                            // tasks, and infoContent is left unchanged.
                            if (fields.getInfoType() == 6) {
                                List<String> ids;
                                try {
                                    ids = JSON.parseArray(fields.getInfoContent(), String.class);
                                } catch (Exception e) {
                                    ids = new ArrayList<>();
                                }
                                // A new MemberDao is created for every type 6 field.
                                MemberDao memberDao = new MemberDao(CommonUtils.getContext());
                                fields.setMembers(memberDao.getMembersIn(ids));
                            }
                        }
                        callback.onItem(106, logInfo);
                    } else {
                        // A successful reply without Logs is reported as a deleted form, not as a
                        // query error.
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.form_deleted));
                    }
                } else {
                    // The server's Message is shown when non-empty; otherwise the generic
                    // query_failed text is used.
                    String respError = ServerDataSync.getStringOrEmpty(jsonObject, "Message");
                    callback.onFailure(107, TextUtils.isEmpty(respError) ? CommonUtils.getContext().getResources().getString(R.string.query_failed) : respError);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ExportAttendanceTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ExportAttendanceTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.export_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.export_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.export_failed));
            }
        }
    }

    private class SetTask5 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetTask5(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class SendTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SendTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.send_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.send_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.send_failed));
            }
        }
    }

    private class ModifyTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.modify_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_failed));
            }
        }
    }

    /**
     * Returns a map with three keys: logInfos, the log list with member fields turned into display
     * names; logInfoList, the field definitions; and logModel.
     */
    private class LogListWithModelQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public LogListWithModelQueryTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    List<LogInfo> logInfos = new ArrayList<>();
                    List<LogEditableFields> logInfoList = new ArrayList<>();
                    map.put("logInfos", logInfos);
                    map.put("logInfoList", logInfoList);
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext());
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "logList"))) {
                        logInfos.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "logList"), LogInfo.class));
                    }
                    for (LogInfo info : logInfos) {
                        for (LogEditableFields fields : info.getInfoList()) {
                            // A type 6 field carries a JSON array of member ids in infoContent.
                            // Content that does not parse as such an array becomes an empty list,
                            // so one bad field does not fail the whole list.
                            if (fields.getInfoType() == 6) {
                                List<String> ids;
                                try {
                                    ids = JSON.parseArray(fields.getInfoContent(), String.class);
                                } catch (Exception e) {
                                    ids = new ArrayList<>();
                                }
                                // Only enabled members are looked up, so disabled members drop out
                                // of the joined names.
                                List<Member> members = memberDao.getEnabledMembersIn(ids);
                                String memberName = "";
                                for (Member member : members) {
                                    memberName = memberName + member.getDisplayname() + ",";
                                }
                                if (!TextUtils.isEmpty(memberName)) {
                                    // Removes the trailing comma left by the loop. The isEmpty
                                    // guard keeps substring from running on "" and throwing.
                                    memberName = memberName.substring(0, memberName.length() - 1);
                                }
                                // Replaces the id array with display names joined by commas. For
                                // example, ids resolving to A and B give "A,B", and ids matching
                                // no enabled member give "". After this the field holds names, not
                                // ids, so the parse above only works once per object.
                                fields.setInfoContent(memberName);
                            }
                        }
                        // The creator id is resolved against the local member table.
                        info.setMember(memberDao.getMemberOrderedById(info.getCreator()));
                    }
                    // logInfoList is parsed without an emptiness check. If this throws, the catch
                    // reports create_failed2 and the partly built map never reaches the caller.
                    logInfoList.addAll(JSON.parseArray(jsonObject.getString("logInfoList"), LogEditableFields.class));
                    // A missing logModel becomes an empty LogModel, so the map always holds all
                    // three keys.
                    if (!TextUtils.isEmpty(jsonObject.getString("logModel"))) {
                        map.put("logModel", JSON.parseObject(jsonObject.getString("logModel"), LogModel.class));
                    } else {
                        map.put("logModel", new LogModel());
                    }
                    callback.onItem(106, map);
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.create_failed2));
            }
        }
    }

    /**
     * Does the same per-log processing as LogListWithModelQueryTask but returns only the list,
     * with no field definitions or model.
     */
    private class LogListQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<LogInfo>> callback;

        public LogListQueryTask(RequestParams request, IndexedCallback<List<LogInfo>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<LogInfo> logInfos = new ArrayList<>();
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext());
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "logList"))) {
                        logInfos.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "logList"), LogInfo.class));
                    }
                    for (LogInfo info : logInfos) {
                        for (LogEditableFields fields : info.getInfoList()) {
                            // Type 6 ids are parsed and replaced with comma-joined enabled-member
                            // names, the same as in LogListWithModelQueryTask.
                            if (fields.getInfoType() == 6) {
                                List<String> ids;
                                try {
                                    ids = JSON.parseArray(fields.getInfoContent(), String.class);
                                } catch (Exception e) {
                                    ids = new ArrayList<>();
                                }
                                List<Member> members = memberDao.getEnabledMembersIn(ids);
                                String memberName = "";
                                for (Member member : members) {
                                    memberName = memberName + member.getDisplayname() + ",";
                                }
                                if (!TextUtils.isEmpty(memberName)) {
                                    memberName = memberName.substring(0, memberName.length() - 1);
                                }
                                fields.setInfoContent(memberName);
                            }
                        }
                        info.setMember(memberDao.getMemberOrderedById(info.getCreator()));
                    }
                    callback.onItem(106, logInfos);
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.create_failed2));
            }
        }
    }


    private class ModifyRetryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyRetryTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.modify_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class CreateTask4 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateTask4(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.create_success2));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.create_failed2));
            }
        }
    }

    /**
     * Returns an empty list, never null, when modelList is absent or empty.
     */
    private class ModelListFetchTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<LogModel>> callback;

        public ModelListFetchTask(RequestParams request, IndexedCallback<List<LogModel>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<LogModel> modelList = new ArrayList<>();
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "modelList"))) {
                        modelList.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "modelList"), LogModel.class));
                    }
                    callback.onItem(106, modelList);
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class DeleteExpiredTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteExpiredTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                } else {
                    // A Message of exactly "404" maps to the expired-deletion text. Any other
                    // failure gets the generic delete text.
                    if ("404".equals(jsonObject.getString("Message"))) {
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_time_expired));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class OperationTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public OperationTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Success reports the delete_success text.
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                } else {
                    // The server's own message is shown only for state 1 with reason 508
                    if (request.getInt("State") == 1) {
                        String reason = jsonObject.getString("Reason");
                        if ("508".equals(reason)) {
                            String message = TextUtils.isEmpty(jsonObject.getString("Message")) ? CommonUtils.getContext().getResources().getString(R.string.operation_failed) : jsonObject.getString("Message");
                            callback.onFailure(107, message);
                        } else {
                            callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.operation_failed));
                        }
                    } else {
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.operation_failed));
                    }
                }
            } catch (Exception e) {
                // An exception reports delete_failed, while a failed reply reports
                // operation_failed.
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            }
        }
    }
}
