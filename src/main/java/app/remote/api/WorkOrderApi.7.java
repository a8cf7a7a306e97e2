package app.remote.api;

import android.text.TextUtils;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMTeamFollowComment;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetSmsRecord;
import com.telbetia.android.utils.CommonUtils;
import java.util.List;
import java.util.Map;

/**
 * 封装各类服务器接口：组装请求参数，并在后台线程中发送请求、回调结果。
 */
public class WorkOrderApi {

    private class SetDeptLeaderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject object = parseResponse(response, 0);

                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(
                            R.string.set_success));
                } else {
                    String failedText = TextUtils.isEmpty(object.getString("Message")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.set_failed) :
                            object.getString("Message");
                    callback.onFailure(107, failedText);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(
                        R.string.set_failed));
            }
        }

        private SetDeptLeaderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private class SubmitRequestTask implements Runnable {
        private CcRequestEntity entity;
        private IndexedCallback<String> callback;

        private SubmitRequestTask(CcRequestEntity entity, IndexedCallback<String> callback) {
            this.entity = entity;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendCcRequest(ServerConfig.getCcDomainUrl(), entity);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("success"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(
                            R.string.set_success));
                } else {
                    String failedText = TextUtils.isEmpty(object.getString("message")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.set_failed) :
                            object.getString("message");
                    callback.onFailure(107, failedText);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(
                        R.string.set_failed));
            }
        }
    }

    private class ExportTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ExportTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(
                            R.string.export_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(
                            R.string.export_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(
                        R.string.export_failed));
            }
        }
    }

    private class DeleteTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(
                            R.string.delete_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(
                            R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(
                        R.string.delete_failed));
            }
        }
    }

    private class SetRuleTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetRuleTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(114, CommonUtils.getContext2().getResources().getString(
                            R.string.set_success));
                } else {
                    callback.onFailure(115, CommonUtils.getContext2().getResources().getString(
                            R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(115, CommonUtils.getContext2().getResources().getString(
                        R.string.set_failed));
            }
        }
    }

    public void querySheetSms(String account, String user, String sessionId, String phone, boolean result, IndexedCallback<List<WorkSheetSmsRecord>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySheetSms");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.PHONE, phone);
        request.put(ApiKeys.SMS_FLAG, result);
        new Thread(new QuerySmsTask(request, callback)).start();
    }

    public void createWorkTime(String account, String userId, String sessionId, String shiftId, String shiftName, String type, String remark, String startTime, String endTime, String breakTime, String workDate, String relatedId, String extra1, String extra2, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "CreateWorkTime");
        request.put("Account", account);
        request.put(ApiKeys.USER_ID, userId);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.SHIFT_ID, shiftId);
        request.put(ApiKeys.SHIFT_NAME, shiftName);
        request.put("Type", type);
        request.put(ApiKeys.REMARK, remark);
        request.put(ApiKeys.START_TIME, startTime);
        request.put(ApiKeys.END_TIME, endTime);
        request.put(ApiKeys.BREAK_TIME, breakTime);
        request.put(ApiKeys.WORK_DATE, workDate);
        request.put(ApiKeys.RELATED_ID, relatedId);
        request.put(ApiKeys.EXTRA_1, extra1);
        request.put(ApiKeys.EXTRA_2, extra2);
        request.put("Platform", "Android");
        new Thread(new ReportWorkTask(request, callback)).start();
    }

    public void saveWorkTime(String user, String account, String period, long onWorkTimeLimit, long offWorkTimeLimit, List<String> list, boolean autoHoliday, List<String> freeAttendanceDays, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "SaveWorkTime");
        request.put("User", user);
        request.put("Account", account);
        request.put("Peroid", period);
        request.put("OnWorkTimeLimit", onWorkTimeLimit);
        request.put("OffWorkTimeLimit", offWorkTimeLimit);
        request.put("", list);
        request.put("AutoHoliday", autoHoliday);
        request.put("FreeAttendanceDay", freeAttendanceDays);
        new Thread(new SetRuleTask(request, callback)).start();
    }

    public void discussTag(String account, String user, String sessionId, String msg, IndexedCallback<CRMTeamFollowComment> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "DisscussTagFlow");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put("Content", msg);
        new Thread(new CommentSender(request, callback)).start();
    }

    public void deleteLog(String account, String user, String logId, boolean deleteFlag, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "DeleteLog");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.LOG_ID, logId);
        request.put(ApiKeys.DELETE_FLAG, deleteFlag);
        request.put("Platform", "Android");
        new Thread(new DeleteExpiredTask(request, callback)).start();
    }

    public void createSign(String account, String userCode, String userName, String departmentCode, String remark, AttendanceLocation attendanceLocation, List<LogAttchFile> logAttchFileList, String relatedId, List<String> freeAttendanceDays, IndexedCallback<Map<String, String>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "NewCreateSign");
        request.put("Account", account);
        request.put(ApiKeys.USER_CODE, userCode);
        request.put("UserName", userName);
        request.put(ApiKeys.DEPARTMENT_CODE, departmentCode);
        request.put("Location", attendanceLocation);
        request.put(ApiKeys.ATTACHMENTS, logAttchFileList);
        request.put("Remark", remark);
        request.put(ApiKeys.RELATED_ID, relatedId);
        request.put(ApiKeys.FREE_DAYS, freeAttendanceDays);
        request.put("Platform", "Android");
        new Thread(new CheckInRunnable(request, callback)).start();
    }

    public void queryLogModelList(String account, String filterId, IndexedCallback<List<LogModel>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryLogModelList");
        request.put("Account", account);
        request.put(ApiKeys.FILTER_ID, filterId);
        new Thread(new ModelListFetchTask(request, callback)).start();
    }

    public void querySheetWorkTime(String account, String user, String deptId, String beginTime, String endTime, String workTimeDate, IndexedCallback<String> callback) {
        final RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySheetWorkTime");
        request.put("Account", account);
        request.put("User", user);
        request.put("Department", deptId);
        request.put("BeginTime", beginTime);
        request.put("EndTime", endTime);
        request.put(ApiKeys.WORK_TIME_DATE, workTimeDate);
        new Thread(new ExportTask2(request, callback)).start();
    }

    public void request3rdWorkSheet(String account, String user, String formId, Map<String, String> formItemList, IndexedCallback<JSONObject> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "Request3rdWorkSheetInterface");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.FORM_ID, formId);
        request.put("DataMap", formItemList);
        new Thread(new FetchResultTask(request, callback)).start();
    }

    public void setDeptLeader(String account, String user, String deptId, List<String> selectedLeaders, final IndexedCallback<String> callback) {
        final RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SetDeptLeader");
        request.put("Account", account);
        request.put("User", user);
        request.put("Department", deptId);
        request.put(ApiKeys.ADMIN_LIST, selectedLeaders);
        new Thread(new SetDeptLeaderTask(request, callback)).start();
    }

    public void addTag(String account, String user, String tagId, String tagName, String tagType, String msg, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "AddTagFlow");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.TAG_ID, tagId);
        request.put(ApiKeys.TAG_NAME, tagName);
        request.put(ApiKeys.TAG_TYPE, tagType);
        request.put("Content", msg);
        new Thread(new FollowUpSender(request, callback)).start();
    }

    public void deleteGroupNotice(String account, String noticeId, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "DelGroupNotice");
        request.put("Account", account);
        request.put(ApiKeys.NOTICE_ID, noticeId);
        new Thread(new DeleteSimpleTask(request, callback)).start();
    }

    public void addGroupMember(UserInfo info, String groupCode, IndexedCallback<String> callback) {
        JSONArray array = new JSONArray();
        array.add(info.getId());
        RequestParams request = new RequestParams("");
        request.put("", info.getId());
        request.put("Account", info.getAccount());
        request.put("Group", groupCode);
        request.put("Members", array);
        new Thread(new PlainResultTask(request, callback)).start();
    }

    public void screenLogModel(String account, String filterId, IndexedCallback<List<LogModel>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "ScreenLogModel");
        request.put("Account", account);
        request.put(ApiKeys.FILTER_ID, filterId);
        new Thread(new ModelListQueryTask(request, callback)).start();
    }

    public void querySignData(String account, String recordId, long startMillis, long endMillis, IndexedCallback<List<SignInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "querySignData");
        request.put("Account", account);
        request.put(ApiKeys.SIGN_ID, recordId);
        if (startMillis != -1) {
            request.put(ApiKeys.START_MILLIS, startMillis);
        }
        if (endMillis != -1) {
            request.put(ApiKeys.END_MILLIS, endMillis);
        }
        new Thread(new SignListQueryTask(request, callback)).start();
    }

    public void queryProductApp(String account, String user, String productId, IndexedCallback<Map<String, List<Asset>>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryProductApp");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.PRODUCT_ID, productId);
        new Thread(new QueryProductListTask(request, callback)).start();
    }

    public void updateRecordState(String user, String account, String tag, String type, int state, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("User", user);
        request.put("Account", account);
        request.put("", tag);
        request.put("Type", type);
        request.put("State", state);

        new Thread(new UpdateNoBotherTask(request, callback)).start();
    }

    public void addDepartmentAdmins(String account, String user, String deptId, List<String> list, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "addDeptAdmin");
        request.put("Account", account);
        request.put("User", user);
        request.put("Department", deptId);
        request.put("Admin", list);

        new Thread(new AddGroupAdminTask(request, callback)).start();
    }

    public void deletePartClassNode(String account, String user, String sessionId, String id, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "DeletePartClassNode");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.NODE_ID, id);
        request.put("Platform", "Android");
        new Thread(new DeleteRequest(request, callback)).start();
    }

    public void outboundCall(String account, String user, String phone, IndexedCallback<String> callback) {
        outboundCall(account, user, phone, null, callback);
    }

    public void queryLogsList(String creator, String accountName, String account, String filterId, List<String> idList, long startMillis, long endMillis, String content, String keyword, String order, String sortField, String filter, List<Map<String, Object>> types, int pageSize, String pageToken, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryLogsList");
        request.put("Account", account);
        request.put(ApiKeys.FILTER_ID, filterId);
        request.put(ApiKeys.PAGE_INDEX, 0);

        if (!TextUtils.isEmpty(content)) {
            request.put(ApiKeys.CONTENT, content);
        }

        if (startMillis != 0) {
            request.put(ApiKeys.START_MILLIS, startMillis);
        }

        if (endMillis != 0) {
            request.put(ApiKeys.END_MILLIS, endMillis);
        }

        if (!TextUtils.isEmpty(keyword)) {
            request.put(ApiKeys.KEYWORD, keyword);
        }

        if (!TextUtils.isEmpty(accountName)) {
            request.put(ApiKeys.ACCOUNT_NAME, accountName);
        }

        request.put(ApiKeys.ORDER, order);
        request.put(ApiKeys.SORT_FIELD, sortField);
        request.put(ApiKeys.FILTER, filter);
        request.put(ApiKeys.TYPES, types);
        request.put("PageSize", pageSize);
        request.put(ApiKeys.PAGE_TOKEN, pageToken);
        request.put("Creator", creator);

        new Thread(new LogListWithModelQueryTask(request, callback)).start();
    }

    public void querySignDetail(String account, String signDetailId, IndexedCallback<SignInfo> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "querySignDetail");
        request.put("Account", account);
        request.put(ApiKeys.SIGN_DETAIL_ID, signDetailId);
        new Thread(new SignDetailQueryTask(request, callback)).start();
    }

    public void fetchDefault(IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        new Thread(new FetchExternalIpTask(request, callback)).start();
    }

    public void reportHttpState(String account, String user, String type, String content, int code, int httpState, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Account", account);
        request.put("User", user);
        request.put("Type", type);
        request.put("", code);
        request.put("HttpState", httpState);
        request.put("", content);
        new Thread(new HttpStateReportTask(request, callback)).start();
    }

    public void addFavorite(String account, String user, String bindId, String fileId, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "AddFavorite");
        request.put("Account", account);
        request.put("User", user);
        request.put("", bindId);
        request.put("File", fileId);
        request.put("Platform", "Android");
        new Thread(new FavoriteRequest(request, callback)).start();
    }

    public void deleteWorkTime(String account, String user, String code, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "DelWorkTime");
        request.put("Account", account);
        request.put("User", user);
        request.put("", code);
        new Thread(new DeleteOperationTask(request, callback)).start();
    }

    public void outboundCall(String account, String user, String phone, String callerNumber, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "OutboundCall");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.PHONE, phone);
        if (!TextUtils.isEmpty(callerNumber)) {
            request.put(ApiKeys.CALLER_NUMBER, callerNumber);
        }
        new Thread(new OutboundCallTask(request, callback)).start();
    }

    public void queryLogsByOwner(String creator, String account, String filterId, int pageIndex, List<String> idList, long startMillis, long endMillis, String content, String keyword, int pageSize, String pageToken, IndexedCallback<List<LogInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryLogsList");
        request.put("Account", account);
        request.put(ApiKeys.FILTER_ID, filterId);
        request.put(ApiKeys.PAGE_INDEX, pageIndex);
        request.put(ApiKeys.CONTENT, content);
        request.put(ApiKeys.KEYWORD, keyword);
        request.put("Creator", creator);

        if (startMillis != 0) {
            request.put(ApiKeys.START_MILLIS, startMillis);
        }

        if (endMillis != 0) {
            request.put(ApiKeys.END_MILLIS, endMillis);
        }

        if (idList != null && idList.size() != 0) {
            request.put(ApiKeys.ID_LIST, idList);
        }

        request.put("PageSize", pageSize);
        request.put(ApiKeys.PAGE_TOKEN, pageToken);

        new Thread(new LogListQueryTask(request, callback)).start();
    }

    public void queryCrmClients(String account, String user, String tagId, String infoId, int securityLevel, IndexedCallback<List<CRMClient>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySimilarTag");
        request.put("Account", account);
        request.put("User", user);
        request.put("Type", tagId);
        request.put("Name", infoId);
        request.put(ApiKeys.TAG_LEVEL, securityLevel);
        new Thread(new QueryCrmClientsTask(request, callback)).start();
    }

    public void fetchMapWithNonce(String apkFlag, IndexedCallback<Map<String, String>> callback) {
        RequestParams request = new RequestParams("", "" + Math.random());
        new Thread(new QueryBindInfoTask(request, callback)).start();
    }

    public void addDownloadCount(String account, String user, String type) {
        RequestParams request = new RequestParams("");
        request.put("Method", "addDownNum");
        request.put("Account", account);
        request.put("User", user);
        request.put("", type);

        new Thread(new SilentCall(request)).start();
    }

    public void addPartRecord(String account, String user, String partId, int type, String partName, String partNo, String orderNo, String partDesc, String remark, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "AddPartRecord");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.PART_ID, partId);
        request.put("Type", type);
        request.put(ApiKeys.PART_NAME, partName);
        request.put(ApiKeys.PART_NO, partNo);
        request.put(ApiKeys.ORDER_NO, orderNo);
        request.put(ApiKeys.PART_DESC, partDesc);
        request.put("Remark", remark);
        request.put("Platform", "Android");
        new Thread(new SaveTask(request, callback)).start();
    }
}
