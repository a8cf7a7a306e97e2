package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.TaskFields;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runnables that each send one RequestParams and report the result through an IndexedCallback.
 * run() makes the request inline and calls back on the same thread, so the caller picks the
 * thread. Success is always reported with 106 and failure with 107. Any exception, including a
 * parse error or a null field, ends as the failure message. An exception thrown from onItem is
 * also caught, so a listener can get onFailure after onItem has already run.
 */
public class OkHttpGlideUrlLoader {
    public static OkHttpGlideUrlLoader instance = null;

    public interface Callback {
        void onSuccess(String jsonResult);
        void onFailure(String errorMessage);
    }

    private class ModifyTask5 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyTask5(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);
                // getString gives "true" for a JSON boolean true or the string "true". A missing
                // "Succeed" gives null and counts as failure.
                if ("true".equals(json.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class SetTask4 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetTask4(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Unlike the other tasks, this one posts to serverUrl rather than webServiceUrl.
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject json = parseResponse(rt, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class TaskListLoader implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<TaskFields>> callback;

        public TaskListLoader(RequestParams request, IndexedCallback<List<TaskFields>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    // A missing or empty "taskInfoList" is reported as a failure, not as an empty
                    // list. A literal "[]" is not empty text, so it yields success with an empty
                    // list.
                    if (!TextUtils.isEmpty(json.getString("taskInfoList"))) {
                        List<TaskFields> taskFields = JSON.parseArray(json.getString("taskInfoList"), TaskFields.class);
                        this.callback.onItem(106, taskFields);
                    } else {
                        this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }

                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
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
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.add_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.add_failed));
            }
        }
    }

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
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                // Parsed with JSON.parseObject directly instead of parseResponse, so the raw reply
                // must itself be a JSON object.
                JSONObject json = JSON.parseObject(rt);
                if ("true".equals(json.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // A non-empty "Tip" from the server replaces the local failure text, so the
                    // user sees the server's reason.
                    String tip = json.getString("Tip");
                    this.callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : tip);
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class CreateTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    // The new item's ID is the success payload, not a message.
                    this.callback.onItem(106, ServerDataSync.getStringOrEmpty(json, "ID"));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
            }
        }
    }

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
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class SetTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);
                if ("true".equals(json.getString("Succeed"))) {
                    this.callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Builds a table for the report type named by REPORT_TYPE. The map holds "data", a list of
     * rows whose first row is the header. It also holds "contractList", the parsed contracts
     * behind the rows, which is only filled for fuKuan and shouKuan. Every data and total row has
     * as many cells as the header. An unknown report type still succeeds, with both lists empty.
     */
    private class ReportLoader implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public ReportLoader(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }
        @Override
        public void run() {
            try {
                String rt = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject json = parseResponse(rt, 0);

                if ("true".equals(json.getString("Succeed"))) {
                    // A missing "Result" leaves json2 null, so the first getString on it throws
                    // and the report fails.
                    JSONObject json2 = json.getJSONObject("Result");
                    Map<String, Object> map = new HashMap<String, Object>();

                    List<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
                    List<Contract> contractList = new ArrayList<Contract>();

                    // Both lists are put in the map before they are filled and are filled in
                    // place.
                    map.put("data", list);
                    map.put("contractList", contractList);

                    if ("fuKuan".equals(request.getString(ApiKeys.REPORT_TYPE))) {
                        MemberDao dao = new MemberDao(CommonUtils.getContext2());
                        //首行
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.contract_name_number));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.owner_2));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.total_amount_1));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.paid_amount));
                        list.add(arrayList);
                        // Without "contractMap", only the header row is produced and there is no
                        // total row.
                        if (!TextUtils.isEmpty(json2.getString("contractMap"))) {
                            JSONObject json3 = json2.getJSONObject("contractMap");
                            if (!TextUtils.isEmpty(json3.getString("fkList"))) {
                                List<Contract> list2 = JSON.parseArray(json3.getString("fkList"), Contract.class);
                                contractList.addAll(list2);
                                for (Contract contract: list2) {
                                    ArrayList<String> arrayList1 = new ArrayList<String>();
                                    arrayList1.add(contract.getContractName() + "/" + contract.getContractNo());

                                    // Only the first sales entry is shown as owner. If
                                    // getMemberById yields null, the name call throws and the
                                    // whole report fails. An empty display name shows the
                                    // former-employee text.
                                    if (contract.getSalesList().size() != 0) {
                                        Member member = dao.getMemberById(contract.getSalesList().get(0));
                                        arrayList1.add(TextUtils.isEmpty(member.getDisplayname()) ? CommonUtils.getContext2().getResources().getString(R.string.former_employee) : member.getDisplayname());
                                    } else {
                                        arrayList1.add("");
                                    }

                                    // Amounts are parsed as double and formatted with the
                                    // default-locale number format. In an English locale
                                    // "12345.6789" becomes "12,345.679". Empty text gives a blank
                                    // cell, and non-numeric text throws and fails the report.
                                    arrayList1.add(TextUtils.isEmpty(contract.getTotalContractMoney()) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(contract.getTotalContractMoney()) ));
                                    arrayList1.add(TextUtils.isEmpty(contract.getTotalCheckinMoney()) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(contract.getTotalCheckinMoney())));

                                    list.add(arrayList1);
                                }
                            }

                            // The total row has the label, a blank owner cell, then the server's
                            // totals, so its four cells line up with the header.
                            ArrayList<String> arrayList1 = new ArrayList<String>();
                            arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.total_));
                            arrayList1.add("");
                            arrayList1.add(TextUtils.isEmpty(json3.getString("fkTotalContractMoney")) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(json3.getString("fkTotalContractMoney"))));
                            arrayList1.add(TextUtils.isEmpty(json3.getString("fkTotalCheckinMoney")) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(json3.getString("fkTotalCheckinMoney"))));

                            list.add(arrayList1);

                        }

                    } else if ("shouKuan".equals(request.getString(ApiKeys.REPORT_TYPE))) {
                        MemberDao dao = new MemberDao(CommonUtils.getContext2());
                        //首行
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.contract_name_number));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.owner_2));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.contract_status_));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.total_amount_1));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.invoice_amount_));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.received_amount));
                        list.add(arrayList);

                        if (!TextUtils.isEmpty(json2.getString("contractMap"))) {
                            JSONObject json3 = json2.getJSONObject("contractMap");
                            if (!TextUtils.isEmpty(json3.getString("skList"))) {
                                List<Contract> list2 = JSON.parseArray(json3.getString("skList"), Contract.class);
                                contractList.addAll(list2);
                                for (Contract contract: list2) {
                                    ArrayList<String> arrayList1 = new ArrayList<String>();
                                    arrayList1.add(contract.getContractName() + "/" + contract.getContractNo());

                                    if (contract.getSalesList().size() != 0) {
                                        Member member = dao.getMemberById(contract.getSalesList().get(0));
                                        arrayList1.add(TextUtils.isEmpty(member.getDisplayname()) ? CommonUtils.getContext2().getResources().getString(R.string.former_employee) : member.getDisplayname());
                                    } else {
                                        arrayList1.add("");
                                    }


                                    // Status codes 1 to 4 map to labels. Any other value leaves a
                                    // blank cell, so the column count still holds.
                                    if (contract.getStatus() == 1) {
                                        //未签约
                                        arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.unsigned));
                                    } else if (contract.getStatus() == 2) {
                                        //已签约
                                        arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.signed));
                                    } else if (contract.getStatus() == 3) {
                                        //已关闭
                                        arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.closed));
                                    } else if (contract.getStatus() == 4) {
                                        //已作废
                                        arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.invalid));
                                    } else {
                                        arrayList1.add("");
                                    }

                                    arrayList1.add(TextUtils.isEmpty(contract.getTotalContractMoney()) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(contract.getTotalContractMoney()) ));
                                    // getBillAmount is formatted with no empty check, unlike the
                                    // two amounts beside it.
                                    arrayList1.add(DecimalFormat.getInstance().format(contract.getBillAmount()));
                                    arrayList1.add(TextUtils.isEmpty(contract.getTotalCheckinMoney()) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(contract.getTotalCheckinMoney())));

                                    list.add(arrayList1);
                                }
                            }

                            // Two blanks fill the owner and status columns, so the totals line up
                            // under the six-column header.
                            ArrayList<String> arrayList1 = new ArrayList<String>();
                            arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.total_));
                            arrayList1.add("");
                            arrayList1.add("");
                            arrayList1.add(TextUtils.isEmpty(json3.getString("skTotalContractMoney")) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(json3.getString("skTotalContractMoney"))));
                            arrayList1.add(TextUtils.isEmpty(json3.getString("skTotalBillMoney")) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(json3.getString("skTotalBillMoney"))));
                            arrayList1.add(TextUtils.isEmpty(json3.getString("skTotalCheckinMoney")) ? "" : DecimalFormat.getInstance().format(Double.parseDouble(json3.getString("skTotalCheckinMoney"))));


                            list.add(arrayList1);

                        }

                    } else if ("workTime".equals(request.getString(ApiKeys.REPORT_TYPE))) {
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());

                        ArrayList<String> workTypes = new ArrayList<String>();
                        Map<String, ArrayList<String>> deptMap = new HashMap<String, ArrayList<String>>();
                        // timeMap keys are plain concatenations. A cell uses department ID +
                        // member ID + work type, a row total uses department ID + member ID, and a
                        // column total uses the work type alone. For department "d1", member "m7"
                        // and type "Dev", the cell key is "d1m7Dev".
                        Map<String, Double> timeMap = new HashMap<String, Double>();

                        if (!TextUtils.isEmpty(json2.getString("workTypes"))) {
                            List<String> list2 =  JSON.parseArray(json2.getString("workTypes"), String.class);
                            workTypes.addAll(list2);
                        }

                        if (!TextUtils.isEmpty(json2.getString("deptMap"))) {
                            Map<String, ArrayList<String>> map2 = JSON.parseObject(json2.getString("deptMap"),new TypeReference<Map<String, ArrayList<String>>>(){});
                            deptMap.putAll(map2);
                        }

                        if (!TextUtils.isEmpty(json2.getString("timeMap"))) {
                            Map<String, Double> map3 = JSON.parseObject(json2.getString("timeMap"),new TypeReference<Map<String, Double>>(){});
                            timeMap.putAll(map3);
                        }

                        //首行
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.employee_department));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.employee));

                        // There is one column per work type, in the order the server sent them.
                        // The cell and total loops below follow the same order.
                        for (String workType : workTypes) {
                            arrayList.add(workType);
                        }

                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.total_hours));


                        list.add(arrayList);

                        // Rows follow HashMap iteration over deptMap, so department order is not
                        // the server's. Members within a department keep their list order.
                        for (Map.Entry<String, ArrayList<String>> mapEntry : deptMap.entrySet()) {
                            String did = mapEntry.getKey();
                            ArrayList<String> memList = mapEntry.getValue();

                            Department department = departmentDao.findById(did);

                            for (String memId : memList) {

                                Member member = memberDao.getMemberById(memId);

                                ArrayList<String> arrayList1 = new ArrayList<String>();

                                // If findById or getMemberById yields null, the name call throws
                                // and the whole report fails. An empty name falls back to a
                                // placeholder text.
                                arrayList1.add(TextUtils.isEmpty(department.getName()) ? CommonUtils.getContext2().getResources().getString(R.string.none) : department.getName());

                                arrayList1.add(TextUtils.isEmpty(member.getDisplayname()) ? CommonUtils.getContext2().getResources().getString(R.string.former_employee) : member.getDisplayname());

                                for (String workType : workTypes) {
                                    if (timeMap.containsKey(did + memId +workType)) {
                                        // Hours are printed by Double concatenation, not through
                                        // DecimalFormat, so 8 shows as "8.0".
                                        arrayList1.add(timeMap.get(did + memId + workType) + "");
                                    } else {
                                        arrayList1.add("");
                                    }
                                }

                                arrayList1.add(timeMap.containsKey(did + memId) ? timeMap.get(did+memId) + "" : "");

                                list.add(arrayList1);
                            }
                        }

                        ArrayList<String> arrayList1 = new ArrayList<String>();
                        arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.total_));
                        arrayList1.add("");

                        for (String workType : workTypes) {
                            if (timeMap.containsKey(workType)) {
                                arrayList1.add(timeMap.get(workType) + "");
                            } else {
                                arrayList1.add("");
                            }
                        }

                        // The grand total is the server's "workTime" text as given, unformatted.
                        arrayList1.add(!TextUtils.isEmpty(json2.getString("workTime")) ? json2.getString("workTime") : "");
                        list.add(arrayList1);

                    } else if ("cost".equals(request.getString(ApiKeys.REPORT_TYPE))) {
                        Map<String, String> lcbxMap = new HashMap<String, String>();
                        List<Map<String, String>> templateList = new ArrayList<Map<String, String>>();

                        if (!TextUtils.isEmpty(json2.getString("liuChengBXMap"))) {
                            Map<String, String> lcbxMap2 = JSON.parseObject(json2.getString("liuChengBXMap"), new TypeReference<Map<String, String>>() {});
                            lcbxMap.putAll(lcbxMap2);
                        }

                        if (!TextUtils.isEmpty(json2.getString("templateIDs2"))) {
                            // Each template entry supplies an id and a tempName. Rows keep the
                            // array order.
                            JSONArray arr = json2.getJSONArray("templateIDs2");
                            for (int i=0; i< arr.size(); i++) {
                                Map<String, String> arrayList = new HashMap<String, String>();
                                JSONObject json3 = arr.getJSONObject(i);
                                arrayList.put("id", json3.getString("id"));
                                arrayList.put("tempName", json3.getString("tempName"));
                                templateList.add(arrayList);
                            }
                        }

                        //首行
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.process_));
                        arrayList.add(CommonUtils.getContext2().getResources().getString(R.string.amount));
                        list.add(arrayList);

                        for (final Map<String, String> arr: templateList) {
                            ArrayList<String> arrayList1 = new ArrayList<String>();
                            arrayList1.add(arr.get("tempName"));
                            // The amount is looked up by template id in liuChengBXMap and shown as
                            // raw text. A template without an entry gets a blank cell.
                            arrayList1.add(lcbxMap.containsKey(arr.get("id")) ? lcbxMap.get(arr.get("id")) : "");
                            list.add(arrayList1);
                        }

                        ArrayList<String> arrayList1 = new ArrayList<String>();
                        arrayList1.add(CommonUtils.getContext2().getResources().getString(R.string.total_));
                        // The total is the server's "baoXiao" text as given.
                        arrayList1.add(!TextUtils.isEmpty(json2.getString("baoXiao")) ? json2.getString("baoXiao") : "");
                        list.add(arrayList1);

                    }

                    this.callback.onItem(106, map);

                } else {
                    this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.get_failed));
                }

            } catch (Exception e) {
                this.callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.get_failed));
            }

        }
    }

}
