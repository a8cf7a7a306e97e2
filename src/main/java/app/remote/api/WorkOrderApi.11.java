package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.core.remote.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.Approval;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    private class AppointMapQuery implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String reponse = WebServiceClient.getInstance().post(request, WebServiceClient.SHEET_URL);

                JSONObject reponseResult = WorkOrderApi.this.parseResponse(reponse, 0);
                boolean isSuccess = "true".equals(reponseResult.getString("Succeed"));
                if (isSuccess) {
                    this.callback.onItem(106, reponse);
                } else {
                    String error = reponseResult.getString("");
                    String text = TextUtils.isEmpty(error) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : reponseResult.getString("");
                    this.callback.onFailure(107, text);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

        private AppointMapQuery(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private class BindAccountTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String res = WebServiceClient.getInstance().post(request, WebServiceClient.SERVICE_URL);
                if (JSON.parseObject(res).getString("Succeed").equals("true")) {
                    this.callback.onItem(106, "");
                } else {
                    this.callback.onFailure(107, "");
                }
            } catch (Exception e) {
                this.callback.onFailure(107, "");
                e.printStackTrace();
            }
        }

        private BindAccountTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private class SettleTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SettleTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = WebServiceClient.getInstance().post(request, WebServiceClient.SHEET_URL);
                JSONObject reponse = WorkOrderApi.this.parseResponse(result, 0);
                boolean isSuccess = "true".equals(reponse.getString("Succeed"));
                if (isSuccess) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.settle_success));
                } else {
                    String error = WorkOrderApi.this.getErrorMessage(reponse);
                    this.callback.onFailure(107,
                            TextUtils.isEmpty(error)
                            ? CommonUtils.getContext2().getResources().getString(R.string.settle_failed) : error);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.settle_failed));
            }
        }
    }

    private class TransferGroupAltTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String result = WebServiceClient.getInstance().post(request, WebServiceClient.SERVICE_URL);

                boolean isSuccess = "true".equals(WorkOrderApi.this.parseResponse(result, 0).getString("Succeed"));
                if (isSuccess) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.transfer_group_success));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.transfer_group_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.transfer_group_failed));
            }
        }

        private TransferGroupAltTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private class PreRearTaskQuery implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<TaskInfo>> callback;

        public PreRearTaskQuery(RequestParams request, IndexedCallback<List<TaskInfo>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = WebServiceClient.getInstance().post(request, WebServiceClient.SHEET_URL);

                JSONObject reponse = WorkOrderApi.this.parseResponse(result, 0);
                boolean isSuccess = "true".equals(reponse.getString("Succeed"));
                if (isSuccess) {
                    List<TaskInfo> resultSet = JSON.parseArray(reponse.getString("list"), TaskInfo.class);
                    this.callback.onItem(106, resultSet);
                } else {
                    this.callback.onFailure(106, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(106, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    public void sendRequestWithId(String userId, String account, String user, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("", new StringBuilder().append(Math.random()).toString());
        request.put(ApiKeys.LOGIN_ACCOUNT, account);
        request.put(ApiKeys.VERIFY_CODE, user);
        Thread thread = new Thread(new VerifyCodeTask(request, callback));
        thread.start();
    }

    public void queryWifiAndLocation(String account, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "QueryWifiAndLocation");
        request.put("Account", account);
        Thread thread = new Thread(new QueryAttendanceInfoTask(request, callback));
        thread.start();
    }

    public void queryAppointMapInfo(String account, String user, String sessionID, int Pos, String SheetID, int PageSize, List<String> filters, IndexedCallback<String> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryAppointMapInfo");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionID);
        request.put("Type", Pos);
        request.put(ApiKeys.SHEET_ID, SheetID);
        request.put(ApiKeys.COUNT, PageSize);
        request.put(ApiKeys.FILTERS, filters);
        Thread thread = new Thread(new AppointMapQuery(request, callback));
        thread.start();
    }

    public void queryPartRecordList(String account, String user, String countID, String beginDate, String endDate, int Pos, String PieceType, String ChessType, String deviceCode, String clAccount, int PageSize, IndexedCallback<List<SparePartBills>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryPartRecordList");
        request.put("Account", account);
        request.put("User", user);
        request.put("", countID);
        request.put(ApiKeys.BEGIN_DATE, beginDate);
        request.put(ApiKeys.END_DATE, endDate);
        request.put("State", Pos);
        request.put(ApiKeys.PIECE_TYPE, PieceType);
        request.put(ApiKeys.CHESS_TYPE, ChessType);
        request.put(ApiKeys.DEVICE_CODE, deviceCode);
        request.put(ApiKeys.CL_ACCOUNT, clAccount);
        request.put("PageSize", PageSize);
        request.put("Platform", "Android");
        Thread thread = new Thread(new QueryBillListTask(request, callback));
        thread.start();
    }

    public void queryTaskSectionList(String account, String user, String session, IndexedCallback<List<TaskSectionsInfo>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryTaskSectionByAPP");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", session);
        Thread thread = new Thread(new SectionListTask(request, callback));
        thread.start();
    }

    public void getPreRearTaskList(String account, String user, String Department, String syncModel, IndexedCallback<List<TaskInfo>> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "GetPreRearTaskList");
        params.put("Account", account);
        params.put("User", user);
        params.put(ApiKeys.DEPARTMENT, Department);
        params.put(ApiKeys.SYNC_MODEL, syncModel);
        Thread requestThread = new Thread(new PreRearTaskQuery(params, callback));
        requestThread.start();
    }

    public void transferDeptOwner(String account, String user, String Department, String objectId, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "TransferDeptOwner");
        params.put("Account", account);
        params.put("User", user);
        params.put("Department", Department);
        params.put("Accept", objectId);
        Thread thread = new Thread(new TransferGroupAltTask(params, callback));
        thread.start();
    }

    public void bookRoom(String user, String account, String date, String room, String summary, String startTime, String endTime, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "BookRoom");
        params.put("Account", account);
        params.put("User", user);
        params.put("Area", date);
        params.put(ApiKeys.ROOM, room);
        params.put("Remark", URLEncoder.encode(summary));
        params.put("BeginTime", startTime);
        params.put("EndTime", endTime);
        FormParams request = new FormParams();
        request.put("json", params.toJson());
        request.put("callbackName", "whCallback");
        Thread thread = new Thread(new ReserveRoomTask(request, callback));
        thread.start();
    }

    public void queryWorkTime(String account, String period, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "QueryWorkTime");
        request.put("Account", account);
        request.put("Peroid", period);
        Thread thread = new Thread(new QueryAttendanceSettingsTask(request, callback));
        thread.start();
    }

    public void initApproval(String account, String user, IndexedCallback<List<Approval>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "Init");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.IS_APP, "1");
        Thread thread = new Thread(new ApprovalListTask(request, callback));
        thread.start();

    }

    public void queryPendingSheet(String account, String user, String keyWords, IndexedCallback<List<WorkSheet>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryPendingSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", keyWords);
        Thread thread = new Thread(new PendingSheetQueryTask(request, callback));
        thread.start();
    }

    public void queryUpDownHistory(String account, String user, String SheetID, String Position, IndexedCallback<List<ChatMessage>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryUpDownHistory");
        request.put("Account", account);
        request.put(ApiKeys.HISTORY_SHEET_ID, SheetID);
        request.put("User", user);
        request.put(ApiKeys.POSITION, Position);
        request.put("PageSize", 10);
        Thread thread = new Thread(new MessageListQueryTask(request, callback));
        thread.start();
    }

    public void sendRegisterCode(String phoneNum, String type, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("", new StringBuilder().append(type).append(Math.random()).toString());
        request.put(ApiKeys.METHOD, type);
        request.put("Mobile", phoneNum);
        if("sendRegVoiceVerifyCode".equals(type)) {
            request.put(ApiKeys.OPEN_URL, "http://download.example?openProduct=protogene");
        }
        Thread thread = new Thread(new VoiceCodeTask(request, callback));
        thread.start();
    }

    public void transferSheet(String account, String user, String countID, String goal, int sheetType, String BizObjID, String SheetName, List<String> filter, String reason, boolean isReject, boolean isRefuse, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "TransferSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", countID);
        request.put("UserName", goal);
        request.put("Type", sheetType);
        request.put(ApiKeys.BIZ_OBJ_ID, BizObjID);
        request.put(ApiKeys.TARGET_NAME, SheetName);
        request.put("Reason", reason);
        request.put(ApiKeys.USER_LIST, filter);
        request.put(ApiKeys.IS_REJECT, isReject);
        request.put(ApiKeys.IS_REFUSE, isRefuse);
        Thread thread = new Thread(new TransferSheetTask(request, callback));
        thread.start();
    }

    public void startRequest(RequestParams request, IndexedCallback<String> callback) {
        Thread thread = new Thread(new FollowUpTask(request, callback));
        thread.start();
    }

    public void queryGroupFile(String account, String user, String sessionID, String userName, String countID, String id, boolean onlyHashless, IndexedCallback<Map<String, Object>> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryGroupFile");
        params.put("Account", account);
        params.put("User", user);
        params.put("SessionID", sessionID);
        params.put(ApiKeys.PARENT_ID, userName);
        if(!TextUtils.isEmpty(countID)) {
            params.put(ApiKeys.JOB_NO, countID);
        }
        params.put(ApiKeys.FILE_ID, id);
        if("".equals(id)) {
            params.put(ApiKeys.HASHLESS_ONLY, onlyHashless);
        }
        Thread thread = new Thread(new QueryGroupFileTask(params, callback));
        thread.start();
    }

    public void queryAppPoolSheet(String account, String user, String countID, String pickupCode, String Route, int SheetType, IndexedCallback<Map<String, Object>> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "QueryAppPoolSheet");
        params.put("Account", account);
        params.put("User", user);
        params.put("SessionID", countID);
        params.put("Platform", "Android");
        params.put(ApiKeys.LATITUDE, pickupCode);
        params.put(ApiKeys.LONGITUDE, Route);
        params.put(ApiKeys.COUNT, SheetType);
        Thread thread = new Thread(new WorkSheetQuery(params, callback));
        thread.start();
    }

    public void queryPersonalInventory(String account, String user, String countID, String matID, String partName, String targetName, String clAccount, int PageSize, IndexedCallback<Map<String, Object>> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "queryPersonalInventory");
        params.put("Account", account);
        params.put("User", user);
        params.put("SessionID", countID);
        params.put(ApiKeys.MAT_ID, matID);
        params.put(ApiKeys.PART_NAME, partName);
        params.put(ApiKeys.TARGET_NAME, targetName);
        params.put(ApiKeys.CL_ACCOUNT, clAccount);
        params.put("PageSize", PageSize);
        params.put("Platform", "Android");
        Thread thread = new Thread(new QueryStoreFieldsTask(params, callback));
        thread.start();
    }

    public void queryUseAndViewModel(String account, String user, String date, List<String> filter, int pos, IndexedCallback<Map<String, ArrayList<LogModel>>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryUseAndViewModel");
        request.put("Account", account);
        request.put(ApiKeys.PART_NO, user);
        request.put("Member", date);
        request.put(ApiKeys.MODEL_IDS, filter);
        if(pos != 0) {
            request.put("Type", pos);
        }
        Thread thread = new Thread(new ModelUseViewQueryTask(request, callback));
        thread.start();
    }

    public void reportLastUpdate(String account, String user) {
        RequestParams request = new RequestParams("");
        request.put("Account", account);
        request.put("User", user);
        request.put("Platform", "Android");
        request.put("LastUpdate", null);
        Thread thread = new Thread(new UserInfoSyncTask(request));
        thread.start();
    }

    public void transferStaffOwner(String account, String user, String userID, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "TransferStaffOwner");
        params.put("Account", account);
        params.put("User", user);
        params.put("Accept", userID);
        Thread thread = new Thread(new TransferStaffOwnerTask(params, callback));
        thread.start();
    }

    public void callVisitSheet(String account, String user, String countID, String phoneNum, String remark, Map<String, Object> field, String SheetName, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "CallVisitSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", countID);
        request.put(ApiKeys.BIZ_OBJ_ID, phoneNum);
        request.put(ApiKeys.CUST_NAME, remark);
        request.put("Fields", field);
        request.put(ApiKeys.SHEET_NAME, SheetName);
        Thread thread = new Thread(new FollowUpTask(request, callback));
        thread.start();
    }

    public void verifyAccount(String account, String pwd, String captcha, IndexedCallback<String> callback) {
        // 1 when the given address is an e-mail address, 0 otherwise
        int isEmail = pwd.contains("@") ? 1 : 0;

        RequestParams request = new RequestParams("", new StringBuilder().append(Math.random()).toString());
        request.put(ApiKeys.ACCOUNT, account);
        request.put(ApiKeys.MAIL, pwd);
        request.put(ApiKeys.VERIFY_CODE, captcha);
        request.put(ApiKeys.IS_EMAIL, isEmail);
        Thread thread = new Thread(new ResetPasswordTask(request, callback));
        thread.start();
    }

    public void queryAssets(String account, String user, String assetID, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "query_assets");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.ASSET_ID, assetID);
        Thread thread = new Thread(new QueryAssetTask(request, callback));
        thread.start();
    }

    public void queryPersonalRecord(String account, String user, String countID, String id, String partName, long BeginTime, long EndTime, String operator, String receiver, int Pos, String clAccount, int PageSize, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryPersonalRecord");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", countID);
        request.put(ApiKeys.ASSET_ID, id);
        request.put("Name", partName);
        request.put("BeginTime", BeginTime);
        request.put("EndTime", EndTime);
        request.put("Creator", operator);
        request.put(ApiKeys.TARGET_NAME, receiver);
        request.put("Type", Pos);
        request.put(ApiKeys.CL_ACCOUNT, clAccount);
        request.put("PageSize", PageSize);
        request.put("Platform", "Android");
        Thread thread = new Thread(new QueryRecordStoresTask(request, callback));
        thread.start();
    }

    public void queryWorkBalance(String account, String user, String begin, String balance, IndexedCallback<List<CustomFieldData>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryWorkBalance");
        request.put("Account", account);
        request.put("User", user);
        request.put("", begin);
        request.put(ApiKeys.BIZ_OBJ_ID, balance);
        Thread thread = new Thread(new CustomFieldListTask(request, callback));
        thread.start();
    }

    public void retract(String account, String user, String sessionID, String bizID, String userName, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "Retract");
        params.put("Account", account);
        params.put("User", user);
        params.put("", sessionID);
        params.put(ApiKeys.BIZ_OBJ_ID, bizID);
        params.put("UserName", userName);
        params.put("Platform", "Android");
        Thread thread = new Thread(new WithdrawTask(params, callback));
        thread.start();
    }

    public void reportAppLocation(String account, String user, String sessionID, String location, double longitude, double latitude, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "ReportAppLocation");
        params.put("Account", account);
        params.put("User", user);
        params.put("SessionID", sessionID);
        params.put("LocationName", location);
        params.put(ApiKeys.LONGITUDE, new StringBuilder().append("").append(longitude).toString());
        params.put(ApiKeys.LATITUDE, new StringBuilder().append("").append(latitude).toString());
        Thread thread = new Thread(new UploadLocationRequest(params, callback));
        thread.start();
    }

    public void removeBooking(String user, String account, String roomID, IndexedCallback<String> callback) {
        RequestParams params = new RequestParams("");
        params.put(ApiKeys.METHOD, "removeBooking");
        params.put("Account", account);
        params.put("User", user);
        params.put("Calendar", roomID);
        FormParams request = new FormParams();
        request.put("json", params.toJson());
        request.put("callbackName", "whCallback");
        Thread thread = new Thread(new CancelMeetingRoomTask(request, callback));
        thread.start();
    }

    public void queryFreeAttendance(String account, IndexedCallback<List<String>> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "QueryFreeAttendance");
        request.put("Account", account);
        Thread thread = new Thread(new QueryListTask(request, callback));
        thread.start();
    }

    public void queryAdmin(String account, IndexedCallback<List<String>> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "QueryAdmin");
        request.put("Account", account);
        Thread thread = new Thread(new GetAdminsTask(request, callback));
        thread.start();
    }

    public void queryPiCiInventory(String account, String user, String countID, String partUUID, String goalID, String region, IndexedCallback<List<SparePartBatch>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryPiCiInventory");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.PART_UUID, countID);
        request.put(ApiKeys.STORAGE_LOCATION_ID, partUUID);
        request.put(ApiKeys.PART_POS, region);
        request.put("Type", goalID);
        Thread requestThread = new Thread(new QueryBatchesTask(request, callback));
        requestThread.start();
    }

}
