package app.remote.api;

import android.content.Intent;
import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.SparePartClass;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method builds a RequestParams for one server service, fills in its fields and starts
 * a new Thread for the request. Results reach the IndexedCallback on that worker thread, not the
 * main thread, so callers must post any UI work themselves. There is no pooling or cancellation,
 * so every call costs one thread.
 */
public class WorkOrderApi {

    public interface Callback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    public void queryAllFiles(String account, String user, String mepSessionId,
                              String key, IndexedCallback<List<FileBean>> callbackApi) {
        RequestParams params = new RequestParams("FileManager");
        params.put(ApiKeys.ACTION, "QueryAllFile");
        params.put("Account", account);
        params.put("User", user);
        params.put("MepSessionID", mepSessionId);
        params.put(ApiKeys.QUERY_KEY, key);
        // The file filter is sent explicitly as an empty string, not left out.
        params.put(ApiKeys.FILE_FILTER, "");
        // Only page 0 is requested, with at most 300 entries. Files beyond that are not fetched by
        // this call.
        params.put("PageNum", 0);
        params.put("PageSize", 300);
        params.put("Platform", "Android");
        new Thread(new FileListTask(params, callbackApi)).start();
    }

    public void queryP2PTaskList(String account, String userId, String session, int state,
                                 String taskId, IndexedCallback<Map<String, Object>> callbackApi) {
        RequestParams params = new RequestParams("TaskManager");
        params.put(ApiKeys.ACTION, "QueryP2PTaskList");
        params.put("Account", account);
        params.put("UserID", userId);
        params.put("SessionID", session);
        // State is sent as a string. taskId travels under QUERY_KEY.
        params.put("State", state + "");
        params.put(ApiKeys.QUERY_KEY, taskId);
        new Thread(new QueryTaskGroups(params, callbackApi)).start();
    }

    public void getStoreOverConfig(String account, String userId, IndexedCallback<Map<String, Boolean>> callbackApi){
        RequestParams params = new RequestParams("Inventory");
        params.put(ApiKeys.ACTION, "queryStoreOverConfig");
        params.put("Account", account);
        params.put("UserID", userId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String s = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                    JSONObject jo = parseResponse(s, 0);
                    String succeed = jo.getString("Succeed");
                    if("true".equals(succeed)){
                        // storageOver is first read as a string only to test that it is present
                        // and non-empty. It is then re-read as an object. If the value is not a
                        // JSON object, getJSONObject throws and the catch reports 107.
                        String storageOver = jo.getString("storageOver");
                        if(!TextUtils.isEmpty(storageOver)) {
                            Map<String, Boolean> map = new HashMap<>();
                            jo = jo.getJSONObject("storageOver");
                            // fastjson's getBooleanValue returns false for a missing key, so an
                            // absent flag is reported as false, not as an error.
                            boolean allot_verify_node = jo.getBooleanValue("allot_verify_node");
                            boolean out_verify_node = jo.getBooleanValue("out_verify_node");
                            map.put("allot_verify_node",allot_verify_node);
                            map.put("out_verify_node",out_verify_node);
                            // In this class 106 goes to onItem on success and 107 goes to
                            // onFailure.
                            callbackApi.onItem(106, map);
                        }else{
                            callbackApi.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_inventory_config_failed));
                        }
                    }else{
                        String message = getErrorMessage(jo);
                        // If getErrorMessage yields nothing, the localized
                        // query_inventory_config_failed string is used instead.
                        callbackApi.onFailure(107, TextUtils.isEmpty(message) ?
                                CommonUtils.getContext().getResources().getString(R.string.query_inventory_config_failed) : message);
                    }
                } catch (Exception e) {
                    callbackApi.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_inventory_config_failed));
                }
            }
        }).start();
    }

    /**
     * This task has no callback. Its only output is a "member_online_state" broadcast with the
     * state and tagId extras. Nothing is broadcast when the request fails, Succeed is not "true",
     * or the state is empty, so receivers must not wait for a reply.
     */
    private class MemberOnlineStateTask implements Runnable {
        private RequestParams request;
        private String tagId;

        public MemberOnlineStateTask(RequestParams request, String tagId) {
            this.request = request;
            this.tagId = tagId;
        }

        @Override
        public void run() {
            try {
                // This request goes to ServerConfig.serverUrl, not webServiceUrl.
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject obj = parseResponse(response, 0);
                boolean sucesss = "true".equals(obj.getString("Succeed"));
                if (sucesss) {
                    // A missing "event" object throws here. The catch only prints it.
                    String state = obj.getJSONObject("event").getString("Web");
                    if (!TextUtils.isEmpty(state)) {
                        CommonUtils.getContext().sendBroadcast(new Intent("member_online_state")
                                .putExtra("state", state).putExtra("tagId", tagId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The service name is GetActiveState and no ACTION key is set. tagId is not sent to the
     * server; it is only echoed back in the broadcast so receivers can match the reply.
     */
    public void getActiveState(String account, String user, String tagId) {
        RequestParams params = new RequestParams("GetActiveState");
        params.put("Account", account);
        params.put("User", user);
        new Thread(new MemberOnlineStateTask(params, tagId)).start();
    }

    private class SetTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SetTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                boolean sucesss = "true".equals(object.getString("Succeed"));
                if (sucesss) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.set_success));
                } else {
                    // Failure text comes from the response's "Message" field. The generic
                    // set_failed string is used only when that field is empty.
                    String message = object.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(message) ?
                            CommonUtils.getContext().getResources().getString(R.string.set_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.set_failed));
            }
        }
    }

    public void setSecondProtection(String account, String user, String type,
                                    IndexedCallback<String> callbackApi) {
        RequestParams params = new RequestParams("User");
        params.put(ApiKeys.ACTION, "set2ndProtction");
        params.put("Account", account);
        params.put("User", user);
        params.put("IsMobileValidate", type);
        new Thread(new SecondProtectionTask(params, callbackApi)).start();
    }

    private class SecondProtectionTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SecondProtectionTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, "https://login.example");
                JSONObject object = parseResponse(response, 0);
                boolean sucesss = "true".equals(object.getString("Succeed"));
                // Success is reported with 65475 and an empty string, and failure with 65474.
                // These differ from the 106/107 used by the other tasks here, so callers of
                // setSecondProtection must check for these codes.
                if (sucesss) {
                    callback.onItem(65475, "");
                }
            }catch (XMException xME){
                callback.onFailure(65474, CommonUtils.getContext().getResources().getString(R.string.set_failed));
                xME.printStackTrace();
            }catch (IOException iOE){
                callback.onFailure(65474, CommonUtils.getContext().getResources().getString(R.string.set_failed));
                iOE.printStackTrace();
            }
        }
    };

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
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                // This task parses the raw response with JSON.parseObject, not parseResponse. Any
                // parse failure, or a null object, falls into the catch and reports delete_failed.
                JSONObject object = JSON.parseObject(response);
                boolean success = "true".equals(object.getString("Succeed"));
                if (success) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                } else {
                    // For deletes the server's text is read from "Tip", not "Message".
                    String message = object.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(message) ?
                            CommonUtils.getContext().getResources().getString(R.string.delete_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class SetTask4 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetTask4(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // This task posts to ServerConfig.serverUrl and ignores any server message, so
                // failure always shows the generic set_failed string.
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject object = parseResponse(response, 0);
                boolean sucesss = "true".equals(object.getString("Succeed"));
                if (sucesss) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.set_failed));
            }
        }
    }

    public void addTaskInfoList(String account, String userId, String user, String proId,
                                String theme, String remark, int priority, int remindType,
                                List<String> userIds, IndexedCallback<String> callbackApi) {
        RequestParams params = new RequestParams("TaskManager");
        params.put(ApiKeys.ACTION, "addTaskInfoList");
        params.put("Account", account);
        params.put(ApiKeys.TASK_USER, user);
        params.put(ApiKeys.TASK_USER_ID, userId);
        params.put(ApiKeys.TASK_PROJECT_ID, proId);
        // '%' is swapped for the full-width '％' before URL encoding
        params.put(ApiKeys.TASK_THEME, URLEncoder.encode(theme.replaceAll("%", "％")));
        // The remark gets the same percent substitution as the theme. The encoded value therefore
        // never carries a "%25" that came from user text. Like the theme, a null remark throws
        // before any thread starts.
        params.put(ApiKeys.TASK_REMARK, URLEncoder.encode(remark.replaceAll("%", "％")));
        params.put(ApiKeys.TASK_PRIORITY, priority);
        params.put(ApiKeys.TASK_REMIND_TYPE, remindType);
        // The user ids are joined into one string by CommonUtils.listToString before the same
        // substitution and encoding, so the server gets a single encoded field, not a list.
        params.put(ApiKeys.TASK_USER_IDS, URLEncoder.encode(CommonUtils.listToString(userIds).replaceAll("%", "％")));
        new Thread(new AddTask(params, callbackApi)).start();
    }

    public void fetchPage(final String id, IndexedCallback<String> callback) {
        new Thread(new MessageTask(id, callback)).start();
    }

    public void updateLogModel(String id, String account, String userName,
                               String content, String subject, int orderType,
                               int plate, int level, int over, int fixed, int editable,
                               int showList, int logType, int inputType, long beginTime,
                               long endTime, String remark, List<LogEditableFields> hints,
                               IndexedCallback<String> callbackApi){
        RequestParams params = new RequestParams("AppLogAction");
        params.put(ApiKeys.ACTION, "UpdateLogModel");
        params.put("Account", account);
        params.put("User", userName);
        params.put(ApiKeys.LOG_MODEL_ID, id);
        params.put(ApiKeys.LOG_CONTENT, content);
        params.put(ApiKeys.LOG_SUBJECT, subject);
        params.put(ApiKeys.LOG_ORDER_TYPE, orderType);
        params.put(ApiKeys.LOG_PLATE, plate);
        params.put(ApiKeys.LOG_LEVEL, level);
        params.put(ApiKeys.LOG_OVER, over);
        params.put(ApiKeys.LOG_FIXED, fixed);
        params.put(ApiKeys.LOG_EDITABLE, editable);
        params.put(ApiKeys.LOG_SHOW_LIST, showList);
        params.put(ApiKeys.LOG_TYPE, logType);
        params.put(ApiKeys.LOG_INPUT_TYPE, inputType);
        params.put(ApiKeys.LOG_BEGIN_TIME, beginTime);
        params.put(ApiKeys.LOG_END_TIME, endTime);
        // The one-argument URLEncoder.encode uses the platform default charset. A null remark
        // throws on the calling thread.
        params.put(ApiKeys.LOG_REMARK, URLEncoder.encode(remark));
        // The hints are decoded in place, so the caller's LogEditableFields objects are changed
        // and a second call would decode them twice. A "+" in a hint becomes a space, and a
        // malformed "%" sequence throws IllegalArgumentException here, before the request is sent.
        // A null hints list throws as well. The remark goes out encoded, but the hints go out
        // decoded.
        for (LogEditableFields field : hints){
            field.setHint(URLDecoder.decode(field.getHint()));
        }
        params.put(ApiKeys.LOG_EDITABLE_FIELDS, hints);
        new Thread(new ModifyRetryTask(params, callbackApi)).start();
    }

    public void queryViewUseModel(String userId, String id, List<String> staffIds, List<String> timelines,
                                  List<String> users, List<String> projectIds,
                                  IndexedCallback<String> callbackApi) {
        RequestParams params = new RequestParams("AppLogAction");
        params.put(ApiKeys.ACTION, "ViewUseModel");
        params.put("Account", userId);
        // The same id is sent as both the model type and the model id. The account field carries
        // userId.
        params.put(ApiKeys.LOG_MODEL_TYPE, id);
        params.put(ApiKeys.LOG_MODEL_ID, id);
        params.put(ApiKeys.VIEW_STAFF_IDS, staffIds);
        params.put(ApiKeys.VIEW_TIMELINES, timelines);
        params.put(ApiKeys.VIEW_USERS, users);
        params.put(ApiKeys.VIEW_PROJECT_IDS, projectIds);
        new Thread(new SetTask5(params, callbackApi)).start();
    }

    /**
     * 任务指派接口
     */
    public void appointSheet(String userName, String author, String authorId, String msg, int taskId,
                             List<String> forwards, String taskName, List<String> x, boolean b, boolean b1, String remark,
                             IndexedCallback<String> listener){
        RequestParams params = new RequestParams("WorkSheet");
        params.put(ApiKeys.ACTION, "AppointSheet");
        params.put("Account", userName);
        params.put("User", author);
        params.put("SessionID", authorId);
        params.put("UserName", msg);
        // The int taskId is sent as "Type", taskName as SHEET_ID, and msg as "UserName". Callers
        // must pass arguments by position to match.
        params.put("Type", taskId);
        params.put(ApiKeys.APPOINT_FORWARDS, forwards);
        params.put(ApiKeys.SHEET_ID, taskName);
        // x is sent as APPOINT_TARGETS, and b and b1 as the two appoint flags.
        params.put(ApiKeys.APPOINT_TARGETS, x);
        params.put(ApiKeys.APPOINT_FIRST_FLAG, b);
        params.put(ApiKeys.APPOINT_SECOND_FLAG, b1);
        params.put("reason", remark);
        new Thread(new AssignRetryTask(params,listener)).start();
    }

    public void exportAppLog(String account, String user, String type, long beginTime, long endTime,
                             String keyword, String userId, String userName, String departmentId,
                             IndexedCallback<String> callbackApi){
        RequestParams params = new RequestParams("AppLogAction");
        params.put(ApiKeys.ACTION, "ExportAppLog");
        params.put("Account", account);
        params.put("User", user);
        params.put(ApiKeys.LOG_MODEL_TYPE, type);
        params.put("BeginTime", beginTime);
        params.put("EndTime", endTime);
        params.put(ApiKeys.EXPORT_KEYWORD, keyword);
        params.put("Creator", userId);
        params.put(ApiKeys.EXPORT_USER_NAME, userName);
        params.put(ApiKeys.EXPORT_DEPARTMENT_ID, departmentId);
        params.put("Platform", "Android");
        new Thread(new ExportAttendanceTask(params, callbackApi)).start();
    }

    public void queryAllTaskList(String account, String user, String keyword, String id, String state,
                                 String multiple, String status, String beginTime, String endTime,
                                 IndexedCallback<List<TaskInfo>> callbackApi) {
        RequestParams params = new RequestParams("TaskManager");
        params.put(ApiKeys.ACTION, "QueryAllTaskList");
        params.put("Account", account);
        params.put("UserID", user);
        // The values go out under these keys whatever the parameter names say: keyword as
        // MepSessionID, id as QUERY_KEY, and status as SHEET_ID.
        params.put("MepSessionID", keyword);
        params.put(ApiKeys.QUERY_KEY, id);
        params.put("State", state);
        params.put(ApiKeys.TASK_MULTIPLE, multiple);
        params.put(ApiKeys.SHEET_ID, status);
        params.put("BeginTime", beginTime);
        params.put("EndTime", endTime);
        params.put("Platform", "Android");
        new Thread(new TaskListTask(params, callbackApi)).start();
    }

    public void queryStaffNoticeList(String account, String user, String type,
                                     IndexedCallback<List<Notice>> callbackApi){
        RequestParams params = new RequestParams("StaffNotice");
        params.put(ApiKeys.ACTION, "QueryStaffNoticeList");
        params.put("Account", account);
        params.put("Content", "");
        params.put("Content", "");
        params.put(ApiKeys.NOTICE_SCOPE, "my");
        // user goes out as MEMBER_ID and type as "User", with the notice scope fixed to "my".
        params.put(ApiKeys.MEMBER_ID, user);
        params.put("User", type);
        new Thread(new NoticeListTask(params, callbackApi)).start();
    }

    public void setUserLevel(String user, ArrayList<String> userId,final IndexedCallback<String> callback){
        // The service name itself is SetUserLevel and there is no ACTION key. The user argument is
        // sent as Account and the id list as UserList.
        RequestParams params = new RequestParams("SetUserLevel");
        params.put("Account", user);
        params.put("UserList", userId);
        new Thread(new SetTask4(params, callback)).start();
    }

    public void applyForProject(final String account, final String user, final String projectId,
                                final IndexedCallback<String> callback){
        RequestParams params = new RequestParams("ProjectManager");
        params.put(ApiKeys.ACTION, "ApplyForProject");
        params.put("Account", account);
        params.put("User", user);
        params.put(ApiKeys.PROJECT_ID, projectId);
        new Thread(new SendApplicationTask(params, callback)).start();
    }

    public void login(String loginName, String password, IndexedCallback<JSONArray> callbackApi) {
        // Login credentials are sent as given, with no ACTION key.
        RequestParams params = new RequestParams("User");
        params.put("LoginName", loginName);
        params.put("Password", password);
        new Thread(new LoginTask(params, callbackApi)).start();
    }

    public void queryAppBalanceInfo(String account, String user, final String session,
                                    String appBalanceId, final IndexedCallback<List<CustomFieldData>> callbackApi){
        RequestParams params = new RequestParams("WorkSheet");
        params.put(ApiKeys.ACTION, "QueryAppBalanceInfo");
        params.put("Account", account);
        params.put("User", user);
        params.put("MepSessionID", session);
        params.put(ApiKeys.APP_BALANCE_ID, appBalanceId);
        new Thread(new QueryCustomFieldsTask(params, callbackApi)).start();
    }

    public void queryPartClassChildrenNode(String account, String user, String baseStationId, String id,
                                           IndexedCallback<Map<String,Object>> callbackApi){
        final RequestParams params = new RequestParams("Inventory");
        params.put(ApiKeys.ACTION, "QueryPartClassChildrenNode");
        params.put("Account", account);
        params.put("User", user);
        // baseStationId is sent as "SessionID".
        params.put("SessionID", baseStationId);
        params.put(ApiKeys.PART_CLASS_ID, id);
        params.put("Platform", "Android");
        new Thread(new SparePartMapQuery(params, callbackApi)).start();
    }

    public void queryPartClassNode(String account, String user,
                                   final IndexedCallback<List<SparePartClass>> callbackApi){
        RequestParams params = new RequestParams("Inventory");
        params.put(ApiKeys.ACTION, "QueryPartClassNode");
        params.put("Account", account);
        params.put("User", user);
        new Thread(new SparePartClassQuery(params, callbackApi)).start();
    }

    public void queryTagRelationData(String account, String user, String baseStationId,
                                     String id, String pageSize,
                                     IndexedCallback<Map<String,Object>> callbackApi){
        final RequestParams params = new RequestParams("WorkSheet");
        params.put(ApiKeys.ACTION, "QueryTagRelationData");
        params.put("Account", account);
        params.put("User", user);
        params.put("SessionID", baseStationId);
        // id is sent under SHEET_END_TIME and baseStationId as "SessionID". pageSize is passed
        // through as a string.
        params.put(ApiKeys.SHEET_END_TIME, id);
        params.put(ApiKeys.TAG_PAGE_SIZE, pageSize);
        new Thread(new QueryContacts(params, callbackApi)).start();
    }

    public void queryTagTypeConfig(String account, String user, String type, int code,
                                   boolean isOrder, IndexedCallback<Map<String,Object>> callbackApi){
        final RequestParams params = new RequestParams("TagManager");
        params.put(ApiKeys.ACTION, "QueryTagTypeConfig");
        params.put("Account", account);
        params.put("User", user);
        params.put(ApiKeys.TAG_TYPE, type);
        params.put(ApiKeys.TAG_CODE, code);
        params.put(ApiKeys.TAG_IS_ORDER, isOrder);
        new Thread(new QueryCustomerFields(params, callbackApi)).start();
    }

    public void queryPartConfig(String account, String user, final String session, int content,
                                final IndexedCallback<Map<String,Object>> callbackApi){
        final RequestParams params = new RequestParams("Inventory");
        params.put(ApiKeys.ACTION, "QueryPartConfig");
        params.put("Account", account);
        params.put("User", user);
        params.put("MepSessionID", session);
        params.put("Type", content);
        params.put("Platform", "Android");
        new Thread(new StoreListTask(params, callbackApi)).start();
    }

    public void queryAppSheetAllList(
            String account,
            String user,
            String sessionId,
            List<Integer> status,
            int type,
            String message,
            String contacts,
            String beginTime,
            String endTime,
            String area,
            int provinceType,
            int postType,
            int timeType,
            String creator,
            int priority,
            int urgency,
            int iportance,
            int modelType,
            int phenomenon,
            String productModel,
            String productName,
            long modifyBeginTime,
            long modifyEndTime,
            long updatedBeginTime,
            long updatedEndTime,
            long dueBeginTime,
            long dueEndTime,
            String cretor,
            String client,
            String sheetId,
            String tel,
            List<String> dictionary,
            String tag,
            String remark,
            String address,
            int pageNum,
            int pageSize,
            int searchMode,
            int sortStatus,
            int sortId,
            List<String> priutityMode,
            long lLinkAccount,
            long hLinkAccount,
            boolean isLongRepair,
            String guaranFree,
            IndexedCallback<Map<String, Object>> callbackApi) {
        RequestParams params = new RequestParams("WorkSheet");
        params.put(ApiKeys.ACTION, "QueryAppSheetAllList");
        params.put("Account", account);
        params.put("User", user);
        // The argument named sessionId is sent under MEMBER_ID.
        params.put(ApiKeys.MEMBER_ID, sessionId);
        params.put(ApiKeys.SHEET_STATUS_LIST, status);
        params.put(ApiKeys.SHEET_TYPE, type);
        params.put(ApiKeys.SHEET_MESSAGE, message);
        params.put("Contact", contacts);
        params.put(ApiKeys.SHEET_BEGIN_TIME, beginTime);
        params.put(ApiKeys.SHEET_END_TIME, endTime);
        params.put(ApiKeys.SHEET_AREA, area);
        params.put(ApiKeys.SHEET_PROVINCE_TYPE, provinceType);
        params.put(ApiKeys.SHEET_POST_TYPE, postType);
        params.put(ApiKeys.SHEET_TIME_TYPE, timeType);
        params.put(ApiKeys.SHEET_CREATOR, creator);
        params.put(ApiKeys.SHEET_PRIORITY, priority);
        params.put(ApiKeys.SHEET_URGENCY, urgency);
        params.put(ApiKeys.SHEET_IMPORTANCE, iportance);
        params.put(ApiKeys.SHEET_MODEL_TYPE, modelType);
        params.put(ApiKeys.SHEET_PHENOMENON, phenomenon);
        params.put(ApiKeys.SHEET_PRODUCT_MODEL, productModel);
        params.put(ApiKeys.SHEET_PRODUCT_NAME, productName);
        params.put(ApiKeys.SHEET_MODIFY_BEGIN_TIME, modifyBeginTime);
        params.put(ApiKeys.SHEET_MODIFY_END_TIME, modifyEndTime);
        params.put(ApiKeys.SHEET_UPDATED_BEGIN_TIME, updatedBeginTime);
        params.put(ApiKeys.SHEET_UPDATED_END_TIME, updatedEndTime);
        params.put(ApiKeys.SHEET_DUE_BEGIN_TIME, dueBeginTime);
        params.put(ApiKeys.SHEET_DUE_END_TIME, dueEndTime);
        params.put("Creator", cretor);
        params.put(ApiKeys.SHEET_CLIENT, client);
        params.put(ApiKeys.SHEET_ID, sheetId);
        params.put(ApiKeys.SHEET_TEL, tel);
        // The dictionary list is flattened to one string, while the status list and priutityMode
        // go out as lists.
        params.put(ApiKeys.SHEET_DICTIONARY, CommonUtils.listToString(dictionary));
        params.put(ApiKeys.SHEET_TAG, tag);
        params.put("Remark", remark);
        params.put("Address", address);
        params.put("PageNum", pageNum);
        params.put("PageSize", pageSize);
        params.put("Platform", "Android");
        params.put(ApiKeys.SHEET_SEARCH_MODE, searchMode);
        // sortStatus is sent as a string, unlike sortId, which goes out as a number.
        params.put(ApiKeys.SHEET_SORT_STATUS, sortStatus + "");
        params.put(ApiKeys.SHEET_SORT_ID, sortId);
        params.put(ApiKeys.SHEET_PRIORITY_MODE, priutityMode);
        params.put(ApiKeys.SHEET_LOW_LINK_ACCOUNT, lLinkAccount);
        params.put(ApiKeys.SHEET_HIGH_LINK_ACCOUNT, hLinkAccount);
        params.put(ApiKeys.SHEET_LONG_REPAIR, isLongRepair);
        params.put(ApiKeys.SHEET_GUARANTEE_FREE, guaranFree);
        new Thread(new QueryWorkSheets(params, callbackApi)).start();
    }

}
