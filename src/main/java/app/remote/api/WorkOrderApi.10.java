package app.remote.api;
import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.TaskFields;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    private class SendApplicationTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.application_sent));
                } else {
                    String error = TextUtils.isEmpty(responseObject.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.application_failed) : responseObject.getString("Message");
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.application_failed));
            }

        }

        private SendApplicationTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }
    }

    private class CopyTask implements Runnable {
        RequestParams request;
        IndexedCallback<String> callback;

        public CopyTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject responseObject = JSON.parseObject(response);
                if (responseObject.getString("Succeed").equals("true")) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.copy_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.copy_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.copy_failed));
            }
        }
    }

    private class RecallTask implements Runnable {
        RequestParams request;
        IndexedCallback<String> callback;

        public RecallTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject responseObject = JSON.parseObject(response);
                if (responseObject.getString("Succeed").equals("true")) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.recall_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.recall_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.recall_failed));
            }
        }
    }

    private class ExportSignTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ExportSignTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);
                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.export_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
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
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);
                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.export_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.export_failed));
            }
        }
    }

    public void queryProducts(String account, String user, String sessionID, ProductInfoQuest productInfoQuest, int pageNum, int queryType, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryProduct");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionID);
        request.put(ApiKeys.QueryType, queryType);
        request.put(ApiKeys.TypeID, productInfoQuest.getTypeID());
        request.put("Name", productInfoQuest.getName());
        request.put(ApiKeys.SeriNo, productInfoQuest.getSeriNo());
        request.put(ApiKeys.TagName, productInfoQuest.getTagName());
        request.put(ApiKeys.ConfigList, productInfoQuest.getConfigList());
        request.put(ApiKeys.ProductModel, productInfoQuest.getProductModel());
        request.put(ApiKeys.Sources, productInfoQuest.getSource());
        request.put("Department", productInfoQuest.getDepartment());
        request.put(ApiKeys.Assignee, productInfoQuest.getAssignee());
        request.put(ApiKeys.ServiceEngineer, productInfoQuest.getServiceEngineer());
        request.put(ApiKeys.QuotEngineer, productInfoQuest.getQuotEngineer());
        request.put("LocationName", productInfoQuest.getLocationName());
        request.put(ApiKeys.FixedServiceCycle, productInfoQuest.getFixedServiceCycle());
        request.put(ApiKeys.EquipmentCategory, productInfoQuest.getEquipmentCategory());
        request.put(ApiKeys.ProductNo, productInfoQuest.getProductNo());
        request.put("Status", productInfoQuest.getStatus());
        request.put(ApiKeys.FinancialUnit, productInfoQuest.getFinancialUnit());
        request.put(ApiKeys.OriginalValue, productInfoQuest.getOriginalValue());
        request.put(ApiKeys.ServiceBeginTime, productInfoQuest.getServiceBeginTime());
        request.put(ApiKeys.ServiceOverTime, productInfoQuest.getServiceOverTime());
        request.put(ApiKeys.LastBeginServiceTime, productInfoQuest.getLastBeginServiceTime());
        request.put(ApiKeys.LastEndServiceTime, productInfoQuest.getLastEndServiceTime());
        request.put(ApiKeys.NextPlanBeginTime, productInfoQuest.getNextPlanBeginTime());
        request.put(ApiKeys.NextPlanEndTime, productInfoQuest.getNextPlanEndTime());
        request.put("Platform", "Android");
        request.put("PageSize", 10);
        request.put("PageNum", pageNum);
        new Thread(new QueryAssetListTask(request, callback)).start();
    }

    public void confirmReadStaffNotice(String account, String user, String staffNoticeID, String noticeCode, String version, String platform, IndexedCallback<Map<String, String>> callback) {
        RequestParams request = new RequestParams("", "" + Math.random());
        request.put(ApiKeys.METHOD, "ConfirmReadStaffNotice");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.STAFF_NOTICE_ID, staffNoticeID);
        request.put(ApiKeys.NOTICE_CODE, noticeCode);
        request.put("Version", version);
        if (!TextUtils.isEmpty(platform)) {
            request.put("Platform", platform);
        }
        new Thread(new GetNoticeTask(request, callback)).start();
    }

    public void returnReportWork2(String account, String workReportId, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "ReturnReportWork");
        request.put("Account", account);
        request.put(ApiKeys.ACTION, "cancle");
        request.put(ApiKeys.WORKREPORTID, workReportId);
        new Thread(new RecallTask(request, callback)).start();
    }

    /**
     * 导出出勤记录
     */
    public void exportAttendanceRecord(String user, String account, long beginTime, long endTime, String department, String exportEmail, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "ExportAttendanceRecord2");
        request.put("User", user);
        request.put("Account", account);
        request.put("BeginTime", beginTime);
        request.put("EndTime", endTime);
        request.put("Department", department);
        request.put("Platform", "Android");
        request.put("ExportUserId", exportEmail);
        new Thread(new ExportTask(request, callback)).start();
    }

    public void queryAppCenterLinks(String account, String user, IndexedCallback<List<ExtraUrlInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryAppCenterInte");
        request.put("Account", account);
        request.put("User", user);
        new Thread(new QueryExtraUrlTask(request, callback)).start();
    }

    public void initInventoryInfo(String account, String user, String partRecordId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "inventoryInfo_init");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.InventoryId, partRecordId);
        new Thread(new FetchPartInfoTask(request, callback)).start();
    }

    public void queryTags(String account, String user, String recorderId, int tagType, int pageNum, IndexedCallback<List<CrmInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryTags");
        request.put("Account", account);
        request.put("User", user);
        request.put("Department", recorderId);
        request.put(ApiKeys.TagType, tagType);
        request.put(ApiKeys.PageNum, pageNum);
        new Thread(new CrmInfoQueryTask(request, callback)).start();
    }

    public void requestMobileCode(String phone, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("", Math.random() + "");
        params.put("mobile", phone);
        new Thread(new SendSmsCodeTask(params, callback)).start();
    }

    public void startDelegate(String account, String user, String sessionID, String userName, String member, long beginTime, long endTime, String reason, List<String> members, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "StartDelegate");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionID);
        request.put("UserName", userName);
        request.put(ApiKeys.DELEGATE_ID, member);
        request.put("BeginTime", beginTime);
        request.put("EndTime", endTime);
        request.put("Reason", reason);
        request.put(ApiKeys.DELEGATE_USERS, members);
        new Thread(new DelegateTask(request, callback)).start();
    }

    public void goBack(String account, String user, String sessionID, String memberID, String userName, String remark, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "Back");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionID);
        request.put(ApiKeys.MEMBER_ID, memberID);
        request.put("UserName", userName);
        request.put(ApiKeys.REASON, remark);
        request.put("Platform", "Android");
        new Thread(new RejectTask(request, callback)).start();
    }

    public void exportSign(String account, String user, String groupid, String groupName, long beginTime, long endTime, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "exportSign");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.CoGroupID, groupid);
        request.put("GroupName", groupName);
        if (beginTime != -1L) {
            request.put(ApiKeys.BeginTime, beginTime);
        }
        if (endTime != -1L) {
            request.put(ApiKeys.EndTime, endTime);
        }
        new Thread(new ExportSignTask(request, callback)).start();
    }

    public void queryAppSheetWorkTable(String account, String user, int stateValue, int typeID, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryAppSheetWorkTable");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.State, stateValue);
        request.put(ApiKeys.TypeIDValue, typeID);
        request.put("Platform", "Android");
        new Thread(new ProjectListTask(request, callback)).start();
    }

    public void queryPartRecord(String account, String user, String SessionID, String PartRecordId, String beginTime, String endTime, String WorkOrderNo, int Type, String StoreName, String productName, String productCode, String Orderby, int PageSize, IndexedCallback<List<SparePartRecord>> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryPartRecord");
        request.put("Account", account);
        request.put("User", user);
        request.put("", SessionID);
        request.put(ApiKeys.PartRecordId, PartRecordId);
        if (!TextUtils.isEmpty(beginTime)) {
            request.put(ApiKeys.BeginTime, CommonUtils.parseDate(beginTime, "yyyy-MM-dd").getTime());
        }
        if (!TextUtils.isEmpty(endTime)) {
            request.put(ApiKeys.EndTime, CommonUtils.addDays(CommonUtils.parseDate(endTime, "yyyy-MM-dd"), 1).getTime() - 1);
        }
        request.put(ApiKeys.WORK_ORDER_NO, WorkOrderNo);
        if (Type != -1) {
            request.put("Type", Type);
        }
        request.put(ApiKeys.StoreName, StoreName);
        request.put(ApiKeys.ProductName, productName);
        request.put(ApiKeys.ProductCode, productCode);
        request.put(ApiKeys.ORDER_BY, Orderby);
        request.put("PageSize", PageSize);
        request.put("Platform", "Android");

        new Thread(new QueryRecordListTask(request, callback)).start();
    }

    /**
     * 根据taskId获取任务详情
     */
    public void queryTaskInfoList(String account, String taskId, IndexedCallback<List<TaskFields>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryTaskInfoList");
        request.put("Account", account);
        request.put(ApiKeys.TASK_ID, taskId);
        new Thread(new CrmInfoQueryTaskList(request, callback)).start();
    }

    /**
     * 任务列表
     */
    public void queryTaskList(String account, String sessionID, String taskMember, int state, int type, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryTask");
        request.put("Account", account);
        request.put("SessionID", sessionID);
        request.put("Member", taskMember);
        request.put("State", "" + state);
        request.put("Type", "" + type);
        request.put("Platform", "Android");
        new Thread(new QueryTaskDetails(request, callback)).start();
    }

    public void startSheet(String account, String user, String sessionID, String userName, String member,
                           String location, String processSheetId, String processSheetName, boolean force, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "StartSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionID);
        request.put("UserName", userName);
        request.put(ApiKeys.MEMBER_ID, member);
        request.put("LocationName", location);
        request.put(ApiKeys.SHEET_ID, processSheetId);
        request.put(ApiKeys.SHEET_NAME, processSheetName);
        request.put(ApiKeys.ForceStart, force);
        new Thread(new StartProcessTask(request, callback)).start();
    }

    public void submitRequest(RequestParams params, IndexedCallback<String> callback) {
        new Thread(new SettleTask(params, callback)).start();
    }


    /**
     * 查询用户组
     */
    public void queryUserGroup(UserInfo user, int groupType, String assignee, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("", user.getId());
        request.put("Account", user.getAccount());
        request.put("Group", assignee);
        request.put("Type", groupType);
        new Thread(new PlainResultCheckTask(request, callback)).start();
    }

    public void queryAppTask(String account, String userId, int Type, IndexedCallback<List<TaskInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryAppTask");
        request.put("Account", account);
        request.put("UserID", userId);
        request.put("Type", Type);
        new Thread(new TaskListLoader2(request, callback)).start();
    }

    public void queryPartRecordInfo(String account, String user, String SessionID, String RecordId, IndexedCallback<Map<String, Object>> callback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryPartRecordInfo");
        request.put("Account", account);
        request.put("User", user);
        request.put("", SessionID);
        request.put(ApiKeys.RecordId, RecordId);
        request.put("Platform", "Android");
        new Thread(new LoadReceiptDetailTask(request, callback)).start();
    }

    public void getDataBySectionId(String account, String member, String sessionID, int state, int type, String sectionId, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "GetDataBySectionID");
        request.put("Account", account);
        request.put("Member", member);
        request.put("SessionID", sessionID);
        request.put("State", "" + state);
        request.put("Type", "" + type);
        request.put(ApiKeys.SECTION_ID, sectionId);
        new Thread(new TaskListLoader(request, callback)).start();
    }

    /**
     * 根据条件查询任务
     */
    public void queryTaskByFilter(String account, String member, String sessionID, String title, String state, String assignee, String category, String creator, String priority, String taskType, String shareUserName, String localtion, String key, String plannedFromDate, String PlannedToDate, String beginTime, String endTime, String createBegin, String createEnd, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryTask");
        request.put("Account", account);
        request.put("Member", member);
        request.put("SessionID", sessionID);
        request.put("State", "" + state);
        request.put("Title", title);
        request.put(ApiKeys.Assignee, assignee);
        request.put(ApiKeys.Category, category);
        request.put("Creator", creator);
        request.put(ApiKeys.PRIORITY, priority);
        request.put(ApiKeys.TaskType, taskType);
        request.put(ApiKeys.Contact, shareUserName);
        request.put(ApiKeys.Area, localtion);
        request.put(ApiKeys.Key, key);
        request.put(ApiKeys.PlannedFromDate, TextUtils.isEmpty(plannedFromDate) ? -1L : CommonUtils.parseDate(plannedFromDate, "yyyy-MM-dd").getTime());
        request.put(ApiKeys.PlannedToDate, TextUtils.isEmpty(PlannedToDate) ? -1L : CommonUtils.addDays(CommonUtils.parseDate(PlannedToDate, "yyyy-MM-dd"), 1).getTime() - 1);
        request.put("BeginTime", beginTime);
        request.put("EndTime", endTime);
        request.put(ApiKeys.CreateBegin, TextUtils.isEmpty(createBegin) ? -1L : CommonUtils.parseDate(createBegin, "yyyy-MM-dd").getTime());
        request.put(ApiKeys.CreateEnd, TextUtils.isEmpty(createEnd) ? -1L : CommonUtils.addDays(CommonUtils.parseDate(createEnd, "yyyy-MM-dd"), 1).getTime() - 1);
        request.put(ApiKeys.TASK_ORDER_BY, "-1");
        request.put("Platform", "Android");
        new Thread(new QueryTaskDetails(request, callback)).start();
    }

    public void submitLogsInfo(String account, String user, String logId, String userName, String LogName, String attachType, String attachUrl, ArrayList<String> ImageList, AttendanceLocation location, String checkInTime, String checkOutTime, List<String> AttachList, List<LogAttchFile> AttachFiles, List<LogAttchFile> CheckFiles, ArrayList<LogEditableFields> EditableFields, String remark, IndexedCallback<String> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SubmitLogsInfo");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.LogID, logId);
        request.put("UserName", userName);
        request.put(ApiKeys.LogName, LogName);
        if (!TextUtils.isEmpty(attachType)) {
            request.put(ApiKeys.AttachType, attachType);
            request.put(ApiKeys.AttachUrl, attachUrl);
        }
        request.put(ApiKeys.ImageList, ImageList);//List
        request.put("Location", location);
        request.put(ApiKeys.CheckInTime, checkInTime);
        request.put(ApiKeys.CheckOutTime, checkOutTime);
        request.put(ApiKeys.AttachList, AttachList);//List
        request.put(ApiKeys.AttachFiles, AttachFiles);//List
        request.put(ApiKeys.CheckFiles, CheckFiles);  //List
        for (LogEditableFields e : EditableFields) {
            e.setInfoName(URLEncoder.encode(e.getInfoName().replaceAll("", "%25")));
            if (e.getInfoType() != 6) {
                e.setInfoContent(URLEncoder.encode(e.getInfoContent().replaceAll("", "%25")));
            }
        }
        request.put(ApiKeys.EditableFields, EditableFields);
        request.put("Remark", URLEncoder.encode(remark));
        request.put("Platform", "Android");
        new Thread(new SubmitLogTask(request, callback)).start();
    }
}
