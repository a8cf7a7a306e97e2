package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.ReportWorkInfo;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.resource.WorkSheetServerClass;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    /**
     * 修改签收单
     */
    public void updateSheetReceipt(String server, String entCode, String token,
                                   String receiptID, int state, Map<String, Object> data, List<Map<String, Object>> attach,
                                   List<Map<String, Object>> fines, List<Map<String, Object>> assets,
                                   List<UploadFileBean> cycFiles, String cycConfirm, String cycFinish,
                                   String visitArrive, String userArrive, String remark,
                                   IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "UpdateSheetReceipt");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("SessionID", token);
        request.put(ApiKeys.SHEET_ID, receiptID);
        request.put(ApiKeys.SHEET_STATE, state);
        request.put("Fields", data);
        request.put(ApiKeys.ITEM_LIST, attach);
        request.put(ApiKeys.FINE_LIST, fines);
        request.put(ApiKeys.ASSET_LIST, assets);
        request.put(ApiKeys.FILE_LIST, cycFiles);
        request.put(ApiKeys.CYCLE_CONFIRM, cycConfirm);
        request.put(ApiKeys.CYCLE_FINISH, cycFinish);
        request.put(ApiKeys.VISIT_ARRIVE, visitArrive);
        request.put(ApiKeys.USER_ARRIVE, userArrive);
        request.put("Remark", remark);
        request.put("Platform", "Android");

        Thread thread = new Thread(new EditReceiptTask(request, callback));
        thread.start();
    }


    /**
     * 确认产品
     */
    public void confirmProduct(String server, String entCode, String token,
                               IndexedCallback<String> callback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "ConfirmProduct");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("", token);

        Thread thread = new Thread(new ClaimTask4(request, callback));
        thread.start();
    }

    /**
     * 查询用户工时
     */
    public void checkUserWorkTime(String server, String token,
                               IndexedCallback<List<ReportWorkInfo>> callback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "CheckUserWorkTime");
        request.put("Account", server);
        request.put(ApiKeys.WORK_USER, token);

        Thread thread = new Thread(new QueryReportWorkTask(request, callback));
        thread.start();
    }

    /**
     * 查询标签信息
     */
    public void queryTagInfo(String server, String entCode, String token, int tagId, int pageId,
                                  IndexedCallback<Map<String,Object>> callback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "QueryTagInfo");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("", token);
        request.put(ApiKeys.TAG_ID, tagId);
        request.put("PageNum", pageId);
        request.put("PageSize", 10);

        Thread thread = new Thread(new LoadDetailTask(request, callback));
        thread.start();
    }

    /**
     * 查询单据可选的出入库操作类型
     */
    public void initPartRecordType(String server, String entCode, String token,
                                  String appType, IndexedCallback<List<InventoryType>> callback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "InitPartRecordType");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("", token);
        request.put(ApiKeys.RECORD_TYPE, appType);
        request.put("Platform", "Android");

        Thread thread = new Thread(new LoadInventoryTypesTask(request, callback));
        thread.start();
    }

    /**
     * 拒绝接受委托
     */
    public void refuseDelegate(String server, String entCode, String token,
                               String userName, String msgId,
                               IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "RefuseDelegate");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("SessionID", token);
        request.put("UserName", userName);
        request.put("MessageID", msgId);
        Thread thread = new Thread(new RejectDelegateTask(request, callback));
        thread.start();
    }

    /**
     * 位置重传
     */
    public void relocate(String server, String entCode, String token,
                               Map<String, Object> data, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "relocation");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("", data.get(""));
        request.put("LocationName", data.get("locationname"));
        request.put(ApiKeys.LONGITUDE, data.get("longitude").toString());
        request.put(ApiKeys.LATITUDE, data.get("latitude").toString());
        request.put("SessionID", token);

        Thread thread = new Thread(new RelocateRunner(request, callback));//定位
        thread.start();
    }

    private class RelocateRunner implements Runnable {
        private IndexedCallback<String> callback;
        private RequestParams request;
        public RelocateRunner(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.API_KEY_PARAMS);
                JSONObject root = parseResponse(response, 0);
                boolean success = "true".equals(root.getString("Succeed"));
                if (success) {
                    callback.onItem(106,
                            CommonUtils.getContext().getResources().getString(R.string.save_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext().getResources().getString(R.string.save_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext().getResources().getString(R.string.save_failed));
            }
        }
    }

    /**
     * 登记出入库
     */
    public void createPartRecord(String server, String entCode, String token,
                                 String recordName, String recordType, String warehouse, String checkUser, String branch, String operator,
                                 String date, String remark, String accessories, String warehouseCode,
                                 int refType, String discAmount, String addAmount, int state, int flag, String receipts, String hasReceipts,
                                 int extraFlag, String creator, String assentReceiptRef,
                                 String purchased, String purchaseRef, List<String> tagRefs, List<UploadFileBean> cycFiles, List<BillsSparePart> assets,
                                 double totalPrice, String totalAmount, String totalTax,String tax, String rejectReason, IndexedCallback<String> callback){
        RequestParams request = new RequestParams("");
            request.put(ApiKeys.ACTION, "CreatePartRecord");
            request.put("Account", server);
            request.put("User", entCode);
            request.put("", token);
            request.put(ApiKeys.RECORD_NAME, recordName);
            request.put(ApiKeys.RECORD_TYPE, recordType);
            request.put(ApiKeys.WAREHOUSE, warehouse);
            request.put(ApiKeys.CHECK_USER, checkUser);
            request.put("CreateDate", branch);
            request.put(ApiKeys.OPERATOR, operator);
            request.put(ApiKeys.RECORD_DATE, date);
            request.put(ApiKeys.RECORD_NOTE, remark);
            request.put(ApiKeys.ACCESSORIES, accessories);
            request.put(ApiKeys.WAREHOUSE_CODE, warehouseCode);
            request.put(ApiKeys.REF_TYPE, refType);
            request.put(ApiKeys.DISCOUNT_AMOUNT, TextUtils.isEmpty(discAmount) ? "0.00" : discAmount);
            request.put(ApiKeys.ADD_AMOUNT, TextUtils.isEmpty(addAmount) ? "0.00" : addAmount);
            request.put(ApiKeys.RECORD_STATE, state);
            request.put(ApiKeys.RECORD_FLAG, flag);
            request.put(ApiKeys.RECEIPTS, receipts);
            request.put(ApiKeys.HAS_RECEIPTS, hasReceipts);
            request.put(ApiKeys.EXTRA_FLAG, extraFlag);
            request.put(ApiKeys.RECORD_CREATOR, creator);
            request.put(ApiKeys.ASSENT_RECEIPT_REF, assentReceiptRef);
            request.put(ApiKeys.PURCHASED, purchased);
            request.put(ApiKeys.PURCHASE_REF, purchaseRef);
            request.put(ApiKeys.TAG_REFS, tagRefs);
            request.put(ApiKeys.RECORD_FILES, cycFiles);
            request.put(ApiKeys.ITEM_LIST, assets);
            request.put(ApiKeys.TOTAL_PRICE, totalPrice);
            request.put(ApiKeys.TOTAL_AMOUNT, totalAmount);
            request.put(ApiKeys.TOTAL_TAX, totalTax);
            request.put(ApiKeys.TAX, !TextUtils.isEmpty(tax) ? tax : "0.00");
            request.put("Remark", rejectReason);
            request.put("Platform", "Android");

        Thread thread = new Thread(new EditRunner(request, callback));
        thread.start();
    }
    /**
     * 复制任务
     */
    public void copyTask(String server, String entCode, String token,
                         String tagType, String tagTitle, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Platform", "Android");
        request.put("Account", server);
        request.put(ApiKeys.COPY_USER, entCode);
        request.put(ApiKeys.ACTION, "copyTask");
        request.put("SessionID", token);
        request.put("Creator", entCode);
        request.put(ApiKeys.TASK_TYPE, tagType);
        request.put("Title", tagTitle);

        Thread thread = new Thread(new CopyTask(request, callback));
        thread.start();
    }


    private class EditRunner implements Runnable {
        private IndexedCallback<String> callback;
        private RequestParams request;

        public EditRunner( RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.API_KEY_PARAMS);
                JSONObject temp = JSON.parseObject(result);
                if ("true".equals(temp.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext().getResources().getString(R.string.edit_success));
                } else {
                    String errMessage = temp.getString("");
                    if (TextUtils.isEmpty(errMessage)) {
                        callback.onFailure(107,
                                CommonUtils.getContext().getResources().getString(R.string.edit_failed));
                    } else {
                        callback.onFailure(107, errMessage);
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.edit_failed));
            }
        }
    }

    /**
     * 创建标签
     */
    public void addTag(String server, String entCode, String token, String title, String status,
                       List<String> tagTypes, List<String> powerMen, String phone, int level,
                       Map<String, String> data, String model, String date, Map<String, Map<String, String>> fee,
                       IndexedCallback<String> callback) {

        RequestParams params = new RequestParams("");
        params.put(ApiKeys.ACTION, "AddTag");
        params.put("Account", server);
        params.put("User", entCode);
        params.put(ApiKeys.OWNER_ID, token);
        params.put("Name", title);
        params.put("Status", status);
        params.put(ApiKeys.TAG_NAME, tagTypes);
        params.put(ApiKeys.POWER_MEN, powerMen);
        params.put("Mobile", phone);
        params.put(ApiKeys.LEVEL, level);
        params.put(ApiKeys.TAG_DATA, data);
        params.put(ApiKeys.MODEL, model);
        params.put(ApiKeys.TAG_DATE, date);
        params.put(ApiKeys.FEE, fee);
        Thread thread = new Thread(new AddTagRunner(params, callback));
        thread.start();
    }

    private class AddTagRunner implements Runnable {
        private IndexedCallback<String> callback;
        private RequestParams params;
        public AddTagRunner(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
                JSONObject root = parseResponse(response, 0);
                boolean success = "true".equals(root.getString("Succeed"));
                if (success) {
                    String tagID = root.getString("");
                    callback.onItem(106, tagID);
                } else {
                    String error = root.getString("");
                    if (TextUtils.isEmpty(error)) {
                        callback.onFailure(107,
                                CommonUtils.getContext().getResources().getString(R.string.create_failed2));
                    } else {
                        callback.onFailure(107, error);
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext().getResources().getString(R.string.create_failed2));
            }
        }
    }
    /**
     * 编辑分类
     */
    public void updateSection(String server, String entCode, String token,
                              String sectionName, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "updateSection");
        request.put("Account", server);
        request.put(ApiKeys.SECTION_USER, entCode);
        request.put(ApiKeys.SECTION_ID, token);
        request.put(ApiKeys.SECTION_NAME, sectionName);
        Runnable runner = new ModifyOtherTask2(request, callback);
        Thread thread = new Thread(runner);
        thread.start();
    }

    private class ModifyOtherTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyOtherTask2(RequestParams request,
                                IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.API_KEY_PARAMS);
                JSONObject root = parseResponse(result, 0);
                boolean success = "true".equals(root.getString("Succeed"));
                if (success) {
                    callback.onItem(
                            106,
                            CommonUtils.getContext().getResources().getString(
                                    R.string.modify_success));
                } else {
                    callback.onFailure(
                            107,
                            CommonUtils.getContext().getResources().getString(
                                    R.string.modify_failed));
                }

            } catch (Exception e) {
                callback.onFailure(
                        107,
                        CommonUtils.getContext().getResources().getString(
                                R.string.modify_failed));
            }
        }
    }

    private class CopyTask implements Runnable {
        IndexedCallback<String> callback;
        RequestParams request;
        public CopyTask (RequestParams request, IndexedCallback<String> callback){
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String resp = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.API_KEY_PARAMS);
                JSONObject root = JSON.parseObject(resp);
                String state = root.getString("Succeed");
                if (state.equals("true")) {
                    callback.onItem(106,
                            CommonUtils.getContext().getResources().getString(R.string.copy_success));
                } else {
                    callback.onFailure(
                            107,
                            CommonUtils.getContext().getResources().getString(R.string.copy_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(
                        107,
                        CommonUtils.getContext().getResources().getString(R.string.copy_failed));
            }
        }
    }

    /**
     * 创建文件夹
     */
    public void createFileFolder(String server, String entCode, String token, String fileName,
                                 String path, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "creatFileFolder");
        request.put("Account", server);
        request.put(ApiKeys.FOLDER_USER, entCode);
        request.put("SessionID", token);
        request.put(ApiKeys.FOLDER_NAME, fileName);
        request.put(ApiKeys.FOLDER_PATH, path);
        Thread thread = new Thread(new CreateFolderTask(request, callback));
        thread.start();
    }

    /**
     * 获取维修类型树
     */
    public void getServiceItemClassTree(String server, String entCode,
                                        IndexedCallback<List<WorkSheetServerClass>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "GetServiceItemClassTree");
        request.put("Account", server);
        request.put("User", entCode);

        Thread thread = new Thread(new QueryNodesTask(request, callback));
        thread.start();
    }

    /**
     * 获取维修项目
     */
    public void getServiceItem(String server, String entCode, String entName,String classId,
                               IndexedCallback<List<WorkSheetServer>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "GetServiceItem");
        request.put("Account", server);
        request.put("User", entCode);
        request.put(ApiKeys.ENT_NAME, entName);
        request.put(ApiKeys.CLASS_ID, classId);

        Thread thread = new Thread(new QueryWorkSheetsTask(request, callback));
        thread.start();
    }
    /**
     * 高级搜索标签任务
     */
    public void querySeniorTagTask(String server, String entCode, String userId, String typeId,
                                   int state, String tagName, List<String> tagSrc,
                                   String name, String sessionID, String creator,
                                   String time, String beginTime, String endTime,
                                   int endNum, int pageNum, String creNom,
                                   IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "QuerySeniorTagTask");
        request.put("Account", server);
        request.put("User", entCode);
        request.put(ApiKeys.OWNER_ID, userId);
        request.put(ApiKeys.TYPE_ID, typeId);
        request.put("State", "" + state);
        request.put(ApiKeys.TAG_NAME, tagName);
        request.put(ApiKeys.TAG_SOURCE, tagSrc);
        request.put("Name", name);
        request.put("SessionID", sessionID);
        request.put("Creator", creator);
        request.put(ApiKeys.SEARCH_TIME, time);
        request.put(ApiKeys.START_TIME, beginTime);
        request.put("EndTime", endTime);
        request.put(ApiKeys.END_NUM, "" + endNum);
        request.put(ApiKeys.SEARCH_TEXT, creNom);
        request.put("PageSize", pageNum);
        request.put("Platform", "Android");

        Thread thread = new Thread(new QueryTasks(request, callback));
        thread.start();
    }

    public void queryRelationData(final String server, String ent_code, final String typeId, final int startNum,
                                  final int endNum, String tagNum, final List<String> List,
                                  final IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "QueryRelationData");
        request.put("Account", server);
        request.put("User", ent_code);
        request.put(ApiKeys.QUERY_TYPE, typeId);
        request.put(ApiKeys.START_NUM, startNum);
        request.put(ApiKeys.TAG_NUM, tagNum);
        request.put("Type", endNum);
        request.put("TagList", List);
        Thread thread = new Thread(new RawListTask(request, callback));
        thread.start();
    }

    /**
     * 拒绝工单
     */
    public void refuseSheet(String server, String entCode, String token,
                            String userName, String faData, String receiptID,
                            IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "RefuseSheet");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("SessionID", token);
        request.put("UserName", userName);
        request.put(ApiKeys.DESCRIPTION, faData);// 详细描述
        request.put(ApiKeys.SHEET_ID, receiptID);

        Thread thread = new Thread(new RejectTicketTask(request, callback));
        thread.start();
    }

    /**
     * 恢复文件
     */
    public void saveRestoreFile(String server, String entCode, String token,
                                String fdID, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "SaveRestoreFile");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("SessionID", token);
        request.put(ApiKeys.FILE_ID, fdID);

        Thread thread = new Thread(new RestoreFileTask(request, callback));
        thread.start();
    }

    /**
     * 恢复文件夹
     */
    public void saveRestoreFolder(String server, String entCode,
                                  String token, String fdID, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "SaveRestoreFolder");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("SessionID", token);
        request.put(ApiKeys.FOLDER_ID, fdID);

        Thread thread = new Thread(new RestoreFolderTask(request, callback));
        thread.start();
    }

    /**
     * 查询代处理备件单信息
     */
    public void queryPendingProcess(String server, String entCode, String token,
                                    String typeName, String searchType, int pageIndex, String startDate, String endDate,
                                    String actState, String searchText, int typeId,
                                    final IndexedCallback<List<SparePartBills>> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "QueryDaiWaChuli");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("", token);
        request.put(ApiKeys.TYPE_NAME, typeName);
        request.put(ApiKeys.WAREHOUSE, searchType);
        request.put("State", pageIndex);
        request.put(ApiKeys.RECORD_NOTE, startDate);
        request.put(ApiKeys.DATE_START, endDate);
        request.put(ApiKeys.DATE_END, actState);
        request.put(ApiKeys.SEARCH_TEXT, searchText);
        request.put("PageSize", typeId);
        request.put("Platform", "Android");

        Thread thread = new Thread(new QueryPendingTask(request, callback));
        thread.start();
    }

    /**
     * 高级查询合同单据
     */
    public void querySeniorContractBill(String server, String entCode,
                                        String appType, String pageId, String compId, String prodId,
                                        String entId, String proId, String areaId, String deptId,
                                        int typeId, String staType,
                                        String endType, String startDate, String endDate, String timeType, String searchText,
                                        int pageNum, IndexedCallback<Map<String, Object>> callback) {

        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "QuerySeniorContractBill");
        request.put("Account", server);
        request.put("UserID", entCode);
        request.put("Name", appType);
        request.put(ApiKeys.PAGE_ID, pageId);
        request.put("Status", compId);
        request.put("User", prodId);
        request.put("Type", entId);
        request.put("Department", proId);
        request.put(ApiKeys.AREA_ID, areaId);
        request.put(ApiKeys.DEPT_ID, deptId);
        request.put(ApiKeys.CONTRACT_TYPE, typeId);
        request.put(ApiKeys.START_TYPE, staType);
        request.put(ApiKeys.END_TYPE, endType);
        request.put("BeginTime", startDate);
        request.put("EndTime", endDate);
        request.put(ApiKeys.QUERY_TYPE, timeType);
        request.put(ApiKeys.SEARCH_TEXT, searchText);
        request.put(ApiKeys.PAGE_NUM, pageNum);
        request.put("Platform", "Android");

        Thread thread = new Thread(new ContractListTask2(request, callback));
        thread.start();
    }

    public void submitUserValue(String server, String entCode, String value,
                                IndexedCallback<String> callback) {
        // no action key is set for this request
        RequestParams request = new RequestParams("");
        request.put("Account", server);
        request.put("User", entCode);
        request.put(ApiKeys.USER_VALUE, value);

        Thread thread = new Thread(new SubmitUserValueTask(request, callback));
        thread.start();
    }

    /**
     * 催办工单
     */
    public void urgeSheet(String server, String entCode, String token, String receiptID,
                          String userName, String reason, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "UrgeSheet");
        request.put("Account", server);
        request.put("User", entCode);
        request.put("", token);
        request.put(ApiKeys.SHEET_ID, receiptID);
        request.put("UserName", userName);
        request.put("Platform", "Android");
        request.put("Reason", reason);

        Thread thread = new Thread(new UrgeSheetTask(request, callback));
        thread.start();
    }


}
