package app.remote.api;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import app.chat.dao.MemberDao;
import app.callback.IndexedCallback;
import app.net.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetTemplateClass;
import com.telbetia.android.utils.CommonUtils;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Background tasks of the work order API. Each task sends a request through ApiClient,
// parses the JSON reply and reports the outcome.
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String attachId);
        void onFailure(String info);
    }

    /**
     * Result codes that every task passes as the first argument of onItem or onFailure.
     */
    public static final int SUCCESS = 106;
    public static final int FAILED = 107;

    /**
     * Deletes an item. On failure it reports the server's Tip, or delete_failed when the Tip is
     * empty or missing.
     */
    private class DeleteTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;


        public DeleteTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // The request blocks, so the task has to run off the main thread. Callbacks are
                // invoked directly from run(), on that same worker thread.
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = JSON.parseObject(response);
                String succeed = object.getString("Succeed");
                // Comparing from the "true" literal makes a missing Succeed fall into the failure
                // branch instead of throwing. fastjson's getString turns a JSON boolean into its
                // text, so both true and "true" count as success.
                if ("true".equals(succeed)) {
                    String info = CommonUtils.getContext2().getResources().getString(R.string.delete_success);
                    callback.onItem(SUCCESS, info);
                } else {
                    String info = object.getString("Tip");
                    // An empty or missing Tip is replaced by the localised default, so the
                    // callback never receives a null or empty message.
                    if (TextUtils.isEmpty(info)) {
                        info = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
                    }
                    callback.onFailure(FAILED, info);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.delete_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }

    /**
     * Deletes an item like DeleteTask2, but always reports delete_failed on failure and never
     * passes on the server's Tip.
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
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    String info = CommonUtils.getContext2().getResources().getString(R.string.delete_success);
                    callback.onItem(SUCCESS, info);
                } else {
                    callback.onFailure(FAILED, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(FAILED, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Loads a page of work sheets. The result map holds "list" (a List of WorkSheet) and
     * "isEngineer" (a Boolean).
     */
    private class WorkSheetListTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;


        private WorkSheetListTask2(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    // The result map is filled with empty containers before parsing. Parsing then
                    // adds into these same list and map instances, so the caller gets every key
                    // even when Result is missing or empty. Putting a new list into the map later
                    // would leave the caller with the empty one.
                    Map<String, Object> info = new HashMap<>();
                    List<WorkSheet> list = new ArrayList<>();
                    info.put("list", list);
                    info.put("isEngineer", false);
                    String dataSet = object.getString("Result");
                    // getString is used here only to test whether Result is present and non-empty
                    // before reading it as an object.
                    if (!TextUtils.isEmpty(dataSet)) {
                        object = object.getJSONObject("Result");
                        dataSet = object.getString("list");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("list");
                            List<WorkSheet> workSheetList = JSON.parseArray(dataSet, WorkSheet.class);
                            list.addAll(workSheetList);
                        }
                        // getBooleanValue returns false when isEngineer is absent, which matches
                        // the default put above.
                        info.put("isEngineer", object.getBooleanValue("isEngineer"));
                    }
                    callback.onItem(SUCCESS, info);
                } else {
                    String tip = object.getString("Tip");
                    tip = TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(FAILED, tip);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }

    /**
     * Sends an application. On failure this task reads the server's "Message" key, not "Tip".
     */
    private class SendApplicationTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SendApplicationTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    String info = CommonUtils.getContext2().getResources().getString(R.string.application_sent);
                    callback.onItem(SUCCESS, info);
                } else {
                    String info = object.getString("Message");
                    if (TextUtils.isEmpty(info)) {
                        info = CommonUtils.getContext2().getResources().getString(R.string.application_failed);
                    }
                    callback.onFailure(FAILED, info);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.application_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }


    /**
     * Queries work sheets together with their templates, template classes and per-sheet field
     * data. The ActionID is recorded for both success and failure.
     */
    private class WorkSheetQueryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;


        public WorkSheetQueryTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    Map<String, Object> info = new HashMap<>();
                    List<WorkSheet> list = new ArrayList<>();
                    Map<String, WorkSheetModel> templates = new HashMap<>();
                    List<WorkSheetTemplateClass> templateClasses = new ArrayList<>();
                    Map<String, Map<String, Object>> fieldData = new HashMap<>();
                    info.put("actionId", object.getString("ActionID"));
                    info.put("list", list);
                    info.put("templates", templates);
                    info.put("fieldData", fieldData);
                    info.put("templateClassList", templateClasses);
                    String dataSet = object.getString("Result");
                    if (!TextUtils.isEmpty(dataSet)) {
                        object = object.getJSONObject("Result");
                        // totalNum is kept as the server's String. The asset and contract queries
                        // store their total as an int instead.
                        info.put("totalNum", object.getString("totalNum"));

                        dataSet = object.getString("list");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("list");
                            List<WorkSheet> workSheetList = JSON.parseArray(dataSet, WorkSheet.class);
                            list.addAll(workSheetList);
                        }

                        dataSet = object.getString("fieldData");
                        if (!TextUtils.isEmpty(dataSet)) {
                            // Field data values stay as plain Objects here, unlike the
                            // String-valued field maps of the asset and contract queries.
                            fieldData.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, Map<String, Object>>>() {
                            }));
                        }

                        dataSet = object.getString("templateMap");
                        if (!TextUtils.isEmpty(dataSet)) {
                            templates.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, WorkSheetModel>>() {
                            }));
                        }

                        dataSet = object.getString("templateClassList");
                        if (!TextUtils.isEmpty(dataSet)) {
                            List<WorkSheetTemplateClass> data = JSON.parseArray(dataSet, WorkSheetTemplateClass.class);
                            templateClasses.addAll(data);
                        }
                        callback.onItem(SUCCESS, info);
                    }
                } else {
                    String actionId = object.getString("ActionID");
                    String info = object.getString("Tip");
                    info = TextUtils.isEmpty(info) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    // The failure text carries both the tip and the ActionID in one string, joined
                    // by "&=". For example, Tip "No access" with ActionID "A7" gives "No
                    // access&=A7". A missing ActionID gives "No access&=null", because Java string
                    // concatenation writes a null as "null".
                    info = info + "&=" + actionId;
                    callback.onFailure(FAILED, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String info = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }

    /**
     * Queries assets along with the lists and maps needed to filter them. It also resolves each
     * asset's assignees to enabled members.
     */
    private class AssetQueryTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;


        private AssetQueryTask2(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    Map<String, Object> info = new HashMap<>();
                    List<Asset> list = new ArrayList<>();
                    List<String> assignees = new ArrayList<>();
                    List<PropertyType> gdProductList = new ArrayList<>();
                    List<PropertyType> khProductList = new ArrayList<>();
                    // A LinkedHashMap, so that the leading no_status entry and the server's order
                    // survive.
                    Map<String, String> statusMap = new LinkedHashMap<>();
                    Map<String, Map<String, String>> newFieldDataMap = new HashMap<>();
                    info.put("list", list);
                    info.put("assigneeList", assignees);
                    info.put("gd_productTypeList", gdProductList);
                    info.put("kh_productTypeList", khProductList);
                    info.put("statusMap", statusMap);
                    info.put("newFieldData", newFieldDataMap);
                    // Defaults to 0 so the key exists even without a Result. It is overwritten
                    // below with an int when Result is present.
                    info.put("total", 0);
                    String dataSet = object.getString("Result");
                    if (!TextUtils.isEmpty(dataSet)) {
                        object = object.getJSONObject("Result");
                        // One MemberDao serves the lookups for every asset in this reply.
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        dataSet = object.getString("list");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("list");
                            List<Asset> data = JSON.parseArray(dataSet, Asset.class);
                            list.addAll(data);
                            for (Asset asset : list) {
                                // An empty assignee list skips the member lookup, so the asset's
                                // members are left unset.
                                if (asset.getAssignee().size() != 0) {
                                    asset.setAssgineeMembers(memberDao.getEnabledMembersIn(asset.getAssignee()));
                                }
                            }
                        }
                        dataSet = object.getString("assigneeList");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("assigneeList");
                            List<String> data = JSON.parseArray(dataSet, String.class);
                            assignees.addAll(data);
                        }
                        dataSet = object.getString("gd_productTypeList");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("gd_productTypeList");
                            List<PropertyType> data = JSON.parseArray(dataSet, PropertyType.class);
                            gdProductList.addAll(data);
                        }
                        dataSet = object.getString("kh_productTypeList");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("kh_productTypeList");
                            List<PropertyType> data = JSON.parseArray(dataSet, PropertyType.class);
                            khProductList.addAll(data);
                        }
                        dataSet = object.getString("statusMap");
                        if (!TextUtils.isEmpty(dataSet)) {
                            // The "" key, labelled no_status, is inserted before the server
                            // entries, so it comes first in iteration order. The server map is
                            // parsed as a LinkedHashMap to keep the server's order after it. If
                            // the server also sends a "" key, its label replaces no_status, but
                            // the entry stays in first place. The "" entry exists only when the
                            // server sends a non-empty statusMap.
                            statusMap.put("", CommonUtils.getContext2().getResources().getString(R.string.no_status));
                            dataSet = object.getString("statusMap");
                            statusMap.putAll(JSON.parseObject(dataSet, new TypeReference<LinkedHashMap<String, String>>() {
                            }));
                        }
                        dataSet = object.getString("newFieldData");
                        if (!TextUtils.isEmpty(dataSet)) {
                            newFieldDataMap.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, Map<String, String>>>() {
                            }));
                        }
                        // getIntValue yields 0 when total is absent, which keeps the key an int in
                        // every case.
                        info.put("total", object.getIntValue("total"));
                    }
                    callback.onItem(SUCCESS, info);
                } else {
                    String tip = object.getString("Tip");
                    tip = TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(FAILED, tip);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }

    /**
     * Queries contracts, with their assignee list, type maps, status map and field data.
     */
    private class ContractQueryTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;


        private ContractQueryTask2(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                    Map<String, Object> info = new HashMap<>();
                    List<Contract> list = new ArrayList<>();
                    List<String> assignees = new ArrayList<>();
                    Map<String, String> skTypeMap = new HashMap<>();
                    Map<String, String> fkTypeMap = new HashMap<>();
                    Map<String, String> statusMap = new LinkedHashMap<>();
                    Map<String, Map<String, String>> fieldsData = new HashMap<>();
                    // Contracts are stored under the "contracts" key, not "list" as in the other
                    // queries.
                    info.put("contracts", list);
                    info.put("assigneeList", assignees);
                    info.put("sk_typeMap", skTypeMap);
                    info.put("fk_typeMap", fkTypeMap);
                    info.put("statusMap", statusMap);
                    info.put("fieldData", fieldsData);
                    info.put("total", 0);
                    String dataSet = object.getString("Result");
                    if (!TextUtils.isEmpty(dataSet)) {
                        object = object.getJSONObject("Result");
                        dataSet = object.getString("list");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("list");
                            List<Contract> data = JSON.parseArray(dataSet, Contract.class);
                            list.addAll(data);
                            for (Contract contract : list) {
                                if (contract.getSalesList().size() != 0) {
                                    // Only the first sales entry is looked up to set the
                                    // contract's member. The entry is cast to String; any other
                                    // type throws ClassCastException. The catch then turns that
                                    // into query_failed for the whole query, not just this
                                    // contract.
                                    contract.setMember(memberDao.getMemberById((String) contract.getSalesList().get(0)));
                                }
                            }
                        }
                        dataSet = object.getString("assigneeList");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("assigneeList");
                            List<String> data = JSON.parseArray(dataSet, String.class);
                            assignees.addAll(data);
                        }
                        dataSet = object.getString("sk_typeMap");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("sk_typeMap");
                            skTypeMap.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, String>>() {
                            }));
                        }
                        dataSet = object.getString("fk_typeMap");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("fk_typeMap");
                            fkTypeMap.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, String>>() {
                            }));
                        }
                        dataSet = object.getString("statusMap");
                        if (!TextUtils.isEmpty(dataSet)) {
                            // Inserting "" first into the LinkedHashMap puts the no_status entry
                            // ahead of every server status. If the server sends "" as well, the
                            // server's label wins but the entry keeps that first position.
                            statusMap.put("", CommonUtils.getContext2().getResources().getString(R.string.no_status));
                            dataSet = object.getString("statusMap");
                            statusMap.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, String>>() {
                            }));
                        }
                        // The server's newFieldData is stored under the "fieldData" key of the
                        // result map, while the asset query keeps the name "newFieldData".
                        dataSet = object.getString("newFieldData");
                        if (!TextUtils.isEmpty(dataSet)) {
                            dataSet = object.getString("newFieldData");
                            fieldsData.putAll(JSON.parseObject(dataSet, new TypeReference<Map<String, Map<String, String>>>() {
                            }));
                        }
                        info.put("total", object.getIntValue("total"));
                    }
                    callback.onItem(SUCCESS, info);
                } else {
                    String tip = object.getString("Tip");
                    tip = TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(FAILED, tip);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.query_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }


    /**
     * Asks for one member's online state. The answer goes out as a broadcast instead of through a
     * callback.
     */
    private class MemberOnlineStateTask implements Runnable {
        private RequestParams request;
        private String tagId;

        public MemberOnlineStateTask(RequestParams request, String tagId) {
            this.request = request;
            this.tagId = tagId;
        }

        @Override
        public void run() {
            try {
                // This request goes to serviceUrl, not businessUrl.
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serviceUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    String onlineStatus = null;
                    // fastjson returns null for a missing "event", so the next line throws. The
                    // catch swallows that, and no broadcast is sent.
                    object = object.getJSONObject("event");
                    onlineStatus = object.getString("Web");
                    if (!TextUtils.isEmpty(onlineStatus)) {
                        // The broadcast is sent only when Succeed is true and Web is non-empty.
                        // tagId is passed back unchanged so the receiver can match the state to
                        // the request it made.
                        Intent intent = new Intent("member_online_state");
                        intent.putExtra("state", onlineStatus);
                        intent.putExtra("tagId", tagId);
                        CommonUtils.getContext2().sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports only success or failure, with an empty message either way, so callers can rely only
     * on the result code.
     */
    private class PlainResultTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private PlainResultTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serviceUrl);
                JSONObject object = JSON.parseObject(response);
                String succeed = object.getString("Succeed");
                // A reply without Succeed leaves succeed null, so this call throws. The catch then
                // reports failure, the same as an explicit "false".
                if (succeed.equals("true")) {
                    callback.onItem(SUCCESS, "");
                } else {
                    callback.onFailure(FAILED, "");
                }
            } catch (Exception e) {
                callback.onFailure(FAILED, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports only success or failure against serviceUrl, with an empty message either way.
     */
    private class PlainResultCheckTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private PlainResultCheckTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serviceUrl);
                JSONObject object = JSON.parseObject(response);
                String succeed = object.getString("Succeed");
                if (succeed.equals("true")) {
                    callback.onItem(SUCCESS, "");
                } else {
                    callback.onFailure(FAILED, "");
                }
            } catch (Exception e) {
                callback.onFailure(FAILED, "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets a department leader through serviceUrl. On failure it reads "Message", falling back to
     * set_failed.
     */
    private class SetDeptLeaderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SetDeptLeaderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serviceUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    String success = CommonUtils.getContext2().getResources().getString(R.string.set_success);
                    callback.onItem(SUCCESS, success);
                } else {
                    String tip = object.getString("Message");
                    tip = TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.set_failed) : tip;
                    callback.onFailure(FAILED, tip);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }

    /**
     * Saves a setting through businessUrl. On failure it reads "Tip", falling back to set_failed.
     */
    private class SettingSaveTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;


        private SettingSaveTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.businessUrl);
                JSONObject object = parseResponse(response, 0);
                String succeed = object.getString("Succeed");
                if ("true".equals(succeed)) {
                    String success = CommonUtils.getContext2().getResources().getString(R.string.set_success);
                    callback.onItem(SUCCESS, success);
                } else {
                    String message = object.getString("Tip");
                    if (TextUtils.isEmpty(message)) {
                        message = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                    }
                    callback.onFailure(FAILED, message);
                }
            } catch (Exception e) {
                String info = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                callback.onFailure(FAILED, info);
            }
        }
    }

}
