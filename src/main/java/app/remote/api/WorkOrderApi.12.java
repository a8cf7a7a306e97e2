package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ProductInventory;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {

    public static WorkOrderApi instance;

    private class DeleteTask2 implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams request,
                           IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultJson = JSON.parseObject(result);
                if ("true".equals(resultJson.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources()
                                    .getString(R.string.delete_success));
                } else {
                    callback.onFailure(107,
                            TextUtils.isEmpty(resultJson.getString(""))
                                    ? CommonUtils.getContext2().getResources()
                                    .getString(R.string.delete_failed) : resultJson.getString(""));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class QueryRawTask implements Runnable {

        RequestParams request;
        IndexedCallback<String> callback;

        public QueryRawTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);

                JSONObject resultBody = JSON.parseObject(result);
                if ("true".equals(resultBody.getString("Succeed"))) {
                    callback.onItem(65227, result);
                    return;
                }
                callback.onFailure(65226,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65226,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    public void queryAppSheetHomeList(String account, String user, int sheetType, String templateId,
            int pageNum, int pageSize, int sortType, String keyword, String searchField, int sheetCategory,
            int priority, int timeoutState, int state, List<Integer> statusList, List<String> assigneeList,
            int from, int queryMode, String customerId, long createTimeBegin, long createTimeEnd,
            long updateTimeBegin, long updateTimeEnd, IndexedCallback<Map<String, Object>> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "QueryAppSheetHomeList");
        request.put("Account", account);
        request.put("User", user);
        request.put(ApiKeys.SHEET_TYPE, sheetType);
        request.put(ApiKeys.TEMPLATE_ID, templateId);
        request.put(ApiKeys.KEYWORD, keyword);
        request.put(ApiKeys.SEARCH_FIELD, searchField);
        request.put(ApiKeys.SHEET_CATEGORY, sheetCategory);
        request.put(ApiKeys.SORT_TYPE, sortType);
        request.put(ApiKeys.PRIORITY, priority);
        request.put(ApiKeys.TIMEOUT_STATE, timeoutState);
        request.put("State", state);
        request.put(ApiKeys.STATUS_LIST, statusList);
        request.put(ApiKeys.ASSIGNEE_LIST, assigneeList);
        request.put("PageSize", pageSize);
        request.put("PageNum", pageNum);
        request.put("From", from);
        request.put(ApiKeys.QUERY_MODE, queryMode);
        request.put(ApiKeys.CUSTOMER_ID, customerId);
        request.put(ApiKeys.CREATE_TIME_BEGIN, createTimeBegin);
        request.put(ApiKeys.CREATE_TIME_END, createTimeEnd);
        request.put(ApiKeys.UPDATE_TIME_BEGIN, updateTimeBegin);
        request.put(ApiKeys.UPDATE_TIME_END, updateTimeEnd);
        UCApplication.sheetQueryParams = request.getParams();
        new Thread(new QueryAppSheetHomeListTask(request, callback)).start();
    }

    public void reportMessage(String account, String from, String messageId, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put("Account", account);
        request.put("From", from);
        request.put("MessageID", messageId);
        request.put("Platform", "Android");
        new Thread(new MessageReportTask(request, callback)).start();
    }

    public void updateBooking(String user, String account, String area, String bookingId, String calendar,
            String remark, String beginTime, String endTime, IndexedCallback<String> callback) {
        RequestParams request = new RequestParams("");
        request.put(ApiKeys.ACTION, "updateBooking");
        request.put("Account", account);
        request.put("User", user);
        request.put("Area", area);
        request.put(ApiKeys.BOOKING_ID, bookingId);
        request.put("Calendar", calendar);
        request.put("Remark", URLEncoder.encode(remark));
        request.put("BeginTime", beginTime);
        request.put("EndTime", endTime);
        app.remote.api.RequestParams form = new app.remote.api.RequestParams();
        form.put("json", request.toJson());
        form.put("callbackName", "whCallback");
        new Thread(new ModifyReservationTask(form, callback)).start();
    }

    public interface ProgressCallback extends ResultCallback {
        void onProgress(long current, long total);
    }

    public interface ResultCallback {
        void onFailure(String message);

        void onSuccess(String result);
    }

    private class LogoutTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        private LogoutTask(RequestParams request,
                           IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {
                    resultBody.getJSONObject("Result");

                    callback.onItem(106, CommonUtils.getContext2().getResources()
                            .getString(R.string.logout_success2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.logout_failed2));
            }
        }
    }


    private class OriginalUrlTask implements Runnable {

        private app.remote.api.RequestParams form;
        private IndexedCallback<String> callback;

        private OriginalUrlTask(app.remote.api.RequestParams form,
                                IndexedCallback<String> callback) {
            this.form = form;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendSignedRequest(ApiClient.serverUrl + "/get_original_url", form);
                JSONObject resultBody = parseResponse(result, 0);
                if ("0".equals(resultBody.getString("errcode"))) {
                    if (TextUtils.isEmpty(resultBody.getString("result"))) {
                        callback.onFailure(107,
                                CommonUtils.getContext2().getResources()
                                        .getString(R.string.query_failed));
                        return;
                    }
                    JSONObject object = resultBody.getJSONObject("result");
                    if (TextUtils.isEmpty(object.getString("url"))) {
                        callback.onFailure(107,
                                CommonUtils.getContext2().getResources()
                                        .getString(R.string.query_failed));
                        return;
                    }
                    callback.onItem(106, object.getString("url"));
                    return;
                }
                callback.onFailure(107, TextUtils.isEmpty(resultBody.getString(""))
                        ? CommonUtils.getContext2().getResources().getString(R.string.query_failed)
                        : resultBody.getString(""));

            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }

    private class InventoryListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<ProductInventory>> callback;

        private InventoryListTask(RequestParams request,
                                  IndexedCallback<List<ProductInventory>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {

                    List<ProductInventory> list = new ArrayList<>();

                    if (!TextUtils.isEmpty(resultBody.getString("Result"))) {
                        JSONObject object = resultBody.getJSONObject("Result");
                        if (!TextUtils.isEmpty(object.getString("list"))) {
                            list.addAll(JSON.parseArray(object.getString("list"),
                                    ProductInventory.class));
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (ProductInventory entity : list) {
                                if (!TextUtils.isEmpty(entity.getCreateUser())) {
                                    entity.setAssigneeMember(
                                            memberDao.getMemberOrderedById(entity.getCreateUser()));
                                }
                            }
                        }
                    }

                    callback.onItem(106, list);
                    return;
                }
                callback.onFailure(107,
                        TextUtils.isEmpty(resultBody.getString(""))
                                ? CommonUtils.getContext2().getResources()
                                .getString(R.string.query_failed) : resultBody.getString(""));
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class InventorySubmitTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        private InventorySubmitTask(RequestParams request,
                                    IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {

                    int operateType = request.getInt(ApiKeys.OPERATION_TYPE);
                    String text = CommonUtils.getContext2().getResources()
                            .getString(R.string.success);
                    if (operateType == 2) {
                        text = CommonUtils.getContext2().getResources()
                                .getString(R.string.submit_inventory_success);
                    } else if (operateType == 3) {
                        text = CommonUtils.getContext2().getResources()
                                .getString(R.string.approve_inventory_success);
                    } else if (operateType == 4) {
                        text = CommonUtils.getContext2().getResources()
                                .getString(R.string.reject_inventory_success);
                    }

                    callback.onItem(106, text);
                    return;
                }

                int operateType = request.getInt(ApiKeys.OPERATION_TYPE);
                String text = CommonUtils.getContext2().getResources().getString(R.string.failure);
                if (operateType == 2) {
                    text = CommonUtils.getContext2().getResources()
                            .getString(R.string.submit_inventory_failed);
                } else if (operateType == 3) {
                    text = CommonUtils.getContext2().getResources()
                            .getString(R.string.approve_inventory_failed);
                } else if (operateType == 4) {
                    text = CommonUtils.getContext2().getResources()
                            .getString(R.string.reject_inventory_failed);
                }
                text = TextUtils.isEmpty(resultBody.getString("")) ? text
                        : resultBody.getString("");

                callback.onFailure(107, text);

            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.operation_failed));
            }
        }
    }

    private class InventoryDetailTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private InventoryDetailTask(RequestParams request,
                                    IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {

                    Map<String, Object> map = new HashMap<>();

                    ProductInventory entity = new ProductInventory();
                    map.put("productCheckSheet", entity);
                    map.put("btnState", 0);

                    List<String> list = new ArrayList<>();
                    map.put("fields", list);

                    if (!TextUtils.isEmpty(resultBody.getString("Result"))) {
                        JSONObject object = resultBody.getJSONObject("Result");
                        if (!TextUtils.isEmpty(object.getString("productCheckSheet"))) {
                            entity = JSON.parseObject(object.getString("productCheckSheet"),
                                    ProductInventory.class);

                            if (!TextUtils.isEmpty(object.getString("productCheckConfig"))) {
                                JSONObject objectConfig =
                                        object.getJSONObject("productCheckConfig");
                                entity.setTemplateRemark(objectConfig.getString("remark"));
                                if (!TextUtils.isEmpty(objectConfig.getString("fields"))) {
                                    list.addAll(JSON.parseArray(objectConfig.getString("fields"),
                                            String.class));
                                }
                            }

                            if (!TextUtils.isEmpty(object.getString("checkSheetMap"))) {
                                Map<String, Object> fields = new HashMap<>();

                                JSONObject objectFields = object.getJSONObject("checkSheetMap");
                                for (String keyName : objectFields.keySet()) {
                                    if ("atList".equals(keyName)) {
                                        if (TextUtils.isEmpty(objectFields.getString("atList"))) {
                                            fields.put("atList", new ArrayList<UploadFileBean>());
                                        } else {
                                            fields.put("atList", JSON.parseArray(
                                                    objectFields.getString("atList"),
                                                    UploadFileBean.class));
                                        }
                                    } else {
                                        fields.put(keyName, TextUtils
                                                .isEmpty(objectFields.getString(keyName)) ? ""
                                                : objectFields.getString(keyName));
                                    }
                                }
                                entity.setProductFields(fields);
                            }

                            map.put("productCheckSheet", entity);
                            map.put("btnState", object.getIntValue("btnState"));
                        }
                    }

                    callback.onItem(106, map);
                    return;
                }
                callback.onFailure(107,
                        TextUtils.isEmpty(resultBody.getString(""))
                                ? CommonUtils.getContext2().getResources()
                                .getString(R.string.query_failed) : resultBody.getString(""));
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class WorkSheetListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<WorkSheet>> callback;

        private WorkSheetListTask(RequestParams request,
                                  IndexedCallback<List<WorkSheet>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {

                    List<WorkSheet> list = new ArrayList<>();

                    if (!TextUtils.isEmpty(resultBody.getString("Result"))) {
                        JSONObject object = resultBody.getJSONObject("Result");
                        if (!TextUtils.isEmpty(object.getString("list"))) {
                            list.addAll(
                                    JSON.parseArray(object.getString("list"), WorkSheet.class));
                        }
                    }

                    callback.onItem(106, list);
                    return;
                }
                callback.onFailure(107,
                        TextUtils.isEmpty(resultBody.getString(""))
                                ? CommonUtils.getContext2().getResources()
                                .getString(R.string.query_failed) : resultBody.getString(""));
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class EngineerListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<String>> callback;

        private EngineerListTask(RequestParams request,
                                 IndexedCallback<List<String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {
                    List<String> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(resultBody.getString("Result"))) {
                        JSONObject object = resultBody.getJSONObject("Result");
                        if (!TextUtils.isEmpty(object.getString("engineerList"))) {
                            list.addAll(JSON.parseArray(object.getString("engineerList"),
                                    String.class));
                        }
                    }
                    callback.onItem(106, list);
                } else {
                    callback.onFailure(107,
                            TextUtils.isEmpty(resultBody.getString(""))
                                    ? CommonUtils.getContext2().getResources()
                                    .getString(R.string.query_delegatee_failed)
                                    : resultBody.getString(""));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.query_delegatee_failed));
            }
        }
    }

    private class DelegateInfoTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private DelegateInfoTask(RequestParams request,
                                 IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);
                if ("true".equals(resultBody.getString("Succeed"))) {

                    Map<String, Object> map = new HashMap<>();
                    List<String> list = new ArrayList<>();

                    map.put("", "");
                    map.put("delegateAcceptUser", "");
                    map.put("delegateBeginTime", 0);
                    map.put("delegateEndTime", 0);
                    map.put("delegateReason", "");
                    map.put("delegateState", 0);
                    map.put("delegateSheetList", list);

                    if (!TextUtils.isEmpty(resultBody.getString("Result"))) {
                        JSONObject object = resultBody.getJSONObject("Result");
                        if (!TextUtils.isEmpty(object.getString("engineerInfo"))) {
                            JSONObject objectEngineer = object.getJSONObject("engineerInfo");

                            map.put("",
                                    ServerDataSync.getStringOrEmpty(objectEngineer, ""));
                            map.put("delegateAcceptUser", ServerDataSync
                                    .getStringOrEmpty(objectEngineer, "delegateAcceptUser"));
                            map.put("delegateBeginTime",
                                    objectEngineer.getLongValue("delegateBeginTime"));
                            map.put("delegateEndTime",
                                    objectEngineer.getLongValue("delegateEndTime"));
                            map.put("delegateReason", ServerDataSync
                                    .getStringOrEmpty(objectEngineer, "delegateReason"));
                            map.put("delegateState",
                                    objectEngineer.getIntValue("delegateState"));

                            if (!TextUtils.isEmpty(objectEngineer.getString("delegateSheetList"))) {
                                list.addAll(JSON.parseArray(
                                        objectEngineer.getString("delegateSheetList"),
                                        String.class));
                            }
                        }
                    }

                    callback.onItem(106, map);
                    return;
                }
                callback.onFailure(107,
                        TextUtils.isEmpty(resultBody.getString(""))
                                ? CommonUtils.getContext2().getResources()
                                .getString(R.string.query_delegate_info_failed)
                                : resultBody.getString(""));
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.query_delegate_info_failed));
            }
        }
    }

    private class RejectDelegateTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        private RejectDelegateTask(RequestParams request,
                                   IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);

                if ("true".equals(resultBody.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources()
                            .getString(R.string.reject_delegate_success));
                } else {

                    String text =
                            TextUtils.isEmpty(resultBody.getString("")) ? CommonUtils.getContext2()
                                    .getResources().getString(R.string.reject_delegate_failed)
                                    : resultBody.getString("");
                    String linkId = resultBody.getString("linkId");
                    text
                            += ((TextUtils.isEmpty(linkId) ? "" : ("#linkId=" + linkId)));

                    callback.onFailure(107, text);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.reject_delegate_failed));
            }
        }


    }

    private class AcceptDelegateTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        private AcceptDelegateTask(RequestParams request,
                                   IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ApiClient.getInstance()
                        .sendRequest(request, ApiClient.API_KEY_PARAMS);
                JSONObject resultBody = parseResponse(result, 0);

                if ("true".equals(resultBody.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources()
                            .getString(R.string.accept_delegate_success));
                } else {
                    String text =
                            TextUtils.isEmpty(resultBody.getString("")) ? CommonUtils.getContext2()
                                    .getResources().getString(R.string.accept_delegate_failed)
                                    : resultBody.getString("");
                    String linkId = resultBody.getString("linkId");
                    text
                            += ((TextUtils.isEmpty(linkId) ? "" : ("#linkId=" + linkId)));
                    callback.onFailure(107, text);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.accept_delegate_failed));
            }
        }

    }

}
