package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import app.chat.dao.MemberDao;
import app.callback.IndexedCallback;
import app.net.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.SparePart;
import com.telbetia.android.resource.SparePartClass;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each inner Runnable sends one request to ServerConfig.webServiceUrl, waits for the reply, parses
 * it as JSON and calls the callback once, with either onItem or onFailure. Exceptions from the
 * network or the parsing never escape run(); they become a resource message. Since run() waits for
 * the reply, post these to a worker thread, not the UI thread.
 */
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface Callback {
        public void onSuccess(String jsonString);

        public void onFailure(String error);
    }

    private class WorkSheetQuery implements Runnable {
        RequestParams requestParams;
        IndexedCallback<Map<String, Object>> callback;

        public WorkSheetQuery(RequestParams requestParams, IndexedCallback<Map<String, Object>> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                // An empty or null body parses to null, and the next line then throws, so it is
                // reported through the catch branch as query_failed.
                JSONObject jsonObject = JSON.parseObject(result);
                // getString turns a boolean true into "true", so this matches both a boolean and a
                // string "true". A missing "Succeed" counts as failure, not as an error.
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> resultMap = new HashMap<>();
                    List<WorkSheet> sheetList = new ArrayList<>();
                    resultMap.put("list", sheetList);
                    // Both keys are always present, so consumers can read "list" and "isEngineer"
                    // without null checks even when "Result" is absent.
                    resultMap.put("isEngineer", false);
                    // isEmpty on getString treats a missing key, JSON null and "" the same. A
                    // "Result" that is a non-object string makes getJSONObject throw, which ends
                    // in the catch branch.
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        jsonObject = jsonObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                            sheetList.addAll(JSON.parseArray(jsonObject.getString("list"), WorkSheet.class));
                        }

                        resultMap.put("isEngineer", jsonObject.getBooleanValue("isEngineer"));
                    }
                    // This is called even when the list is empty. It pairs with 65230 on the
                    // failure paths.
                    callback.onItem(65231, resultMap);
                } else {
                    callback.onFailure(65230, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65230, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ProductQuery implements Runnable {
        RequestParams requestParams;
        IndexedCallback<Map<String, Object>> callback;

        public ProductQuery(RequestParams requestParams, IndexedCallback<Map<String, Object>> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // All four keys are always put, holding empty containers when the server
                    // leaves a section out, so callers can cast each key without a null check.
                    Map<String, Object> resultMap = new HashMap<>();
                    List<PropertyType> productClassList = new ArrayList<>();
                    List<AssetTemplate> templateMap = new ArrayList<>();
                    List<Contract> contractList = new ArrayList<>();
                    Map<String, String> unitMap = new HashMap<>();
                    resultMap.put("contractList", contractList);
                    resultMap.put("productClassList", productClassList);
                    resultMap.put("templateMap", templateMap);
                    resultMap.put("unitMap", unitMap);

                    // QueryProduct wraps its payload in "Result"
                    if (requestParams.getMap().get("Method").equals("QueryProduct")) {
                        jsonObject = jsonObject.getJSONObject("Result");
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("contractList"))) {
                        contractList.addAll(JSON.parseArray(jsonObject.getString("contractList"), Contract.class));
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("productClassList"))) {
                        productClassList.addAll(JSON.parseArray(jsonObject.getString("productClassList"), PropertyType.class));
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("templateMap"))) {
                        // The template map is flattened into a list. Its keys are dropped and the
                        // list follows the parsed map's iteration order.
                        Map<String, AssetTemplate> templateMap1 = JSON.parseObject(jsonObject.getString("templateMap"),
                                new TypeReference<Map<String, AssetTemplate>>() {
                                });
                        // The linkage JSON is loaded once and shared by every matching field of
                        // every template.
                        String linkageCityJson = CommonUtils.getLinkageCityJson(CommonUtils.getContext2());
                        for (Map.Entry<String, AssetTemplate> entry : templateMap1.entrySet()) {
                            AssetTemplate assetTemplate = entry.getValue();
                            // Every template needs a non-null field list, or the whole query fails
                            // through the catch branch.
                            for (CustomField productField : assetTemplate.getProductFields()) {
                                // province/city/district fields get the linkage data filled in
                                if (productField.getType() == 8) {
                                    // A type-8 field's source must be a JSON object string. A null
                                    // or malformed source fails the whole query, not just this
                                    // field.
                                    Map<String, String> fieldSourceMap = JSON.parseObject(productField.getFieldSource(),
                                            new TypeReference<Map<String, String>>() {
                                            });
                                    // Only the string "true" turns on the fill. Type-8 fields
                                    // without the flag keep their source unchanged.
                                    if ("true".equals(fieldSourceMap.get("isShengshiqu"))) {
                                        fieldSourceMap.put("fieldMap", linkageCityJson);
                                        // The linkage JSON is stored as a string value under
                                        // "fieldMap", so readers must parse it a second time.
                                        productField.setFieldSource(JSON.toJSONString(fieldSourceMap));
                                    }
                                }
                            }
                            templateMap.add(assetTemplate);
                        }
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("unitMap"))) {
                        unitMap.putAll(JSON.parseObject(jsonObject.getString("unitMap"),
                                new TypeReference<Map<String, String>>() {
                                }));
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("fieldData"))) {

                    }
                    // Success and failure use indices 106 and 107, the same pair the other
                    // runnables use.
                    callback.onItem(106, resultMap);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class SparePartMapQuery implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<Map<String, Object>> callback;

        public SparePartMapQuery(RequestParams requestParams, IndexedCallback<Map<String, Object>> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> resultMap = new HashMap<>();
                    List<SparePartClass> sparePartClasses = new ArrayList<>();
                    List<SparePart> spareParts = new ArrayList<>();
                    resultMap.put("sparePartClasses", sparePartClasses);
                    resultMap.put("spareParts", spareParts);
                    // Both lists stay empty when "Result", "zNodes" or "partList" is missing. The
                    // map always holds both keys.
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        jsonObject = jsonObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("zNodes"))) {
                            sparePartClasses.addAll(JSON.parseArray(jsonObject.getString("zNodes"), SparePartClass.class));
                        }
                        if (!TextUtils.isEmpty(jsonObject.getString("partList"))) {
                            spareParts.addAll(JSON.parseArray(jsonObject.getString("partList"), SparePart.class));
                        }
                    }
                    callback.onItem(106, resultMap);
                } else {
                    // A "Message" from the server wins. The fallback here is query_receipt_failed,
                    // but the catch branch below uses query_failed.
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.query_receipt_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class SparePartClassQuery implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<List<SparePartClass>> callback;

        public SparePartClassQuery(RequestParams requestParams, IndexedCallback<List<SparePartClass>> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {

                    List<SparePartClass> sparePartClasses = new ArrayList<>();
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        jsonObject = jsonObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("zNodes"))) {
                            sparePartClasses.addAll(JSON.parseArray(jsonObject.getString("zNodes"), SparePartClass.class));
                        }
                    }
                    // The list goes to the caller directly, not wrapped in a map, and it may be
                    // empty.
                    callback.onItem(106, sparePartClasses);
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class AddRequest implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<String> callback;

        public AddRequest(RequestParams requestParams, IndexedCallback<String> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // The success value is a local resource string, not anything from the
                    // response, so callers learn only that the add went through.
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.add_success));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.add_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.add_failed));
            }
        }
    }

    private class ModifyEntry implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<String> callback;

        public ModifyEntry(RequestParams requestParams, IndexedCallback<String> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.modify_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class DeleteRequest implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteRequest(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class UploadLocationRequest implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<String> callback;

        public UploadLocationRequest(RequestParams requestParams, IndexedCallback<String> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(65245, CommonUtils.getContext2().getResources().getString(R.string.upload_location_success));
                } else {
                    // This request reads "Reason", not "Message", and never passes server text to
                    // the caller.
                    String reason = jsonObject.getString("Reason");
                    // Only the exact string "501" gets the fixed message. Any other reason, or
                    // none, gets upload_location_failed.
                    if ("501".equals(reason)) {
                        callback.onFailure(65244, "定位失败!");
                    } else {
                        callback.onFailure(65244, CommonUtils.getContext2().getResources().getString(R.string.upload_location_failed));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions use upload_location_failed2, so callers can tell a thrown error from
                // a rejection by the server.
                callback.onFailure(65244, CommonUtils.getContext2().getResources().getString(R.string.upload_location_failed2));
            }
        }
    }

    private class FavoriteRequest implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<String> callback;

        public FavoriteRequest(RequestParams requestParams, IndexedCallback<String> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Favorite and unfavorite follow the same pattern, each with its own pair of
                    // success and failure strings.
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.favorite_success));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.favorite_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.favorite_failed));
            }
        }
    }

    private class UnfavoriteRequest implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<String> callback;

        public UnfavoriteRequest(RequestParams requestParams, IndexedCallback<String> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.unfavorite_success));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.unfavorite_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.unfavorite_failed));
            }
        }
    }

    private class FileListQuery implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<List<FileBean>> callback;

        public FileListQuery(RequestParams requestParams, IndexedCallback<List<FileBean>> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<FileBean> fileList = new ArrayList<>();
                    // getString checks that the key is present. getJSONArray then needs "list" to
                    // be an array, or the query fails through the catch branch.
                    if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                        JSONArray array = jsonObject.getJSONArray("list");
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            FileBean fileBean = new FileBean();
                            // Every entry built here is marked type 1, whatever the server sends.
                            fileBean.setType(1);
                            fileBean.set_id(object.getString("_id"));
                            fileBean.setAccountID(object.getString("accountID"));
                            fileBean.setAddress(object.getString("address"));
                            fileBean.setCreationTime(object.getLongValue("creationTime"));
                            fileBean.setCreator(object.getString("creator"));
                            fileBean.setDownNum(object.getIntValue("downNum"));
                            fileBean.setFileDesc(object.getString("fileDesc"));
                            fileBean.setFileFolder(object.getString("fileFolder"));
                            fileBean.setFileName(object.getString("fileName"));
                            // the storage id is the part of the address after "<Account>/", else the file name
                            if (fileBean.getAddress().contains(requestParams.getString("Account") + "/")) {
                                fileBean.setOssId(fileBean.getAddress().split(requestParams.getString("Account") + "/")[1]);
                            } else {
                                // Without the account prefix, the last path segment of the address
                                // is used, for example "a.pdf" for "x/y/a.pdf".
                                fileBean.setOssId(new File(object.getString("address")).getName());
                            }

                            // The size comes from "fuJianSize" and the suffix from "type", so the
                            // JSON keys do not match the setter names here.
                            fileBean.setFileSize(object.getLongValue("fuJianSize"));
                            fileBean.setHistoryList(object.getString("historyList"));
                            fileBean.setPingLunList(object.getString("pingLunList"));
                            fileBean.setSessionID(object.getString("sessionID"));
                            fileBean.setSuffixName(object.getString("type"));
                            fileBean.setUploadTime(object.getLongValue("uploadTime"));
                            fileBean.setUploader(object.getString("uploader"));
                            fileBean.setIsKey(object.getBooleanValue("isKey"));
                            // The member is looked up by uploader when one is set, else by
                            // creator. A new MemberDao is made for every entry.
                            if (TextUtils.isEmpty(fileBean.getUploader())) {
                                fileBean.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(fileBean.getCreator()));
                            } else {
                                fileBean.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(fileBean.getUploader()));
                            }
                            // Entries keep the server's order, and none are dropped or merged.
                            fileList.add(fileBean);
                        }
                    }
                    callback.onItem(106, fileList);
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ModifyItem implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyItem(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.modify_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class ProcessClassQuery implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<String> callback;

        public ProcessClassQuery(RequestParams requestParams, IndexedCallback<String> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // processClass goes back as a raw string for the caller to parse.
                    callback.onItem(106, ServerDataSync.getStringOrEmpty(jsonObject, "processClass"));
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ProjectWorksQuery implements Runnable {
        private RequestParams requestParams;
        private IndexedCallback<ProjectWorksInfo> callback;

        public ProjectWorksQuery(RequestParams requestParams, IndexedCallback<ProjectWorksInfo> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // A successful reply without "obj" is still reported as query_failed, so
                    // onItem only ever gets a parsed ProjectWorksInfo.
                    if (!TextUtils.isEmpty(jsonObject.getString("obj"))) {
                        callback.onItem(106, JSON.parseObject(jsonObject.getString("obj"), ProjectWorksInfo.class));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                } else {
                    String error = jsonObject.getString("Message");
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                    }
                    callback.onFailure(107, error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class WorkSheetListQuery implements Runnable {
        RequestParams requestParams;
        IndexedCallback<List<WorkSheet>> callback;

        public WorkSheetListQuery(RequestParams requestParams, IndexedCallback<List<WorkSheet>> callback) {
            this.requestParams = requestParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Unlike WorkSheetQuery, this does not check for an empty "Result". A missing
                    // "Result" throws and is reported through the catch branch as query_failed.
                    List<WorkSheet> sheetList = JSON.parseArray(
                            jsonObject.getJSONObject("Result").getString("list"), WorkSheet.class);
                    // This success index pairs with 65246 on the failure paths.
                    callback.onItem(65247, sheetList);
                } else {
                    // The fallback below applies whenever getErrorMessage gives an empty value.
                    String error = WorkOrderApi.this.getErrorMessage(jsonObject);
                    if (TextUtils.isEmpty(error)) {
                        error = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                    }
                    callback.onFailure(65246, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65246, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }
}
