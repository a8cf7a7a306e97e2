package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheetReceipt;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import app.callback.IndexedCallback;
import app.core.remote.request.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task below is a non-static inner class because it calls parseResponse and getErrorMessage
 * on the enclosing WorkOrderApi, so it can only be created with an instance.
 */
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String result);
        void onFailure(String message);
    }

    /**
     * Runs one delete request and reports through the callback, 106 on success and 107 on failure.
     * Unlike the other tasks, it parses the raw response directly and reads the server message
     * from "Tip" instead of getErrorMessage.
     */
    private class DeleteTipTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTipTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // sendRequest returns the body synchronously, so run() blocks for the whole
                // request.
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = JSON.parseObject(response);
                // getString turns both a JSON true and the string "true" into "true". A missing
                // "Succeed" gives null and goes to the failure branch.
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getAppContext().getResources().getString(R.string.delete_success));
                } else {
                    String tip = json.getString("Tip");
                    if (TextUtils.isEmpty(tip)) {
                        tip = CommonUtils.getAppContext().getResources().getString(R.string.delete_failed);
                    }
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Same as the delete above, but the response goes through parseResponse and the server message
     * is never used. Failure always shows delete_failed.
     */
    private class DeleteParsedTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteParsedTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = parseResponse(response, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getAppContext().getResources().getString(R.string.delete_success));
                } else {
                    callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class SetReceiptTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetReceiptTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = parseResponse(response, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getAppContext().getResources().getString(R.string.set_success));
                } else {
                    // A blank server message falls back to the fixed set_failed text, so the
                    // callback never gets an empty message.
                    String message = getErrorMessage(json);
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getAppContext().getResources().getString(R.string.set_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class RemindTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public RemindTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = parseResponse(response, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getAppContext().getResources().getString(R.string.remind_success));
                } else {
                    String message = getErrorMessage(json);
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getAppContext().getResources().getString(R.string.remind_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.remind_failed));
            }
        }
    }

    private class EditReceiptTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public EditReceiptTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = parseResponse(response, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getAppContext().getResources().getString(R.string.edit_receipt_success));
                } else {
                    String message = getErrorMessage(json);
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getAppContext().getResources().getString(R.string.edit_receipt_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.edit_receipt_failed));
            }
        }
    }

    /**
     * Builds the receipt list and configuration as a map. Every key gets a default before parsing,
     * so the caller always finds all keys even when "Result" or "receiptConfig" is absent.
     */
    private class QueryReceiptTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryReceiptTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = parseResponse(response, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    Map<String, Object> data = new HashMap<>();
                    List<WorkSheetReceipt> receiptList = new ArrayList<>();
                    Map<String, Map<String, String>> receiptFieldData = new HashMap<>();

                    // The lists and maps are stored before they are filled. Later addAll and
                    // putAll calls change these same instances, so the values in data stay
                    // current.
                    data.put("receiptList", receiptList);
                    data.put("receiptFieldData", receiptFieldData);

                    List<CustomField> receiptFields = new ArrayList<>();
                    List<String> receiptFieldsOrder = new ArrayList<>();

                    data.put("receiptFields", receiptFields);
                    data.put("receiptFieldsOrder", receiptFieldsOrder);
                    data.put("receiptNeedSoldProduct", false);
                    data.put("receiptNeedServiceItem", false);
                    data.put("receiptNeedRecycledProduct", false);
                    data.put("receiptNeedOtherFees", false);
                    data.put("canEdit", false);
                    data.put("receiptTotal", "");
                    data.put("sheetInfoURL", "");

                    // getStringOrEmpty with isEmpty skips both missing and empty fields. A present
                    // but empty JSON array "[]" is not empty text, so it is parsed into an empty
                    // list.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(json, "Result"))) {
                        JSONObject result = json.getJSONObject("Result");
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "receiptList"))) {
                            receiptList.addAll(JSON.parseArray(result.getString("receiptList"), WorkSheetReceipt.class));
                        }
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "receiptConfig"))) {
                            JSONObject config = result.getJSONObject("receiptConfig");
                            if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(config, "receiptFieldData"))) {
                                receiptFieldData.putAll(JSON.parseObject(config.getString("receiptFieldData"),
                                        new TypeReference<Map<String, Map<String, String>>>() {}));
                            }
                            if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(config, "receiptFields"))) {
                                receiptFields.addAll(JSON.parseArray(config.getString("receiptFields"), CustomField.class));
                                // The region JSON is loaded once per response and shared by every
                                // region field.
                                String json2 = CommonUtils.getLinkageCityJson(CommonUtils.getAppContext());
                                // Region fields (type 8, also inside linkage fields of type 14) get the region data as field map
                                for (CustomField field : receiptFields) {
                                    if (field.getType() == 8) {
                                        // A null field source throws here, and the whole query
                                        // then reports query_receipt_failed. The
                                        // "default-shengshiqu" value is replaced by a new source
                                        // with isShengshiqu "true" and the region fieldMap.
                                        if (field.getFieldSource().equals("default-shengshiqu")) {
                                            Map<String, String> source = new HashMap<>();
                                            source.put("isShengshiqu", "true");
                                            source.put("fieldMap", json2);
                                            field.setFieldSource(JSON.toJSONString(source));
                                        } else {
                                            // Any other source must be a JSON object. Only sources
                                            // whose isShengshiqu is "true" are rewritten; others
                                            // stay as they were.
                                            Map<String, String> source = JSON.parseObject(field.getFieldSource(),
                                                    new TypeReference<Map<String, String>>() {});
                                            if ("true".equals(source.get("isShengshiqu"))) {
                                                source.put("fieldMap", json2);
                                                field.setFieldSource(JSON.toJSONString(source));
                                            }
                                        }
                                    } else if (field.getType() == 14) {
                                        // Nested fields are only checked for isShengshiqu. A
                                        // nested source that is not a JSON object makes
                                        // parseObject fail, and so does the whole query.
                                        for (CustomField nested : field.getLinkageFields()) {
                                            if (nested.getType() == 8) {
                                                Map<String, String> source = JSON.parseObject(nested.getFieldSource(),
                                                        new TypeReference<Map<String, String>>() {});
                                                if ("true".equals(source.get("isShengshiqu"))) {
                                                    source.put("fieldMap", json2);
                                                    nested.setFieldSource(JSON.toJSONString(source));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(config, "receiptFieldsOrder"))) {
                                receiptFieldsOrder.addAll(JSON.parseArray(config.getString("receiptFieldsOrder"), String.class));
                            }
                            // getBooleanValue gives false for a missing key, so an absent flag in
                            // receiptConfig means "not needed".
                            data.put("receiptNeedSoldProduct", config.getBooleanValue("receiptNeedSoldProduct"));
                            data.put("receiptNeedServiceItem", config.getBooleanValue("receiptNeedServiceItem"));
                            data.put("receiptNeedRecycledProduct", config.getBooleanValue("receiptNeedRecycledProduct"));
                            // The server key is "needOtherFees", while the map key is
                            // "receiptNeedOtherFees".
                            data.put("receiptNeedOtherFees", config.getBooleanValue("needOtherFees"));
                        }
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "sheetInfoURL"))) {
                            data.put("sheetInfoURL", result.getString("sheetInfoURL"));
                        }
                        // canEdit is only updated when "Result" is present; otherwise it stays
                        // false.
                        data.put("canEdit", result.getBooleanValue("canEdit"));
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "receiptTotal"))) {
                            data.put("receiptTotal", result.getString("receiptTotal"));
                        }
                    }

                    callback.onItem(106, data);
                } else {
                    String message = getErrorMessage(json);
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getAppContext().getResources().getString(R.string.query_receipt_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.query_receipt_failed));
            }
        }
    }

    /**
     * Builds the detail of one receipt. Its defaults differ from the query above. The sold
     * product, service item and recycled product flags default to true, but once "Result" exists a
     * missing flag reads as false.
     */
    private class QueryReceiptDetailTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryReceiptDetailTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject json = parseResponse(response, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    Map<String, Object> data = new HashMap<>();
                    List<CustomField> hzList = new ArrayList<>();
                    List<SparePartStore> partList = new ArrayList<>();
                    List<SparePartStore> recyclePartList = new ArrayList<>();
                    List<SparePartStore> otherFeesList = new ArrayList<>();
                    List<WorkSheetServer> serviceList = new ArrayList<>();
                    List<UploadFileBean> atList = new ArrayList<>();
                    List<String> fieldsOrder = new ArrayList<>();
                    Map<String, Map<String, String>> fieldData = new HashMap<>();
                    Map<String, Object> fields = new HashMap<>();

                    data.put("canEdit", false);
                    data.put("hz_list", hzList);
                    // paymentType and paymentMoney fall back to 0 and 0.0, both here and through
                    // getIntValue and getDoubleValue when the key is missing.
                    data.put("paymentType", 0);
                    data.put("paymentMoney", 0.0d);
                    data.put("receiptNeedRecycledProduct", true);
                    data.put("receiptNeedServiceItem", true);
                    data.put("receiptNeedSoldProduct", true);
                    data.put("receiptNeedOtherFees", false);
                    data.put("adminBalance", false);
                    // receiptInfoID stays "" when receiptInfo or its "_id" is missing.
                    data.put("receiptInfoID", "");
                    data.put("receiptFieldsOrder", fieldsOrder);
                    data.put("receiptFieldData", fieldData);
                    data.put("zkModel", 1);
                    data.put("partList", partList);
                    data.put("serviceList", serviceList);
                    data.put("recyclePartList", recyclePartList);
                    data.put("otherFeesList", otherFeesList);
                    data.put("atList", atList);
                    // Costs stay strings, "0" by default, and are passed on as the server sent
                    // them, without conversion.
                    data.put("partCost", "0");
                    data.put("serviceCost", "0");
                    data.put("freeCost", "0");
                    data.put("totalCost", "0");
                    data.put("remark", "");
                    data.put("fields", fields);
                    data.put("sign", "");
                    data.put("currentUser", "");

                    if (!TextUtils.isEmpty(json.getString("Result"))) {
                        JSONObject result = json.getJSONObject("Result");
                        data.put("canEdit", result.getBooleanValue("canEdit"));
                        data.put("paymentType", result.getIntValue("paymentType"));
                        data.put("paymentMoney", result.getDoubleValue("paymentMoney"));
                        data.put("receiptNeedRecycledProduct", result.getBooleanValue("receiptNeedRecycledProduct"));
                        data.put("receiptNeedServiceItem", result.getBooleanValue("receiptNeedServiceItem"));
                        data.put("receiptNeedSoldProduct", result.getBooleanValue("receiptNeedSoldProduct"));
                        data.put("receiptNeedOtherFees", result.getBooleanValue("receiptNeedOtherFees"));
                        data.put("adminBalance", result.getBooleanValue("adminBalance"));

                        if (!TextUtils.isEmpty(result.getString("hz_list"))) {
                            hzList.addAll(JSON.parseArray(result.getString("hz_list"), CustomField.class));
                            String json2 = CommonUtils.getLinkageCityJson(CommonUtils.getAppContext());
                            // Region fields (type 8, also inside linkage fields of type 14) get the region data as field map
                            for (CustomField field : hzList) {
                                // Unlike the query above, there is no "default-shengshiqu" case
                                // here. Every type-8 source must parse as a JSON object, or the
                                // whole detail fails with query_failed.
                                if (field.getType() == 8) {
                                    Map<String, String> source = JSON.parseObject(field.getFieldSource(),
                                            new TypeReference<Map<String, String>>() {});
                                    if (!"true".equals(source.get("isShengshiqu"))) {
                                        continue;
                                    }
                                    source.put("fieldMap", json2);
                                    field.setFieldSource(JSON.toJSONString(source));
                                } else if (field.getType() == 14) {
                                    for (CustomField nested : field.getLinkageFields()) {
                                        if (nested.getType() == 8) {
                                            Map<String, String> source = JSON.parseObject(nested.getFieldSource(),
                                                    new TypeReference<Map<String, String>>() {});
                                            if ("true".equals(source.get("isShengshiqu"))) {
                                                source.put("fieldMap", json2);
                                                nested.setFieldSource(JSON.toJSONString(source));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(result.getString("receiptFieldsOrder"))) {
                            fieldsOrder.addAll(JSON.parseArray(result.getString("receiptFieldsOrder"), String.class));
                        }
                        if (!TextUtils.isEmpty(result.getString("receiptFieldData"))) {
                            fieldData.putAll(JSON.parseObject(result.getString("receiptFieldData"),
                                    new TypeReference<Map<String, Map<String, String>>>() {}));
                        }
                        if (!TextUtils.isEmpty(result.getString("receiptInfo"))) {
                            JSONObject info = result.getJSONObject("receiptInfo");
                            if (!TextUtils.isEmpty(info.getString("_id"))) {
                                data.put("receiptInfoID", info.getString("_id"));
                            }
                            if (!TextUtils.isEmpty(info.getString("partList"))) {
                                partList.addAll(JSON.parseArray(info.getString("partList"), SparePartStore.class));
                            }
                            if (!TextUtils.isEmpty(info.getString("recyclePartList"))) {
                                recyclePartList.addAll(JSON.parseArray(info.getString("recyclePartList"), SparePartStore.class));
                            }
                            if (!TextUtils.isEmpty(info.getString("serviceList"))) {
                                serviceList.addAll(JSON.parseArray(info.getString("serviceList"), WorkSheetServer.class));
                            }
                            if (!TextUtils.isEmpty(info.getString("otherFeesList"))) {
                                otherFeesList.addAll(JSON.parseArray(info.getString("otherFeesList"), SparePartStore.class));
                            }
                            if (!TextUtils.isEmpty(info.getString("atList"))) {
                                atList.addAll(JSON.parseArray(info.getString("atList"), UploadFileBean.class));
                                // The storage id is the part of the address after "<account>/"
                                for (UploadFileBean bean : atList) {
                                    // Example: Account "acc1" and address "up/acc1/a.png" give the
                                    // storage id "a.png". With "x/acc1/b/acc1/c" only "b" is kept.
                                    // An address without "acc1/" has no element 1, which fails the
                                    // whole detail with query_failed. split takes a regular
                                    // expression, so any characters in the account with regex
                                    // meaning act as a pattern.
                                    bean.setOssId(bean.getAddress().split(request.getString("Account") + "/")[1]);
                                    // fileSize takes the value of getFuJianSize.
                                    bean.setFileSize(bean.getFuJianSize());
                                }
                            }
                            if (!TextUtils.isEmpty(info.getString("partCost"))) {
                                data.put("partCost", info.getString("partCost"));
                            }
                            if (!TextUtils.isEmpty(info.getString("serviceCost"))) {
                                data.put("serviceCost", info.getString("serviceCost"));
                            }
                            if (!TextUtils.isEmpty(info.getString("freeCost"))) {
                                data.put("freeCost", info.getString("freeCost"));
                            }
                            if (!TextUtils.isEmpty(info.getString("totalCost"))) {
                                data.put("totalCost", info.getString("totalCost"));
                            }
                            if (!TextUtils.isEmpty(info.getString("remark"))) {
                                data.put("remark", info.getString("remark"));
                            }
                            if (!TextUtils.isEmpty(info.getString("fields"))) {
                                fields.putAll(JSON.parseObject(info.getString("fields"),
                                        new TypeReference<Map<String, Object>>() {}));
                            }
                            if (!TextUtils.isEmpty(info.getString("sign"))) {
                                data.put("sign", info.getString("sign"));
                            }
                            if (!TextUtils.isEmpty(info.getString("currentUser"))) {
                                data.put("currentUser", info.getString("currentUser"));
                            }
                            // The key is only put when present, together with
                            // estimatedFinishTimePresent true. Callers tell an absent time from a
                            // time of 0 by this flag, because no entry exists otherwise.
                            if (info.containsKey("estimatedFinishTime")) {
                                data.put("estimatedFinishTime", info.getLongValue("estimatedFinishTime"));
                                data.put("estimatedFinishTimePresent", true);
                            }
                            // A zkModel of 0 or a missing one becomes 1, so 0 gives 1 and 2 stays
                            // 2.
                            data.put("zkModel", info.getIntValue("zkModel") == 0 ? 1 : info.getIntValue("zkModel"));
                        }
                    }

                    callback.onItem(106, data);
                } else {
                    String message = getErrorMessage(json);
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getAppContext().getResources().getString(R.string.query_failed);
                    }
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }

}
