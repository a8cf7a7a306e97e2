package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    private class CreatePartTask implements Runnable{

        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreatePartTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(response);
                boolean result = "true".equals(jsonObject.getString("Succeed"));
                if(result){
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.create_success2));
                }else{
                    String message = jsonObject.getString("");
                    if(TextUtils.isEmpty(message)){
                        message = CommonUtils.getContext2().getResources().getString(R.string.create_failed2);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
            }
        }
    }

    private class DeleteAssetTask implements Runnable{

        RequestParams request;
        IndexedCallback<String> callback;

        public DeleteAssetTask(RequestParams request, IndexedCallback<String> callback){
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(response);
                boolean result = "true".equals(jsonObject.getString("Succeed"));
                if(result){
                    callback.onItem(65263, CommonUtils.getContext2().getResources().getString(R.string.delete_asset_success));
                }else{
                    callback.onFailure(65262, CommonUtils.getContext2().getResources().getString(R.string.delete_asset_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65262, CommonUtils.getContext2().getResources().getString(R.string.delete_asset_failed));
            }
        }
    }


    private class CreateSectionTask implements Runnable{

        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateSectionTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                boolean result = "true".equals(jsonObject.getString("Succeed"));
                if(result){
                    callback.onItem(106, jsonObject.getString("sectionID"));
                }else{
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
            }
        }
    }

    private class DeleteItemTask2 implements Runnable{

        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteItemTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(response);
                boolean result = "true".equals(jsonObject.getString("Succeed"));
                if(result){
                    callback.onItem(126, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                }else{
                    callback.onFailure(127, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(127, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class SendEmailCodeTask implements Runnable{

        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                String url = "https://login.app.example/api/user/send_email_verifycode";
                String response = ServerConfig.getInstance().sendRequest(request, url);
                JSONObject jsonObject = parseResponse(response, 0);
                boolean result = 0 == jsonObject.getInteger("errcode");
                if(result){
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.send_email_verification_success));
                }else{
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.send_email_verification_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.send_email_verification_failed));
            }
        }

        private SendEmailCodeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * 创建配件记录
     */
    public void createPartRecord(String account, String user, String productNo, String partId, String partSerialNo,
                                 String partBrand, String doingDatetime, String fromStoreId, String fromStoreName,
                                 String toStoreId, String toStoreName, String executor, int execTime, String amount,
                                 String price, int orderType, int recordType, String recordRemark,
                                 String relatedTaskNo, int paymentMethod, String paidNo, String paidDatetime,
                                 String recipient, String recipientMobile, String recipientAddress,
                                 List<String> tagIds, List<UploadFileBean> images, List<BillsSparePart> spareParts,
                                 double weight, String length, String width, String height, String remark,
                                 IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "CreatePartRecord");
        request.put("Account", account);
        request.put("User", user);
        request.put("", productNo);
        request.put(ApiKeys.PART_ID, partId);
        request.put(ApiKeys.PART_SERIAL_NO, partSerialNo);
        request.put(ApiKeys.PART_BRAND, partBrand);
        request.put("CreateDate", doingDatetime);
        request.put(ApiKeys.FROM_STORE_ID, fromStoreId);
        request.put(ApiKeys.FROM_STORE_NAME, fromStoreName);
        request.put(ApiKeys.TO_STORE_ID, toStoreId);
        request.put(ApiKeys.TO_STORE_NAME, toStoreName);
        request.put(ApiKeys.EXECUTOR, executor);
        request.put(ApiKeys.EXEC_TIME, execTime);
        request.put(ApiKeys.AMOUNT, TextUtils.isEmpty(amount)?"0.00":amount);
        request.put(ApiKeys.PRICE, TextUtils.isEmpty(price)?"0.00":price);
        request.put(ApiKeys.ORDER_TYPE, orderType);
        request.put(ApiKeys.RECORD_TYPE, recordType);
        request.put(ApiKeys.RECORD_REMARK, recordRemark);
        request.put(ApiKeys.RELATED_TASK_NO, relatedTaskNo);
        request.put(ApiKeys.PAYMENT_METHOD, paymentMethod);
        request.put(ApiKeys.PAID_NO, paidNo);
        request.put(ApiKeys.PAID_DATETIME, paidDatetime);
        request.put(ApiKeys.RECIPIENT, recipient);
        request.put(ApiKeys.RECIPIENT_MOBILE, recipientMobile);
        request.put(ApiKeys.RECIPIENT_ADDR, recipientAddress);
        request.put(ApiKeys.RECORD_TAG_IDS, tagIds);
        request.put(ApiKeys.IMAGES, images);
        request.put(ApiKeys.SPARE_PARTS, spareParts);
        request.put(ApiKeys.WEIGHT, weight);
        request.put(ApiKeys.LENGTH, length);
        request.put(ApiKeys.WIDTH, width);
        request.put(ApiKeys.VOLUME, TextUtils.isEmpty(height)?"0.00":height);
        request.put("Remark", remark);
        request.put("Platform", "Android");
        Thread thread = new Thread(new CreatePartTask(request, requestCallback));
        thread.start();
    }

    /**
     * 获取WPS地址
     * @param viewCode 文件id
     */
    public void getViewUrlWebPath(String account, String user, String accessToken, String viewCode,
                                  IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "GetViewUrlWebPath");
        request.put("Account", account);
        request.put("User", user);
        request.put("", accessToken);
        request.put(ApiKeys.VIEW_CODE, viewCode);
        Thread thread = new Thread(new GetWpsUrlTask(request, requestCallback));
        thread.start();
    }

    /**
     * 根据名称查询文件
     * @param folderId 文件夹id sheetID
     * @param group 文件分组
     * @param fileName 文件名称
     */
    public void queryFileByName(String account, String user, String folderId, String group, String fileName,
                                IndexedCallback<List<FileBean>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryFileByName");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.FOLDER_ID, folderId);
        request.put("Group", group);
        request.put("FileName", fileName);
        Thread thread = new Thread(new QueryFilesTask(request, requestCallback));
        thread.start();
    }

    /**
     * 查询跟进计划
     */
    public void querySeniorTagFollowPlan(String account, String user, String tagId, String tagName, String operator,
                                         String planStartDate, String planEndDate, List<String> tagIds, int planStatus,
                                         int pageSize, int pageIndex, IndexedCallback<Map<String, Object>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySeniorTagFollowPlan");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.DESIGNATED_TAG_ID, tagId);
        request.put("Name", tagName);
        request.put(ApiKeys.OPERATOR, operator);
        request.put("BeginTime", planStartDate);
        request.put("EndTime", planEndDate);
        request.put(ApiKeys.TAG_IDS, tagIds);
        request.put(ApiKeys.PLAN_STATUS, planStatus);
        request.put("PageSize", pageSize);
        request.put("PageNum", pageIndex);
        request.put("Platform", "Android");
        Thread thread = new Thread(new CommunicationPlansTask(request, requestCallback));
        thread.start();
    }

    /**
     * 移除产品
     */
    public void removeProduct(String account, String user, List<String> productIds,
                              IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "RemoveProduct");
        request.put("Account", account);
        request.put("User", user);
        request.put("", productIds);
        Thread thread = new Thread(new DeleteAssetTask(request, requestCallback));
        thread.start();
    }

    /**
     * 更新状态
     */
    public void updateStatus(String account, String accessToken, int status, String message,
                             IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put("", accessToken);
        request.put("status", status);
        request.put(ApiKeys.MESSAGE, message);
        Thread thread = new Thread(new PhoneScanLoginTask(request, requestCallback));
        thread.start();
    }

    /**
     * 创建会话任务
     */
    public void createSection(String account, String creator, String sessionId, String title, String toCreators,
                              IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD,"createSection");
        request.put("Account", account);
        request.put("Creator",creator);
        request.put("SessionID", sessionId);
        request.put("Title",title);
        request.put(ApiKeys.TO_CREATORS, toCreators);
        Thread thread = new Thread(new CreateSectionTask(request,requestCallback));
        thread.start();
    }

    /**
     * 获取虚拟号码
     */
    public void getVirtualNumber(String account, String user, String flag,
                                 IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "GetVirtualNumber");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.FLAG,flag);
        Thread thread = new Thread(new GetVirtualNumberTask(request, requestCallback));
        thread.start();
    }

    public void queryFileHistoryList(String account, String fileId,
                                     IndexedCallback<List<FileBean>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD,"QueryFileHistoryList");
        request.put("Account", account);
        request.put("File", fileId);
        Thread thread = new Thread(new HistoryFileTask(request, requestCallback));
        thread.start();
    }

    /**
     * 查询产品
     */
    public void querySeniorTagProduct(String account, String user, String designatedTagId, String sectionTitle,
                                      List<String> tagIds, String operator, String serviceBeginTime, String serialNo,
                                      String serviceOverTime, String designatedTagName, String keyword,
                                      IndexedCallback<Map<String, Object>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySeniorTagProduct");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.DESIGNATED_TAG_ID, designatedTagId);
        request.put(ApiKeys.SECTION_TITLE, sectionTitle);
        request.put(ApiKeys.TAG_IDS, tagIds);
        request.put(ApiKeys.OPERATOR, operator);
        request.put(ApiKeys.SERVICE_START, serviceBeginTime);
        request.put(ApiKeys.SERIAL_NO, serialNo);
        request.put(ApiKeys.SERVICE_END, serviceOverTime);
        request.put(ApiKeys.DESIGNATED_TAG_NAME, designatedTagName);
        request.put(ApiKeys.KEYWORD, keyword);
        request.put("PageSize", 20);
        Thread thread = new Thread(new AssetQueryTask2(request, requestCallback));
        thread.start();
    }

    /**
     * 删除专区
     */
    public void removeSpecial(String account, String user, String spaceId,
                              IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put("Method", "RemoveSpecial");
        request.put("Account", account);
        request.put("User", user);
        request.put("Special", spaceId);
        Thread thread = new Thread(new DeleteItemTask2(request, requestCallback));
        thread.start();
    }

    /**
     * 发送邮箱验证码
     */
    public void sendEmailVerifyCode(String email, IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("", String.valueOf(Math.random()));
        request.put("email", email);
        Thread thread = new Thread(new SendEmailCodeTask(request, requestCallback));
        thread.start();
    }

    /**
     * 发送创建工单请求
     */
    public void sendRequest2(RequestParams request, IndexedCallback<Map<String,String>> requestCallback){
        Thread thread = new Thread(new CreateTicketTask(request, requestCallback));
        thread.start();
    }

    /**
     * 得到虚拟号码
     */
    public void getVirtualNumberByMobile(String account, String user, String accessToken,
                              String mobile, IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "GetVirtualNumber");
        request.put("Account", account);
        request.put("User", user);
        request.put("", accessToken);
        request.put("Mobile", mobile);
        Thread thread = new Thread(new GetVirtualNumberTask(request, requestCallback));
        thread.start();
    }

    /**
     * 查询合同
     */
    public void queryFormContract(String account, String user, int pageType,
                                  IndexedCallback<List<Contract>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryFormContract");
        request.put("Account", account);
        request.put(ApiKeys.PAGE_TYPE, pageType);
        request.put("User", user);
        Thread thread = new Thread(new ContractSimpleListTask(request, requestCallback));
        thread.start();
    }

    /**
     * 待审核工单查询
     * @param sheetState  -1 时不按状态过滤
     * @param pageNum     页码
     */
    public void querySheetApprovalList(String account, String user, int sheetType, int sheetState,
                                       String sheetTypeId, String sheetLevelId, String creator, String startTime,
                                       String stopTime, int pageNum,
                                       IndexedCallback<Map<String, Object>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QuerySheetApprovalListForApp");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.APPROVAL_TYPE, sheetType+"");
        if(sheetState!=-1) {
            request.put("State", sheetState + "");
        }
        request.put(ApiKeys.SHEET_TYPE_ID, sheetTypeId);
        request.put(ApiKeys.SHEET_LEVEL_ID, sheetLevelId);
        request.put(ApiKeys.CREATOR, creator);
        request.put("BeginTime", startTime);
        request.put("EndTime", stopTime);
        request.put("PageNum", pageNum);
        request.put("PageSize", 10);
        request.put("Platform", "Android");
        Thread thread = new Thread(new QueryApprovalListTask(request, requestCallback));
        thread.start();
    }

    /**
     * 删除管理员
     */
    public void removeStaffAdmin(String account, String user, List<String> accessTokens,
                                 IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "RemoveStaffAdmin");
        request.put("Account", account);
        request.put("User", user);
        request.put("Admin", accessTokens);
        Thread thread = new Thread(new RemoveDeptAdminTask(request, requestCallback));
        thread.start();
    }

    /**
     * 增加文件评论
     */
    public void sendFileComment(String account, String creator, String fileId, String content,
                                String session, String type,
                                IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "sendWenJianPinglun");
        request.put("Account", account);
        request.put("creator", creator);
        request.put("fileID", fileId);
        request.put("", content);
        request.put("Session", session);
        request.put("Type", type);
        request.put("Platform", "Android");
        Thread thread = new Thread(new SendCommentTask(request, requestCallback));
        thread.start();
    }

    /**
     * 新建工单
     */
    public void createSheet(String account, String user, String sessionId, String sheetType, String title,
                                  String sheetLevel, String assignor, String begin,
                                  String end, int needAudit, int addressType, Map<String, String> location,
                                  String addressDetail, String locationAddr,
                                  long appointedTime, String designatedTermIP, Map<String, Object> dataList,
                                  List<UploadFileBean> attachments, List<String> sectionCreators, String remark,
                                  boolean isRequired, IndexedCallback<Map<String, String>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "CreateSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.SHEET_TYPE, sheetType);
        request.put("Title", title);
        request.put(ApiKeys.SHEET_LEVEL, sheetLevel);
        request.put(ApiKeys.ASSIGNOR, assignor);
        request.put(ApiKeys.BEGIN, begin);
        request.put(ApiKeys.END, end);
        request.put(ApiKeys.NEED_AUDIT, needAudit);
        request.put(ApiKeys.ADDRESS_TYPE, addressType);
        request.put(ApiKeys.LOCATION_NAME, location);
        request.put(ApiKeys.ADDRESS_DETAIL, addressDetail);
        request.put(ApiKeys.LOCATION_ADDR, locationAddr);
        request.put(ApiKeys.APPOINTED_TIME, appointedTime);
        request.put(ApiKeys.DESIGNATED_TERM_IP, designatedTermIP);
        request.put("Fields", dataList);
        request.put(ApiKeys.ATTACHMENTS, attachments);
        request.put(ApiKeys.SECTION_CREATORS, sectionCreators);
        request.put("Remark", remark);
        request.put(ApiKeys.IS_REQUIRED,""+isRequired);
        Thread thread = new Thread(new CreateTicketTask(request, requestCallback));
        thread.start();
    }

    /**
     * 查询项目列表
     */
    public void queryFormProject(String account, String user,
                                 IndexedCallback<List<Project>> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD,"QueryFormProject");
        request.put("Account", account);
        request.put("User", user);
        Thread thread = new Thread(new ProjectListTask2(request, requestCallback));
        thread.start();
    }

    /**
     * 查询工单分类分级
     */
    public void querySheetClassAndLevel(String account, String user, String accessToken,
                                        String type, IndexedCallback<Map<String,Object>> requestCallback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD,"QuerySheetClassAndLevel");
        request.put("Account", account);
        request.put("User", user);
        request.put("",accessToken);
        request.put("Type","workSheetReturnVisit");
        request.put(ApiKeys.FLAG,type);
        request.put("Platform","Android");
        Thread thread = new Thread(new VisitConfigQueryTask(request, requestCallback));
        thread.start();
    }

    /**
     * 从流程中移除工单
     * @param sheetID 工单id
     * @param stallID 环节ID
     */
    public void removeTagFlow(String account, String user, String sheetID, String stallID, int pageType,
                              IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "RemoveTagFlow");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.TAG_ID,sheetID);
        request.put("",stallID);
        request.put("Type",pageType);
        Thread thread = new Thread(new DeleteTask3(request, requestCallback));
        thread.start();
    }

    /**
     * 发送评论
     */
    public void logComments(String account, String user, String sheetId, int sheetType,
                            String comments, UploadFileBean file,
                            IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "LogsComments");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.SHEET_ID, sheetId);
        request.put("Type", sheetType);
        request.put(ApiKeys.COMMENTS, comments);
        if(file!=null) {
            request.put("File", file);
        }
        Thread thread = new Thread(new SendTask2(request, requestCallback));
        thread.start();
    }

    /**
     * 把修改或者添加的商品保存至服务器
     */
    public void saveProduct(String account, String user, String sheetId, int pageType,
                            Map<String, Object> config, IndexedCallback<String> requestCallback){
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, config.get("method"));
        request.put("Account", account);
        request.put("User", user);
        if("AddProduct".equals(config.get("method"))){

        }else if("UpdateProduct".equals(config.get("method"))){
            request.put("", config.get(""));
        }
        request.put(ApiKeys.DESIGNATED_TAG_ID, sheetId);
        request.put("Name", config.get("productName"));
        request.put(ApiKeys.SERIAL_NO, config.get("seriNo"));
        request.put(ApiKeys.SERVICE_BEGIN_TIME, config.get("ServiceBeginTime"));
        request.put(ApiKeys.SERVICE_OVER_TIME, config.get("ServiceOverTime"));
        request.put(ApiKeys.FIXED_SERVICE_CYCLE, config.get("fixedServiceCycle"));
        request.put(ApiKeys.OPERATOR, config.get("assignee"));
        request.put(ApiKeys.TAG_ID, config.get("tagId"));
        request.put("Remark", config.get("remark")!=null ? config.get("remark"):"");
        request.put(ApiKeys.COUNTER_ID, "");
        request.put(ApiKeys.LOCATION_NAME, config.get("locationName"));
        request.put(ApiKeys.ADDRESS_DETAIL, config.get("addressDetail"));
        request.put(ApiKeys.ADDRESS_TYPE, config.get("addressType"));
        request.put(ApiKeys.SOURCE, config.get("source"));
        request.put(ApiKeys.CONFIG_MAP, config.get("configMap"));
        request.put(ApiKeys.PAGE_TYPE, pageType);
        request.put("Status", !TextUtils.isEmpty(config.get("status")!=null?config.get("status").toString(): "") ? Integer.parseInt(config.get("status").toString()) : 0);
        request.put("Department", config.get("department"));
        request.put(ApiKeys.PRODUCT_MODEL, config.get("productModel"));
        request.put(ApiKeys.FINANCIAL_UNIT_ID, config.get("financialUnitId"));
        request.put(ApiKeys.EQUIPMENT_CATEGORY_ID, config.get("equipmentCategoryId"));
        request.put(ApiKeys.ORIGINAL_VALUE, config.get("originalValue"));
        request.put(ApiKeys.SERVICE_ENGINEER, config.get("serviceEngineer"));
        request.put(ApiKeys.QUOT_SERVICE_ENGINEER, config.get("quotServiceEngineer"));
        request.put(ApiKeys.CONTRACT_IDS, config.get("contractIds"));
        request.put(ApiKeys.PRODUCT_NO, config.get("productNo"));
        request.put(ApiKeys.ARRIVE_TIME_HOUR, !TextUtils.isEmpty(config.get("arriveTimeHour")!=null? config.get("arriveTimeHour").toString():"") ? Double.parseDouble(config.get("arriveTimeHour").toString()) : 0.0);
        request.put(ApiKeys.START_DATE_TIME, config.get("startDateTime"));
        Thread thread = new Thread(new SaveAssetTask(request, requestCallback));
        thread.start();
    }
}
