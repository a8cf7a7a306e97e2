package app.data.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.OldReportInfo;
import com.telbetia.android.resource.ReportWorkInfo;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.SparePartField;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.JsonUtils;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.data.request.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each nested task is a Runnable that makes one synchronous request and reports the outcome
 * through its callback, on whatever thread runs the task. Success is signalled with onItem and
 * code 106, and failure with onFailure and code 107. Any exception from the request, the JSON
 * parsing or the member lookups is caught and turned into a 107 with a localized fallback text, so
 * callers never receive the exception itself.
 */
public class ApiClient {

    public static ApiClient instance;
    public interface Callback {
        public void onSuccess(String response);

        public void onFailure(String response);
    }

    private class SendApplicationTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<String> callback;

        private SendApplicationTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject root = parseResponse(response, 0);
                String check = root.getString("Succeed");
                // Comparing against the literal first means a missing "Succeed" key counts as
                // failure instead of throwing.
                if ("true".equals(check)) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.application_sent));
                } else {
                    // This endpoint returns its error text under "Message", while the other
                    // webServiceUrl tasks read "Tip". A null or empty value falls back to the
                    // localized application_failed text.
                    String msg = TextUtils.isEmpty(root.getString("Message")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.application_failed)
                            :root.getString("Message");
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.application_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class DeleteTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public DeleteTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                if ("true".equals(succeed)) {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.delete_success);
                    callback.onItem(106, msg);
                } else {
                    // TextUtils.isEmpty treats null and "" alike, so either a missing or a blank
                    // "Tip" gives the localized fallback.
                    String msg = obj.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class ClaimTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public ClaimTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                if ("true".equals(succeed)) {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.claim_success);
                    callback.onItem(106, msg);

                } else {
                    String msg = obj.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.claim_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.claim_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class QueryExtenTypeTask implements Runnable {
        private RequestEntity entity;
        private IndexedCallback<String> callback;

        private QueryExtenTypeTask(RequestEntity entity, IndexedCallback<String> callback) {
            this.entity = entity;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Signed requests go to the CC domain URL. Their responses use lowercase "success"
                // and "message" keys, unlike the webServiceUrl responses read by the other tasks.
                String response = ServerConfig.getInstance().sendSignedRequest(ServerConfig.getCcDomainUrl(), entity);
                JSONObject root = parseResponse(response, 0);
                String check = root.getString("success");
                if ("true".equals(check)) {
                    String type = JsonUtils.getStringOrEmpty(root, "ExtenType");
                    // The ExtenType value, as returned by JsonUtils.getStringOrEmpty, is the whole
                    // success payload.
                    callback.onItem(106, type);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.get_failed));
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.get_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class SubmitRequestTask implements Runnable {
        private RequestEntity entity;
        private IndexedCallback<String> callback;

        private SubmitRequestTask(RequestEntity entity, IndexedCallback<String> callback) {
            this.entity = entity;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendSignedRequest(ServerConfig.getCcDomainUrl(), entity);
                JSONObject root = parseResponse(response, 0);
                String check = root.getString("success");
                if ("true".equals(check)) {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.set_success);
                    callback.onItem(106, msg );
                } else {
                    // A null or empty "message" falls back to the localized set_failed text.
                    String msg = TextUtils.isEmpty(root.getString("message")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.set_failed)
                            : root.getString("message");
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                callback.onFailure(107,msg);
            }
        }
    }

    private class MarkReadTask implements Runnable {
        private RequestParams params;

        private MarkReadTask(RequestParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            try {
                // Unlike the other tasks, this one posts to serverUrl. The parsed object is
                // discarded and no callback is held, so the caller never learns the outcome.
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
                JSON.parseObject(response);
            } catch (Exception e) {
                // fire and forget: failures are ignored
            }
        }
    }

    private class QueryBillListTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<List<SparePartBills>> callback;

        public QueryBillListTask(RequestParams params, IndexedCallback<List<SparePartBills>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                if ("true".equals(succeed)) {
                    List<SparePartBills> billsList = new ArrayList<>();
                    // If "Result" is missing, resultJson is null and the next line throws a
                    // NullPointerException. The catch then reports query_failed instead of an
                    // empty list.
                    JSONObject resultJson = obj.getJSONObject("Result");
                    // A missing or empty "list" is not a failure: the caller receives an empty
                    // list through onItem.
                    if (!TextUtils.isEmpty(resultJson.getString("list"))) {
                        // One MemberDao is created per response, and only when there are items
                        // whose creator and handler need resolving.
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        billsList.addAll(JSON.parseArray(resultJson.getString("list"), SparePartBills.class));
                        for (SparePartBills item : billsList) {
                            item.setCreaterMember(memberDao.getMemberOrderedById(item.getCreateUser()));
                            item.setAssgineMember(memberDao.getMemberOrderedById(item.getHandlerUser()));
                        }
                    }
                    callback.onItem(106, billsList);

                } else {
                    String msg = obj.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    /**
     * This task parses and resolves members exactly as QueryBillListTask does. Only the params
     * supplied by the caller differ.
     */
    private class QueryBillsTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<List<SparePartBills>> callback;

        public QueryBillsTask(RequestParams params, IndexedCallback<List<SparePartBills>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                if ("true".equals(succeed)) {
                    List<SparePartBills> billsList = new ArrayList<>();
                    JSONObject resultJson = obj.getJSONObject("Result");
                    if (!TextUtils.isEmpty(resultJson.getString("list"))) {
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        billsList.addAll(JSON.parseArray(resultJson.getString("list"), SparePartBills.class));
                        for (SparePartBills item : billsList) {
                            item.setCreaterMember(memberDao.getMemberOrderedById(item.getCreateUser()));
                            item.setAssgineMember(memberDao.getMemberOrderedById(item.getHandlerUser()));
                        }
                    }
                    callback.onItem(106, billsList);

                } else {
                    String msg = obj.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class QueryStoreFieldsTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryStoreFieldsTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject root = JSON.parseObject(response);
                String succeed = root.getString("Succeed");
                if ("true".equals(succeed)) {
                    Map<String, Object> map = new HashMap<>();
                    List<SparePartField> fields = new ArrayList<>();
                    List<SparePartStore> stores = new ArrayList<>();
                    Map<String, String> classNameMap = new HashMap<>();

                    JSONObject resultJson = null;
                    // When "Result" is absent or empty, stores and fields stay empty and are still
                    // delivered through onItem as a success.
                    if (!TextUtils.isEmpty(root.getString("Result"))) {
                        resultJson = root.getJSONObject("Result");
                        if (!TextUtils.isEmpty(resultJson.getString("classMap"))) {
                            classNameMap.putAll(JSON.parseObject(resultJson.getString("classMap"), new TypeReference<Map<String, String>>() {
                            }));
                        }

                        if (!TextUtils.isEmpty(resultJson.getString("list"))) {
                            stores.addAll(JSON.parseArray(resultJson.getString("list"), SparePartStore.class));
                        }
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        for (SparePartStore item : stores) {
                            // A store whose class id has no entry in classMap gets a null class
                            // name, because HashMap.get returns null for a missing key.
                            item.setClassName(classNameMap.get(item.getClassId()));
                            item.setAssginMember(memberDao.getMemberOrderedById(item.getAssignee()));
                        }

                        if (!TextUtils.isEmpty(resultJson.getString("col_list"))) {
                            List<SparePartField> fieldList = JSON.parseArray(
                                    resultJson.getString("col_list"), SparePartField.class);
                            fields.clear();
                            fields.addAll(fieldList);

                        }
                    }

                    // Callers read the result by these two keys. "sparePartStores" holds a
                    // List<SparePartStore> and "fields" holds a List<SparePartField>; both are
                    // always present on success.
                    map.put("sparePartStores", stores);
                    map.put("fields", fields);
                    callback.onItem(106, map);

                } else {
                    String msg = root.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class QueryRecordListTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<List<SparePartRecord>> callback;

        public QueryRecordListTask(RequestParams params, IndexedCallback<List<SparePartRecord>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject root = JSON.parseObject(response);
                String succeed = root.getString("Succeed");
                if ("true".equals(succeed)) {
                    List<SparePartRecord> list = new ArrayList<>();
                    // This task reads "list" from the top level of the response, while
                    // QueryRecordStoresTask reads it from inside "Result".
                    if (!TextUtils.isEmpty(root.getString("list"))) {
                        list.addAll(JSON.parseArray(root.getString("list"), SparePartRecord.class));
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        for (SparePartRecord item : list) {
                            item.setCreatorMember(memberDao.getMemberOrderedById(item.getCreateUser()));
                        }
                    }
                    callback.onItem(106, list);
                } else {
                    String msg = root.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.query_record_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_record_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class QueryRecordStoresTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryRecordStoresTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject root = JSON.parseObject(response);
                String succeed = root.getString("Succeed");
                if ("true".equals(succeed)) {
                    Map<String, Object> map = new HashMap<>();
                    List<SparePartRecord> list = new ArrayList<>();
                    List<SparePartStore> stores = new ArrayList<>();
                    // Both lists are put into the map before they are filled, so the caller sees
                    // everything added below through the same references. When "Result" is empty,
                    // the caller still gets success with two empty lists.
                    map.put("list", list);
                    map.put("sparePartStores", stores);
                    if (!TextUtils.isEmpty(root.getString("Result"))) {
                        JSONObject resultJson = root.getJSONObject("Result");
                        if (!TextUtils.isEmpty(resultJson.getString("list"))) {
                            list.addAll(JSON.parseArray(resultJson.getString("list"), SparePartRecord.class));
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (SparePartRecord item : list) {
                                // Assignee and creator are resolved with getMemberById here, while
                                // every other task in this class uses getMemberOrderedById.
                                item.setAssigneeMember(memberDao.getMemberById(item.getAssignee()));
                                item.setCreatorMember(memberDao.getMemberById(item.getCreateUser()));
                            }
                        }
                        if (!TextUtils.isEmpty(resultJson.getString("infoMap"))) {
                            Map<String, SparePartStore> storeMap = JSON.parseObject(
                                    resultJson.getString("infoMap"), new TypeReference<Map<String, SparePartStore>>() {
                                    });
                            // Only the values of infoMap are kept and its keys are dropped. Store
                            // order follows the iteration order of the parsed map.
                            for (Map.Entry<String, SparePartStore> entry : storeMap.entrySet()) {
                                stores.add(entry.getValue());
                            }
                        }
                    }
                    callback.onItem(106, map);
                } else {
                    String msg = root.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class ModifyTask3 implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public ModifyTask3(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                if ("true".equals(succeed)) {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.modify_success);
                    callback.onItem(106, msg);

                } else {
                    String msg = obj.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.modify_failed) :msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.modify_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class QueryBatchesTask implements Runnable {
        private RequestParams params;
        private IndexedCallback<List<SparePartBatch>> callback;

        private QueryBatchesTask(RequestParams params, IndexedCallback<List<SparePartBatch>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject root = parseResponse(response, 0);
                String check = root.getString("Succeed");
                if ("true".equals(check)) {
                    List<SparePartBatch> batches = new ArrayList<>();
                    if (!TextUtils.isEmpty(root.getString("list"))) {
                        batches.addAll(JSON.parseArray(root.getString("list"), SparePartBatch.class));
                    }
                    callback.onItem(106, batches);
                } else {
                    // On failure this task always uses the generic set_failed text, and any
                    // message the server sent is not read.
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                    callback.onFailure(107, msg );
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                callback.onFailure(107,msg);
            }
        }
    }

    private class QueryReportWorkTask implements Runnable {

        RequestParams params;
        IndexedCallback<List<ReportWorkInfo>> callback;

        public QueryReportWorkTask(RequestParams params, IndexedCallback<List<ReportWorkInfo>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                if ("true".equals(succeed)) {
                    List<ReportWorkInfo> reportWorkInfos = new ArrayList<>();
                    List<ReportWorkInfo> lists = JSON.parseArray(obj.getString("list"), ReportWorkInfo.class);
                    // Parsing into a TreeMap makes the loop below visit the days in ascending
                    // string order of their keys. The result list is therefore sorted by day key,
                    // not kept in the order the server sent.
                    Map<String, String> dayMap = JSON.parseObject(obj.getString("dayMap"), TreeMap.class);
                    String allTime = obj.getString("allTime");
                    obj.getString("workDay");
                    String workType = obj.getString("workTimeType");
                    // one entry per day, with the summed times of all records of that day
                    for (Map.Entry<String, String> entry : dayMap.entrySet()) {
                        // The sum starts at 0, so a day with no matching records still produces an
                        // entry, with times 0.
                        double times = 0;
                        ReportWorkInfo info = new ReportWorkInfo();
                        // allTime and workTimeType are read once from the top level of the
                        // response and copied unchanged into every day entry.
                        info.allTime = allTime;
                        info.currentDay = entry.getValue();
                        info.day = entry.getKey();
                        info.workTimeType = workType;
                        // A record is counted for a day only when item.day equals the day key
                        // exactly as a string. A record whose day is not a key in dayMap is
                        // counted in no entry. For example, records ("03", 1.5), ("03", 2) and
                        // ("04", 1) with day keys "03" and "04" give entries with times 3.5 and 1.
                        for (ReportWorkInfo item : lists) {
                            if (entry.getKey().equals(item.day)) {
                                times = CommonUtils.add2(times, item.times);
                            }
                        }
                        info.times = times;
                        reportWorkInfos.add(info);

                    }
                    callback.onItem(106, reportWorkInfos);
                } else {
                    String msg = obj.getString("Tip");
                    msg = TextUtils.isEmpty(msg) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : msg;
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class QueryOldReportTask implements Runnable {

        RequestParams params;
        IndexedCallback<Map<String, Object>> callback;

        public QueryOldReportTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                // This form throws a NullPointerException when "Succeed" is absent. The catch
                // below then reports query_failed, so the caller sees the same result as a refused
                // query.
                if (succeed.equals("true")) {
                    Map<String, Object> map = new HashMap<>();
                    // The items come from the "list8" key. The remaining values are passed on as
                    // raw strings and are null when the server omits the key, since
                    // JSONObject.getString returns null for a missing key.
                    List<OldReportInfo> oldReportInfos = JSON.parseArray(obj.getString("list8"), OldReportInfo.class);
                    map.put("oldReportInfos", oldReportInfos);
                    map.put("hasSub", obj.getString("hasSub"));
                    map.put("maxTime", obj.getString("maxTime"));
                    map.put("surplus", obj.getString("surplus"));
                    map.put("workTimeType", obj.getString("workTimeType"));
                    callback.onItem(106, map);
                } else {
                    // The server's own error text is not read here; the caller always gets
                    // query_failed.
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                // Only this task and the two below print the stack trace before reporting failure.
                // The others drop the exception silently.
                e.printStackTrace();
                String msg = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class CopyTask implements Runnable {

        RequestParams params;
        IndexedCallback<String> callback;

        public CopyTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                // A missing "Succeed" throws here and is reported as copy_failed through the
                // catch.
                if (succeed.equals("true")) {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.copy_success);
                    callback.onItem(106, msg);

                } else {
                    // The server's error text is not read, so every refusal shows the same
                    // copy_failed text.
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.copy_failed);
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String msg = CommonUtils.getContext2().getResources().getString(R.string.copy_failed);
                callback.onFailure(107, msg);
            }
        }
    }

    private class RecallTask implements Runnable {

        RequestParams params;
        IndexedCallback<String> callback;

        public RecallTask(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(params, ServerConfig.webServiceUrl);
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                // A missing "Succeed" throws here and is reported as recall_failed through the
                // catch.
                if (succeed.equals("true")) {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.recall_success);
                    callback.onItem(106, msg);

                } else {
                    String msg = CommonUtils.getContext2().getResources().getString(R.string.recall_failed);
                    callback.onFailure(107, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String msg = CommonUtils.getContext2().getResources().getString(R.string.recall_failed);
                callback.onFailure(107, msg);
            }
        }
    }

}
