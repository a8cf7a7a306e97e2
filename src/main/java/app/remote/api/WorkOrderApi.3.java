package app.remote.api;

import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.client.net.request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.InventoryBillsComment;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.ContextUtils;
import com.telbetia.phone.ui.base.UCApplication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    private class AgentEnterRoomTask implements Runnable {
        private Map<String, String> params;
        private IndexedCallback<String> callback;
        private String url;

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendFormRequest(params, url);
                if (WorkOrderApi.this.parseResponse(response, 0).getBooleanValue("success")) {
                    callback.onItem(106,
                            ContextUtils.getContext().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107,
                            ContextUtils.getContext().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        ContextUtils.getContext().getResources().getString(R.string.invoke_failed));
            }
        }

        private AgentEnterRoomTask(Map<String, String> params, IndexedCallback<String> callback, String url) {
            this.params = params;
            this.callback = callback;
            this.url = url;
        }
    }

    private class MarkReadTask implements Runnable {
        private RequestParams request;

        @Override
        public void run() {
            try {
                JSON.parseObject(ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl));
            } catch (Exception e) {
            }
        }

        private MarkReadTask(RequestParams request) {
            this.request = request;
        }
    }

    private class ClaimTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ClaimTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                JSONObject result = JSON.parseObject(
                        ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl));
                if ("true".equals(result.getString("Succeed"))) {
                    callback.onItem(106, ContextUtils.getContext().getResources().getString(R.string.claim_success));

                } else {
                    String reason = result.getString("Message");
                    if (TextUtils.isEmpty(reason)) {
                        reason = ContextUtils.getContext().getResources().getString(R.string.claim_failed);
                    }
                    callback.onFailure(107, reason);
                }

            } catch (Exception e) {
                callback.onFailure(107, ContextUtils.getContext().getResources().getString(R.string.claim_failed));
            }
        }
    }

    private class ModifyTask implements Runnable {
        RequestParams request;
        IndexedCallback<String> callback;

        public ModifyTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                JSONObject response = JSON.parseObject(
                        ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl));
                if ("true".equals(response.getString("Succeed"))) {
                    callback.onItem(65261,
                            ContextUtils.getContext().getResources().getString(R.string.modify_success));
                } else {
                    callback.onFailure(65260,
                            ContextUtils.getContext().getResources().getString(R.string.modify_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65260, ContextUtils.getContext().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class AddTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public AddTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject result = WorkOrderApi.this.parseResponse(response, 0);
                if ("true".equals(result.getString("Succeed"))) {
                    callback.onItem(106, ContextUtils.getContext().getResources().getString(R.string.add_success));

                } else {
                    String reason = result.getString("Message");
                    if (TextUtils.isEmpty(reason)) {
                        reason = ContextUtils.getContext().getResources().getString(R.string.add_failed);
                    }
                    callback.onFailure(107, reason);
                }

            } catch (Exception e) {
                callback.onFailure(107, ContextUtils.getContext().getResources().getString(R.string.add_failed));
            }
        }
    }

    private class SaveMeetingConfigTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        @Override
        public void run() {
            try {
                JSONObject result = JSON.parseObject(
                        ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl));
                if ("true".equals(result.getString("Succeed"))) {
                    callback.onItem(106, ContextUtils.getContext().getResources().getString(R.string.set_success));

                } else {
                    callback.onFailure(107, ContextUtils.getContext().getResources().getString(R.string.set_failed));
                }

            } catch (Exception e) {
                callback.onFailure(107, ContextUtils.getContext().getResources().getString(R.string.set_failed));
            }
        }

        private SaveMeetingConfigTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    public  void queryContractList(
            String Account,
            String User,
            String BeginTime,
            String EndTime,
            String Status,
            String Department,
            String Shop,
            String Branch,
            String Type,
            String FormNumber,
            String Name,
            String Step,
            String CustomerPhoneNumber,
            int Index,
            String Seller,
            String Buyer,
            String CustomerAddress,
            String PreSaleDate,
            int MyPosition,
            String OnDuty,
            String Product,
            int SalesOrderState,
            List<Map<String, Object>> FilterValues,
            String OrderBy,
            String Keyword,
            int PageSize,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "queryContract");
        request.put("Account", Account);
        request.put("User", User);
        request.put("BeginTime", BeginTime);
        request.put("EndTime", EndTime);
        request.put("Status", Status);
        request.put("Department", Department);
        request.put(ApiKeys.SHOP, Shop);
        request.put(ApiKeys.BRANCH, Branch);
        request.put("Type", Type);
        request.put(ApiKeys.FORM_NUMBER, FormNumber);
        request.put("Name", Name);
        request.put(ApiKeys.STEP, Step);
        request.put(ApiKeys.STEP_EX, "");
        request.put(ApiKeys.NEXT_STEP, "");
        request.put(ApiKeys.INDEX, Index);
        request.put(ApiKeys.CUSTOMER_PHONE, CustomerPhoneNumber);
        request.put(ApiKeys.SELLER, Seller);
        request.put(ApiKeys.BUYER, Buyer);
        request.put(ApiKeys.CUSTOMER_ADDRESS, CustomerAddress);
        request.put(ApiKeys.PRE_SALE_DATE, PreSaleDate);
        request.put(ApiKeys.MY_POSITION, MyPosition);
        request.put(ApiKeys.ON_DUTY, OnDuty);
        request.put(ApiKeys.PRODUCT, Product);
        request.put(ApiKeys.SALES_ORDER_STATE, "" + SalesOrderState);
        request.put(ApiKeys.FILTER_VALUES, FilterValues);
        request.put(ApiKeys.ORDER_BY, OrderBy);
        request.put(ApiKeys.KEYWORD, Keyword);
        request.put("PageSize", PageSize);
        request.put("Platform", "Android");

        new Thread(new ContractListTask(request, callback)).start();
    }

    public void queryProductInfo(
            String Account,
            String User,
            String Barcode,
            String Remark,
            int SheetState,
            String ProductModelID,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryProductInfo");
        request.put("Account", Account);
        request.put("User", User);
        request.put("", Remark);
        request.put("", Barcode);
        request.put("Platform", "Android");
        request.put("SheetState", SheetState);
        request.put(ApiKeys.PRODUCT_MODEL_ID, ProductModelID);

        new Thread(new AssetDetailTask(request, callback)).start();
    }

    public void markAsRead(String user, String account, List<String> readIds) {
        RequestParams request = new RequestParams("");
        request.put("Platform", "Android");
        request.put("Account", account);
        request.put("User", user);
        request.put("ReadIds", readIds);

        new Thread(new MarkReadTask(request)).start();
    }

    public void saveInventory(String account, String user, String warehouseId, String partId, String partName,
            String partModel, String quantity, String partUnit, String classId, String partPrice,
            IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SaveInventory");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.WAREHOUSE_ID, warehouseId);
        request.put(ApiKeys.PART_ID, partId);
        request.put(ApiKeys.PART_NAME, partName);
        request.put(ApiKeys.PART_MODEL, partModel);
        request.put(ApiKeys.QUANTITY, quantity);
        request.put(ApiKeys.PART_UNIT, partUnit);
        request.put(ApiKeys.CLASS_ID, classId);
        request.put(ApiKeys.PART_PRICE, partPrice);
        request.put("Platform", "Android");

        new Thread(new AddTask(request, callback)).start();
    }

    public void updateProduct(String account, String user, String productId, String productCode, String name,
            String brand, String model, String spec, String unit, List<String> steps, String price, String remark,
            String productType, Map<String, String> customFields, String customerId, String customerName,
            int warrantyMonths, Map<String, Object> extraFields, int status, String department, String owner,
            String contactId, String contactName, String contactPhone, String installAddress, String image,
            List<String> attachments, String region, String city, String district,
            IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "UpdateProduct");
        request.put("Account", account);
        request.put("User", user);
        request.put("", productId);
        request.put(ApiKeys.PRODUCT_CODE, productCode);
        request.put("Name", name);
        request.put(ApiKeys.PRODUCT_BRAND, brand);
        request.put(ApiKeys.PRODUCT_MODEL, model);
        request.put(ApiKeys.PRODUCT_SPEC, spec);
        request.put(ApiKeys.PRODUCT_UNIT, unit);
        request.put(ApiKeys.STEP, steps);
        request.put(ApiKeys.PRODUCT_PRICE, price);
        request.put("Remark", remark);
        request.put(ApiKeys.PRODUCT_TYPE, productType);
        request.put(ApiKeys.CUSTOM_FIELDS, customFields);
        request.put(ApiKeys.CUSTOMER_ID, customerId);
        request.put(ApiKeys.CUSTOMER_NAME, customerName);
        request.put(ApiKeys.WARRANTY_MONTHS, warrantyMonths);
        request.put(ApiKeys.EXTRA_FIELDS, extraFields);
        request.put("Status", status);
        request.put("Department", department);
        request.put(ApiKeys.OWNER, owner);
        request.put(ApiKeys.CONTACT_PHONE, contactPhone);
        request.put(ApiKeys.CONTACT_NAME, contactName);
        request.put(ApiKeys.CONTACT_ID, contactId);
        request.put(ApiKeys.INSTALL_ADDRESS, installAddress);
        // the single image is sent as a list, empty when there is none
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            images.add(image);
        }
        request.put(ApiKeys.IMAGES, images);
        request.put(ApiKeys.ATTACHMENTS, attachments);
        request.put(ApiKeys.REGION, region);
        request.put(ApiKeys.CITY, city);
        request.put(ApiKeys.DISTRICT, district);

        new Thread(new ModifyTask(request, callback)).start();
    }

    public void notifyAgentEnterRoom(
            String account,
            String agent,
            String roomId,
            String callId,
            String url,
            IndexedCallback<String> callback) {
        Map<String, String> paramValues = new HashMap<>();
        Map<String, String> data = new HashMap<>();

        data.put("Action", "agentEnterRoomSuccess");
        data.put(ApiKeys.REQUEST_TYPE, "Action");
        data.put(ApiKeys.CHANNEL, "NewMediaVideo");
        data.put("Account", account);
        data.put("Agent", agent);
        data.put(ApiKeys.ROOM_ID, roomId);
        data.put(ApiKeys.CALL_ID, callId);

        paramValues.put("data", JSON.toJSONString(data));

        new Thread(new AgentEnterRoomTask(paramValues, callback, url)).start();
    }

    public void queryGroupNotice(String userId, String userName, String group, String noticeId, IndexedCallback<Notice> callback) {
        RequestParams request = new RequestParams("");
        request.put("Method", "QueryGroupNotice");
        request.put("", group);
        request.put("User", userName);
        request.put("Account", userId);
        request.put("NoticeID", noticeId);

        UCApplication.threadPool.execute(new NoticeDetailTask(request, callback));
    }

    public void queryContractForecast(
            String Account,
            String UserID,
            String Name,
            String FormNumber,
            String Department,
            String Datetime,
            String User,
            String Buyer,
            String CustomerAddress,
            String OrderBy,
            String SortBy,
            String Keyword,
            int PageNumber,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryContractForecast");
        request.put("Account", Account);
        request.put("UserID", UserID);
        request.put("Name", Name);
        request.put(ApiKeys.FORM_NUMBER, FormNumber);
        request.put("Department", Department);
        request.put("Datetime", Datetime);
        request.put("User", User);
        request.put(ApiKeys.BUYER, Buyer);
        request.put(ApiKeys.CUSTOMER_ADDRESS, CustomerAddress);
        request.put(ApiKeys.ORDER_BY, OrderBy);
        request.put(ApiKeys.SORT_BY, SortBy);
        request.put(ApiKeys.KEYWORD, Keyword);
        request.put(ApiKeys.PAGE_NUMBER, PageNumber);
        request.put("Platform", "Android");

        new Thread(new MonthlyAmountTask(request, callback)).start();
    }

    public void buildRequest() {
        new RequestParams("");
    }

    public  void uploadReceiptComment(
            String Account,
            String User,
            String SessionID,
            String orderId,
            int Type,
            String Content,
            UploadFileBean file,
            IndexedCallback<List<InventoryBillsComment>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "ReceiptInfoPingLun");
        request.put("Account", Account);
        request.put("User", User);
        request.put("", SessionID);
        request.put(ApiKeys.ORDER_ID, orderId);
        request.put("Type", Type);
        request.put("Content", Content);
        if(file!=null){
            request.put("File",file);
        }
        request.put("Platform", "Android");

        new Thread(new GetCommentsTask(request, callback)).start();
    }

    public  void saveMeetingConfig(
            String Account,
            String User,
            int State,
            int Index,
            IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SaveMeetingConfig");
        request.put("Account", Account);
        request.put("User", User);
        request.put("State", State);
        request.put(ApiKeys.INDEX, Index);

        new Thread(new SaveMeetingConfigTask(request, callback)).start();
    }

    public void sendPendingRequest(RequestParams request, IndexedCallback<String> callback) {
        new Thread(new SaveTask(request, callback)).start();
    }

    public void confirmPartsInStorage(String account, String step, String user, String warehouseName,
            String parts, String partCount, String partPrice, String supplier, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "ConfirmPartsInStorage");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.STEP, step);
        request.put(ApiKeys.WAREHOUSE_NAME, warehouseName);
        request.put(ApiKeys.PARTS, parts);
        request.put(ApiKeys.PART_COUNT, partCount);
        request.put(ApiKeys.PART_PRICE, partPrice);
        request.put(ApiKeys.SUPPLIER, supplier);

        new Thread(new ClaimTask(request, callback)).start();
    }

    public void checkWorkTime(String account, String user, String workDate,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "checkWorkTime2");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.WORK_DATE, workDate);

        new Thread(new CheckWorkTimeTask(request, callback)).start();
    }

    public void queryTypeAndProject(String account, String user, int orderBy,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryTypeAndProject");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.ORDER_BY, orderBy);

        new Thread(new TypeAndProjectTask(request, callback)).start();
    }

    public void initAddProduct(String account, String user, String sessionId, int orderBy,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "InitAddProduct");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.ORDER_BY, orderBy);

        new Thread(new InitAddProductTask(request, callback)).start();
    }

    public void submitReceipt(RequestParams request, IndexedCallback<String> callback) {
        new Thread(new SubmitReceiptTask(request, callback)).start();
    }

    public void savePartClass(String account, String user, String sessionId, String classId, String className,
            boolean root, String parentClassId, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SavePartClass");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.CLASS_ID, classId);
        request.put(ApiKeys.CLASS_NAME, className);
        request.put("Root", root);
        request.put(ApiKeys.PARENT_CLASS_ID, parentClassId);
        request.put("Platform", "Android");

        new Thread(new SavePartClassTask(request, callback)).start();
    }

    public void sendRequest(RequestParams request, IndexedCallback<String> callback) {
        new Thread(new SendRequestTask(request, callback)).start();
    }

    public void confirmPartsInStorageNew(String account, String user, String sessionId, String parts,
            IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "ConfirmPartsInStorageNew");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.PARTS, parts);
        request.put("Platform", "Android");

        new Thread(new ConfirmPartsInStorageNewTask(request, callback)).start();
    }

    public void getProjectConfigData(String user, String account, String keyword, long pageSize, String projectId,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "GetProjectConfigData3");
        request.put("User", user);
        request.put("Account", account);
        request.put(ApiKeys.KEYWORD, keyword);
        request.put("PageSize", pageSize);
        request.put(ApiKeys.PROJECT_ID, projectId);

        new Thread(new ProjectConfigTask(request, callback)).start();
    }

    public void queryTagInfo(String account, String user, String sessionId, int tagType,
            IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryTagInfo");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.TAG_TYPE, tagType);

        new Thread(new TagInfoTask(request, callback)).start();
    }

    public void queryReceiptComments(String account, String user, String sessionId, String orderId,
            IndexedCallback<List<InventoryBillsComment>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "QueryReceiptInfoPingLun");
        request.put("Account", account);
        request.put("User", user);
        request.put("", sessionId);
        request.put(ApiKeys.ORDER_ID, orderId);
        request.put("Platform", "Android");

        new Thread(new QueryCommentsTask(request, callback)).start();
    }

    public void receiptOverSheet(String account, String user, String sessionId, String userName,
            String productModelId, int position, Map<String, Object> fields, List<Map<String, Object>> partsUsed,
            List<Map<String, Object>> services, List<Map<String, Object>> fees, List<UploadFileBean> files,
            String quantity, String signature, String startTime, String endTime, String remark, String arrivalTime,
            String locationName, String longitude, String latitude, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "ReceiptOverSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put("UserName", userName);
        request.put(ApiKeys.PRODUCT_MODEL_ID, productModelId);
        request.put(ApiKeys.MY_POSITION, position);
        request.put("Fields", fields);
        request.put(ApiKeys.PARTS_USED, partsUsed);
        request.put(ApiKeys.SERVICES, services);
        request.put(ApiKeys.FEES, fees);
        request.put(ApiKeys.FILES, files);
        request.put(ApiKeys.QUANTITY, quantity);
        request.put(ApiKeys.SIGNATURE, signature);
        request.put(ApiKeys.START_TIME, startTime);
        request.put(ApiKeys.END_TIME, endTime);
        request.put("Remark", remark);
        request.put(ApiKeys.ARRIVAL_TIME, arrivalTime);
        request.put("LocationName", locationName);
        request.put(ApiKeys.LOCATION_LONGITUDE, longitude);
        request.put(ApiKeys.LOCATION_LATITUDE, latitude);
        request.put("Platform", "Android");

        new Thread(new SubmitReceiptTask(request, callback)).start();
    }

    public void saveProductCheckSheet(String account, String user, String sessionId, String productId,
            String checkResult, List<UploadFileBean> files, String remark, int checkState, String checkTime,
            IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.METHOD, "SaveProductCheckSheet");
        request.put("Account", account);
        request.put("User", user);
        request.put("SessionID", sessionId);
        request.put(ApiKeys.CHECK_PRODUCT_ID, productId);
        request.put(ApiKeys.CHECK_RESULT, checkResult);
        request.put(ApiKeys.FILES, files);
        request.put("Remark", remark);
        request.put(ApiKeys.CHECK_STATE, "" + checkState);
        request.put(ApiKeys.CHECK_TIME, checkTime);
        request.put("Platform", "Android");

        new Thread(new SaveProductCheckTask(request, callback)).start();
    }
}
