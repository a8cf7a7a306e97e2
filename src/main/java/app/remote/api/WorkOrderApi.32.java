package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.CustomField;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.core.remote.request.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds Runnable tasks that each send one request to ServerConfig.webServiceUrl and report through
 * an IndexedCallback. They use 106 with the result on success and 107 with a message on failure.
 * Callbacks run on whichever thread runs the task.
 */
public class WorkOrderApi {

    public static WorkOrderApi instance;

    public interface ResultListener {
        void onFailure(String message);

        void onSuccess(String result);
    }

    /**
     * Loads project configuration. Each section of Result is optional and is copied into its own
     * collection inside the returned map.
     */
    private class ProjectConfigTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public ProjectConfigTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                JSONObject responseObj = parseResponse(response, 0);
                if ("true".equals(responseObj.getString("Succeed"))) {
                    Map<String, Object> configMap = new HashMap<String, Object>();
                    List<Map<String, String>> projectlist = new ArrayList<Map<String, String>>();
                    List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
                    Map<String, String> typeMap = new HashMap<String, String>();
                    List<Map<String, String>> democraticList = new ArrayList<Map<String, String>>();
                    List<CustomField> configList = new ArrayList<>();
                    // The collections are put into configMap before they are filled, so the map
                    // holds the same instances. A section that is empty or absent leaves its
                    // collection empty, never null.
                    configMap.put("projectlist", projectlist);
                    configMap.put("typeList", typeList);
                    configMap.put("typeMap", typeMap);
                    // Callers read this list under "unitList", not under the local variable's
                    // name.
                    configMap.put("unitList", democraticList);
                    configMap.put("configList", configList);
                    JSONObject object = responseObj.getJSONObject("Result");
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(object, "configList"))) {
                        configList.addAll(JSON.parseArray(object.getString("configList"), CustomField.class));
                    }
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(object, "projectlist"))) {
                        JSONArray jsonArray = object.getJSONArray("projectlist");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each array element is taken back as JSON text and parsed into a flat
                            // Map<String, String>.
                            projectlist.add(JSON.parseObject(jsonArray.getString(i),
                                    new TypeReference<Map<String, String>>() {
                                    }));
                        }
                    }
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(object, "typeList"))) {
                        JSONArray jsonArray = object.getJSONArray("typeList");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            typeList.add(JSON.parseObject(jsonArray.getString(i),
                                    new TypeReference<Map<String, String>>() {
                                    }));
                        }
                    }
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(object, "typeMap"))) {
                        typeMap.putAll(JSON.parseObject(object.getString("typeMap"),
                                new TypeReference<Map<String, String>>() {
                                }));
                    }
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(object, "unitList"))) {
                        JSONArray jsonArray =
                                object.getJSONArray("unitList");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            democraticList.add(JSON.parseObject(jsonArray.getString(i),
                                    new TypeReference<Map<String, String>>() {
                                    }));
                        }
                    }
                    callback.onItem(106, configMap);
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                // onItem is called inside the try, so an exception thrown by the callback itself
                // also lands here and triggers onFailure.
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Loads type names and the process list per type. configList is the only optional section.
     */
    private class TypeProcessTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public TypeProcessTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                JSONObject responseObj = parseResponse(response, 0);
                if ("true".equals(responseObj.getString("Succeed"))) {
                    Map<String, Object> result = new HashMap<String, Object>();
                    JSONObject object = responseObj.getJSONObject("Result");
                    Map<String, String> typeMap = new HashMap<String, String>();
                    Map<String, List<String>> processMap = new HashMap<String, List<String>>();
                    List<CustomField> configList = new ArrayList<>();
                    result.put("typeMap", typeMap);
                    result.put("processMap", processMap);
                    result.put("configList", configList);
                    if (!TextUtils.isEmpty(object.getString("configList"))) {
                        configList.addAll(JSON.parseArray(object.getString("configList"), CustomField.class));
                    }
                    // Unlike configList, typeList and processMap are required. If either is
                    // missing, iteration fails and the task reports query_failed.
                    JSONArray typeList = object.getJSONArray("typeList");
                    for (int i = 0; i < typeList.size(); i++) {
                        JSONObject item = typeList.getJSONObject(i);
                        // Keyed by _id. If two entries share an _id, the later one's typeName
                        // wins.
                        typeMap.put(item.getString("_id"), item.getString("typeName"));
                    }
                    Map<String, String> mapTmp = JSON.parseObject(object.getString("processMap"),
                            new TypeReference<Map<String, String>>() {
                            });
                    Iterator<Map.Entry<String, String>> iterator = mapTmp.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        // Each processMap value is itself a JSON array in text form. For example,
                        // "[\"p1\",\"p2\"]" becomes the list ["p1","p2"].
                        processMap.put(entry.getKey(), JSON.parseArray(entry.getValue(), String.class));
                    }
                    callback.onItem(106, result);
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Sends a delete request and reports a success or failure message instead of data.
     */
    private class DeleteTask2 implements Runnable {

        private RequestParams params;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams params, IndexedCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String response;
            try {
                response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                // The response is parsed directly instead of through parseResponse, so the "Tip"
                // field is read from the top-level object.
                JSONObject jsonObject = JSON.parseObject(response);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // A server-supplied Tip is shown in preference to the generic delete_failed
                    // text. An exception always falls back to the generic text.
                    String failedTip = jsonObject.getString("Tip");
                    callback.onFailure(107,
                            TextUtils.isEmpty(failedTip) ? CommonUtils.getContext2().getResources()
                                    .getString(R.string.delete_failed) : failedTip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Loads a contract page. Each contract is enriched with its first salesperson, its department,
     * and comma-joined type names, and the invoice total is added when present.
     */
    private class ContractListTask3 implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public ContractListTask3(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                JSONObject responseObj = parseResponse(response, 0);
                if ("true".equals(responseObj.getString("Succeed"))) {
                    JSONObject obj = responseObj.getJSONObject("Result");
                    Map<String, Object> result = new HashMap<String, Object>();
                    List<Contract> contracts = new ArrayList<>();
                    List<String> tabNames = new ArrayList<String>();
                    // Readers of this map must use the key exactly as spelled, "contrats". The
                    // sibling tasks use the same key.
                    result.put("contrats", contracts);
                    result.put("tabNames", tabNames);
                    result.put("total", obj.getIntValue("total"));
                    // typeMap must be present whenever list is non-empty. Without it the lookups
                    // below fail and the whole query reports query_failed.
                    Map<String, String> typeMap = JSON.parseObject(obj.getString("typeMap"),
                            new TypeReference<Map<String, String>>() {
                            });
                    // Summary lines are built only inside this branch, so an empty list returns an
                    // empty tabNames even if totals are present.
                    if (!TextUtils.isEmpty(obj.getString("list"))) {
                        MemberDao dao = new MemberDao(CommonUtils.getContext2());
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        contracts.addAll(JSON.parseArray(obj.getString("list"),
                                Contract.class));
                        StringBuilder typeNames;
                        for (Contract contract : contracts) {
                            // Only the first sales id is resolved to a member; the rest of
                            // salesList is ignored here.
                            if (contract.getSalesList().size() != 0) {
                                contract.setMember(dao.getMemberById(contract.getSalesList().get(0)));
                            }
                            contract.setDepartment(departmentDao.findById(contract.getDepartmentId()));
                            typeNames = new StringBuilder();
                            for (int i = 0; i < contract.getTypeList().size(); i++) {
                                // Type names are joined with commas and the trailing comma is
                                // dropped below. With typeList ["a","b"] and typeMap {a: X, b: Y},
                                // the result is "X,Y". An id missing from typeMap is appended as
                                // "null".
                                typeNames.append(typeMap.get(contract.getTypeList().get(i))).append(",");
                            }
                            if (!TextUtils.isEmpty(typeNames)) {
                                typeNames.deleteCharAt(typeNames.length() - 1);
                            }
                            contract.setTypeName(typeNames.toString());
                        }
                        if (!TextUtils.isEmpty(obj.getString("billTotalMoney"))) {
                            tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.invoice_amount_total)
                                    + CommonUtils.formatTwoDecimals(obj.getDouble("billTotalMoney"))
                                    + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                        }
                    }

                    callback.onItem(106, result);
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }

    /**
     * Loads a contract page with the received or paid total, depending on FUND_DIRECTION.
     */
    private class ContractReceivedTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public ContractReceivedTask(RequestParams params,
                                    IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                JSONObject responseObj = parseResponse(response, 0);
                if ("true".equals(responseObj.getString("Succeed"))) {
                    JSONObject obj = responseObj.getJSONObject("Result");
                    Map<String, Object> result = new HashMap<String, Object>();
                    List<Contract> contracts = new ArrayList<>();
                    List<String> tabNames = new ArrayList<String>();
                    result.put("contrats", contracts);
                    result.put("tabNames", tabNames);
                    result.put("total", obj.getIntValue("total"));
                    Map<String, String> typeMap = JSON.parseObject(obj.getString("typeMap"),
                            new TypeReference<Map<String, String>>() {
                            });
                    if (!TextUtils.isEmpty(obj.getString("list"))) {
                        MemberDao dao = new MemberDao(CommonUtils.getContext2());
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        contracts.addAll(JSON.parseArray(obj.getString("list"),
                                Contract.class));
                        for (Contract contract : contracts) {
                            if (contract.getSalesList().size() != 0) {
                                contract.setMember(dao.getMemberById(contract.getSalesList().get(0)));
                            }
                            contract.setDepartment(departmentDao.findById(contract.getDepartmentId()));
                            // Unlike ContractListTask3, each contract has a single typeId, so no
                            // joining is needed.
                            contract.setTypeName(typeMap.get(contract.getTypeId()));
                        }
                        if (!TextUtils.isEmpty(obj.getString("checkinTotalAmount"))) {
                            // FUND_DIRECTION "1" selects the received wording and "2" the paid
                            // wording. Any other value adds no summary line.
                            if ("1".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.received_amount_total)
                                        + CommonUtils.formatTwoDecimals(obj.getDoubleValue("checkinTotalAmount"))
                                        + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                            } else if ("2".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.paid_amount_total)
                                        + CommonUtils.formatTwoDecimals(obj.getDoubleValue("checkinTotalAmount"))
                                        + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                            }
                        }
                    }

                    callback.onItem(106, result);
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Loads planned-payment contracts together with otherConfig and up to two summary lines: the
     * planned total and the check-in total.
     */
    private class ContractPlanTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public ContractPlanTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                JSONObject responseObj = parseResponse(response, 0);
                if ("true".equals(responseObj.getString("Succeed"))) {
                    JSONObject obj = responseObj.getJSONObject("Result");
                    Map<String, Object> result = new HashMap<String, Object>();
                    List<Contract> contracts = new ArrayList<>();
                    List<String> tabNames = new ArrayList<String>();
                    Map<String, Integer> otherConfig = new HashMap<String, Integer>();
                    result.put("contrats", contracts);
                    result.put("tabNames", tabNames);
                    result.put("otherConfig", otherConfig);
                    result.put("total", obj.getIntValue("total"));
                    Map<String, String> typeMap = JSON.parseObject(obj.getString("typeMap"),
                            new TypeReference<Map<String, String>>() {
                            });
                    // otherConfig is optional. When it is absent, the map stays empty rather than
                    // null.
                    if (!TextUtils.isEmpty(obj.getString("otherConfig"))) {
                        otherConfig.putAll(JSON.parseObject(obj.getString("otherConfig"),
                                new TypeReference<Map<String, Integer>>() {
                                }));
                    }
                    if (!TextUtils.isEmpty(obj.getString("list"))) {
                        MemberDao dao = new MemberDao(CommonUtils.getContext2());
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        contracts.addAll(JSON.parseArray(obj.getString("list"),
                                Contract.class));
                        for (Contract contract : contracts) {
                            if (contract.getSalesList().size() != 0) {
                                contract.setMember(dao.getMemberById(contract.getSalesList().get(0)));
                            }
                            contract.setDepartment(departmentDao.findById(contract.getDepartmentId()));
                            contract.setTypeName(typeMap.get(contract.getTypeId()));
                        }
                        // The planned total is added before the check-in total, so it is always
                        // the first entry in tabNames when both exist.
                        if (!TextUtils.isEmpty(obj.getString("planTotalAmount"))) {
                            if ("1".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.planned_receipt_amount_total)
                                        + CommonUtils.formatTwoDecimals(obj.getDoubleValue("planTotalAmount"))
                                        + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                            } else if ("2".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.planned_payment_amount_total)
                                        + CommonUtils.formatTwoDecimals(obj.getDoubleValue("planTotalAmount"))
                                        + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                            }

                        }
                        if (!TextUtils.isEmpty(obj.getString("checkinTotalAmount"))) {
                            // the check-in total is only shown when the flag is not 1
                            if ("1".equals(params.getString(ApiKeys.FUND_DIRECTION))
                                    && params.getInt(ApiKeys.CHECKIN_FLAG) != 1) {
                                tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.received_total)
                                        + CommonUtils.formatTwoDecimals(obj.getDoubleValue("checkinTotalAmount"))
                                        + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                            } else if ("2".equals(params.getString(ApiKeys.FUND_DIRECTION))
                                    && params.getInt(ApiKeys.CHECKIN_FLAG) != 1) {
                                tabNames.add(CommonUtils.getContext2().getResources().getString(R.string.paid_total)
                                        + CommonUtils.formatTwoDecimals(obj.getDoubleValue("checkinTotalAmount"))
                                        + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                            }
                        }
                    }

                    callback.onItem(106, result);
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Loads contracts with per-month planned amounts. It builds one multi-line text per contract
     * and one summary line per month, plus an optional delayed total.
     */
    private class ContractMonthlyTask implements Runnable {

        private RequestParams params;
        private IndexedCallback<Map<String, Object>> callback;

        public ContractMonthlyTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(params,
                        ServerConfig.webServiceUrl);
                JSONObject responseObj = parseResponse(response, 0);
                if ("true".equals(responseObj.getString("Succeed"))) {
                    JSONObject obj = responseObj.getJSONObject("Result");
                    Map<String, Object> result = new HashMap<String, Object>();
                    List<Contract> contracts = new ArrayList<>();
                    List<String> amountList = new ArrayList<String>();
                    result.put("contrats", contracts);
                    // The key is "amountMap", but the value is the List<String> of display lines
                    // built below.
                    result.put("amountMap", amountList);
                    // Unlike the other tasks, this stores the raw value rather than getIntValue,
                    // so it can be null or a non-Integer number.
                    result.put("total", obj.get("total"));
                    Map<String, String> typeMap = JSON.parseObject(obj.getString("typeMap"),
                            new TypeReference<Map<String, String>>() {
                            });
                    // monthList must be present whenever list is non-empty. Otherwise the loop
                    // below fails and the task reports query_failed.
                    List<String> monthList = JSON.parseArray(obj.getString("monthList"),
                            String.class);
                    if (!TextUtils.isEmpty(obj.getString("list"))) {
                        MemberDao dao = new MemberDao(CommonUtils.getContext2());
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        contracts.addAll(JSON.parseArray(obj.getString("list"),
                                Contract.class));

                        // The list is parsed twice: once into Contract objects and once as raw
                        // JSON, because the per-month amounts sit under month-name keys that
                        // Contract does not map. Both come from the same "list" text, so index i
                        // refers to the same entry in both.
                        JSONArray array = obj.getJSONArray("list");
                        String temp;
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < monthList.size(); j++) {
                                // A month missing from this item gives null, which StringBuilder
                                // appends as the text "null".
                                temp = item.getString(monthList.get(j));
                                sb.append(monthList.get(j)).append(CommonUtils.getContext2().getResources().getString(R.string.planned_receipt))
                                        .append(temp).append(CommonUtils.getContext2().getResources().getString(R.string.yuan_newline));
                            }
                            if (!TextUtils.isEmpty(sb)) {
                                // Removes only the final character of the last
                                // R.string.yuan_newline suffix; the rest of that suffix stays. An
                                // empty monthList leaves sb empty, and the delete is skipped.
                                sb.delete(sb.length() - 1, sb.length());
                            }
                            Contract contract = contracts.get(i);
                            contract.setPlanMoneyString(sb.toString());
                            if (contract.getSalesList().size() != 0) {
                                contract.setMember(dao.getMemberById(contract.getSalesList().get(0)));
                            }
                            contract.setDepartment(departmentDao.findById(contract.getDepartmentId()));
                            contract.setTypeName(typeMap.get(contract.getTypeId()));
                        }
                        if (!TextUtils.isEmpty(obj.getString("amountMap"))) {
                            Map<String, Double> amountMap = JSON.parseObject(obj.getString("amountMap"),
                                    new TypeReference<Map<String, Double>>() {
                                    });
                            // Lines follow monthList order, and only months that also appear in
                            // amountMap get a line. Any other FUND_DIRECTION value adds nothing.
                            for (String monthName : monthList) {
                                if (amountMap.containsKey(monthName)) {
                                    if ("1".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                        amountList.add(monthName + CommonUtils.getContext2().getResources().getString(R.string.planned_receipt_total)
                                                + CommonUtils.formatTwoDecimals(amountMap.get(monthName))
                                                + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                                    } else if ("2".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                        amountList.add(monthName + CommonUtils.getContext2().getResources().getString(R.string.planned_payment_total)
                                                + CommonUtils.formatTwoDecimals(amountMap.get(monthName))
                                                + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                                    }
                                }
                            }
                            if (amountMap.containsKey("delayAmount")) {
                                if ("1".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                    // Inserted at index 0 after the month lines were added, so the
                                    // delayed total always comes first.
                                    amountList.add(0, CommonUtils.getContext2().getResources().getString(R.string.delayed_unreceived_total)
                                            + CommonUtils.formatTwoDecimals(amountMap.get("delayAmount"))
                                            + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                                } else if ("2".equals(params.getString(ApiKeys.FUND_DIRECTION))) {
                                    amountList.add(0, CommonUtils.getContext2().getResources().getString(R.string.delayed_unpaid_total)
                                            + CommonUtils.formatTwoDecimals(amountMap.get("delayAmount"))
                                            + CommonUtils.getContext2().getResources().getString(R.string.yuan));
                                }
                            }
                        }
                    }

                    callback.onItem(106, result);
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

}
