package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.Approval;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.CRMTeamFollowComment;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.CallRecord;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.CrmTask;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.FollowWay;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Nested tasks that run requests and report results to callbacks for CRM and contact data.
public class WorkOrderApi {
    /**
     * Shared instance field; nothing in this class assigns it.
     */
    public static WorkOrderApi instance;

    public interface Callback {
        void onFailure(String msg);
        void onSuccess(String msg);
    }

    /**
     * Saves a contact and, on success, reports a CRMContact built from the request parameters, not
     * from the response. The server's reply is only checked for Succeed and Reason, so the
     * reported contact holds exactly what was sent.
     */
    private class  ModifyContactTask implements Runnable {
        private RequestParams  request;
        private IndexedCallback< CRMContact> callback;

        public ModifyContactTask(RequestParams request, IndexedCallback< CRMContact> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject data = parseResponse(response, 0);
                if ("true".equals(data.getString("Succeed"))) {
                    CRMContact contact =  new CRMContact();
                    contact.setTypeId(request.getString(ApiKeys.KEY_TYPE_ID));
                    contact.setTagId(request.getString(ApiKeys.KEY_TAG_ID));
                    contact.set_id(request.getString("ID"));
                    contact.setName(request.getString("Name"));
                    // The sex parameter must be an Integer. Any other type throws here, and the
                    // catch reports it as a plain modify failure.
                    contact.setSex((Integer) request.get(ApiKeys.KEY_SEX));
                    contact.setMobileData((List) request.get("Mobile"));
                    contact.setEmailData((List) request.get("Email"));
                    contact.setAge(request.getString(ApiKeys.KEY_AGE));
                    contact.setJob( request.getString(ApiKeys.KEY_JOB));
                    contact.setWeixin( request.getString(ApiKeys.KEY_WEIXIN));
                    contact.setQq( request.getString(ApiKeys.KEY_QQ));
                    contact.setPersonalHobby( request.getString(ApiKeys.KEY_PERSONAL_HOBBY));
                    contact.setBirthday( request.getString(ApiKeys.KEY_BIRTHDAY));
                    contact.setState(request.getInt("State"));
                    contact.setLabelList((List) request.get(ApiKeys.KEY_LABEL_LIST));
                    contact.setWorkAddress( request.getString(ApiKeys.KEY_WORK_ADDRESS));
                    contact.setHouseAddress( request.getString(ApiKeys.KEY_HOUSE_ADDRESS));
                    contact.setFamilyRemark( request.getString(ApiKeys.KEY_FAMILY_REMARK));
                    contact.setRemark( request.getString("Remark"));
                    contact.setConfigMap( (Map) request.get(ApiKeys.KEY_CONFIG_MAP));
                    // Every task reports success with index 106 and failure with 107, so callers
                    // can tell the outcome by the index alone.
                    callback.onItem(106, contact);
                } else {
                    // Server reasons 402, 501 and 502 get their own messages. Any other reason,
                    // including a missing one, falls back to the generic modify failure.
                    String reason = data.getString("Reason");
                    if ("402".equals(reason))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.customer_deleted));
                    else if ("501".equals(reason))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.phone_number_exists));
                    else if ("502".equals(reason))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.email_exists));
                    else
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                // Any exception in this run ends here, including send, parse and cast errors. The
                // caller then sees the generic message, not the cause.
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.modify_failed));
            }
        }
    }

    /**
     * Deletes an item and reports only a localized success or failure text. The server's reason is
     * not passed on.
     */
    private class DeleteTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject data = parseResponse(response, 0);
                if ("true".equals(data.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                } else
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Loads the contact field configuration. The result always holds both keys, "customFields" and
     * "contactFieldData", and each is left empty when the server sends nothing for it.
     */
    private class LoadContactFieldsTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public LoadContactFieldsTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject data = parseResponse(response, 0);
                if ("true".equals(data.getString("Succeed"))) {
                    Map<String, Object> result = new HashMap<>();
                    List<CustomField> customFields = new ArrayList<>();
                    Map<String, Map<String, String>> fieldDataMap = new HashMap<>();
                    result.put("customFields", customFields);
                    result.put("contactFieldData", fieldDataMap);
                    // TextUtils.isEmpty is true for both null and "", so a missing key and an
                    // empty string are treated alike.
                    if (!TextUtils.isEmpty(data.getString("contactCofigList"))) {
                        customFields.addAll(JSON.parseArray(data.getString("contactCofigList"), CustomField.class));
                    }
                    if (!TextUtils.isEmpty(data.getString("contactFieldData")))
                        fieldDataMap.putAll(JSON.parseObject(data.getString("contactFieldData"), new TypeReference<Map<String, Map<String, String>>>() {
                        }));
                    callback.onItem(106, result);
                } else
                    callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Unlike the other tasks, this one parses the raw response with JSON.parseObject instead of
     * going through parseResponse.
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
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject data =  JSON.parseObject(response);
                if ("true".equals(data.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.delete_success));
                } else{
                    // A non-empty Tip from the server is shown to the user as it is. Only an empty
                    // or missing Tip falls back to the local delete-failed text.
                    String tip = data.getString("Tip");
                    if (TextUtils.isEmpty(tip))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
                    else
                        callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class SetTask2  implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SetTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject data = parseResponse(response, 0);
                if ("true".equals(data.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext().getResources().getString(R.string.set_success));
                } else {
                    // A non-empty Message from the server is shown as it is. Otherwise the local
                    // set-failed text is used.
                    String message = data.getString("Message");
                    if (TextUtils.isEmpty(message))
                        message = CommonUtils.getContext().getResources().getString(R.string.set_failed);
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * Loads a customer's full detail into one map. Every key is always put, with an empty list,
     * empty map, "" or 1 as the default, so readers of the map need no null checks. Any exception,
     * such as a missing "Result" object, ends in the query-failed message.
     */
    private class LoadDetailTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public LoadDetailTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject data = parseResponse(response, 0);
                if ("true".equals(data.getString("Succeed"))) {
                    JSONObject o = data.getJSONObject("Result");
                    // One MemberDao serves every member lookup in this load. Followers, tasks,
                    // contracts, projects, logs, signs, approvals, products and work sheets all
                    // get their Member from it by user id.
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext());

                    Map<String, Object> result = new HashMap<>();
                    // getBooleanValue yields false when the key is absent, so both flags default
                    // to false.
                    result.put("isRemove", data.getBooleanValue("isRemove"));
                    result.put("isRole", data.getBooleanValue("isRole"));
                    if (!TextUtils.isEmpty(o.getString("typeName")))
                        result.put("typeName", o.getString("typeName"));
                    else
                        result.put("typeName", "");
                    if (!TextUtils.isEmpty(o.getString("tag")))
                        result.put("crmClient", JSON.parseObject(o.getString("tag"), CRMClient.class));
                    else
                        result.put("crmClient", new CRMClient());
                    if (!TextUtils.isEmpty(o.getString("assigneeList")))
                        result.put("assigneeList", JSON.parseArray(o.getString("assigneeList"), String.class));
                    else
                        result.put("assigneeList", new ArrayList<String>());
                    // classType and classify default to 1 when the server leaves them empty.
                    if (!TextUtils.isEmpty(o.getString("classType")))
                        result.put("classType", o.getIntValue("classType"));
                    else
                        result.put("classType", 1);
                    if (!TextUtils.isEmpty(o.getString("classify")))
                        result.put("classify", o.getIntValue("classify"));
                    else
                        result.put("classify", 1);
                    // Flattening goes one level deep, and a parent with children is dropped in
                    // favour of them. For example, [A, B{children: [B1, B2]}] becomes [A, B1, B2].
                    // getChildren() must not return null, or the whole load fails.
                    if (!TextUtils.isEmpty(o.getString("followTypeList"))) {
                        List<FollowWay> list = JSON.parseArray(o.getString("followTypeList"), FollowWay.class);
                        // A follow type with children is replaced by its children
                        List<FollowWay> data2 = new ArrayList<>();
                        for (FollowWay item : list) {
                            if (item.getChildren().size() == 0)
                                data2.add(item);
                            else {
                                data2.addAll(item.getChildren());
                            }
                        }
                        result.put("followTypeList", data2);
                    } else
                        result.put("followTypeList", new ArrayList<FollowWay>());
                    if (!TextUtils.isEmpty(o.getString("followWayList")))
                        result.put("followWayList", JSON.parseArray(o.getString("followWayList"), FollowWay.class));
                    else
                        result.put("followWayList", new ArrayList<FollowWay>());
                    // This block reads result.get("crmClient"), so the crmClient entry above must
                    // be put first. Moving it later would make the cast fail on a null entry.
                    if (!TextUtils.isEmpty(o.getString("configList"))) {
                        List<Object> customFields = new ArrayList<>();
                        List<CustomField> beans = (List<CustomField>) JSON.parseArray(o.getString("configList"), CustomField.class);
                        Map<String, Map<String, String>> configMap = ((CRMClient) result.get("crmClient")).getConfigMapNew();
                        // The region JSON is loaded once per detail load, whether or not any field
                        // needs it.
                        String jsonData = CommonUtils.getLinkageCityJson(CommonUtils.getContext());
                        for (CustomField item : beans) {
                            // Region fields get the province/city/district data as their field map
                            if (item.getFieldType() == 8) {
                                Map<String, String> fieldSourceMap = JSON.parseObject(item.getFieldSource(), new TypeReference<Map<String, String>>() {
                                });
                                if ("true".equals(fieldSourceMap.get("isShengshiqu"))) {
                                    fieldSourceMap.put("fieldMap", jsonData);
                                    item.setFieldSource(JSON.toJSONString(fieldSourceMap));
                                }
                            }
                            // Saved values are matched to fields by the field's _id. Only "value"
                            // and "tipTimeLimit" are copied, and fields with no saved entry keep
                            // their defaults.
                            Map<String, String> map = configMap.get(item.get_id());
                            if (map != null) {
                                item.setFieldValue(map.get("value"));
                                item.setTipTimeLimit(map.get("tipTimeLimit"));
                            }
                        }
                        customFields.addAll(CommonUtils.toMyCustomFieldListWithEdit(beans, 1, true));
                        result.put("crmField", customFields);
                    } else
                        result.put("crmField", new ArrayList<>());
                    if (!TextUtils.isEmpty(o.getString("newFieldData")))
                        result.put("newFieldData", JSON.parseObject(o.getString("newFieldData"), new TypeReference<Map<String, Map<String, String>>>() {
                        }));
                    else
                        result.put("newFieldData", new HashMap<String, Map<String, String>>());
                    // statusIds sets both which statuses are kept and their order. That is why a
                    // LinkedHashMap is used. For example, statusMap {a: x, b: y, c: z} with
                    // statusIds ["c", "a", "d"] gives {c: z, a: x}. If statusIds is empty, the
                    // result is empty even when statusMap has entries.
                    if (!TextUtils.isEmpty(o.getString("statusMap"))) {
                        // Keep only the statuses listed in statusIds, in that order
                        Map<String, String> map = new LinkedHashMap<>();
                        if (!TextUtils.isEmpty(o.getString("statusMap"))) {
                            Map<String, String> statusMap = JSON.parseObject(o.getString("statusMap"), new TypeReference<Map<String, String>>() {
                            });
                            if (!TextUtils.isEmpty(o.getString("statusIds"))) {
                                List<String> ids = JSON.parseArray(o.getString("statusIds"), String.class);
                                for (String id : ids) {
                                    if (statusMap.containsKey(id))
                                        map.put(id, statusMap.get(id));
                                }
                            }
                        }
                        result.put("statusMap", map);
                    } else
                        result.put("statusMap", new LinkedHashMap<String, String>());

                    if (!TextUtils.isEmpty(o.getString("modelList")))
                        result.put("modelList", JSON.parseArray(o.getString("modelList"), Integer.class));
                    else
                        result.put("modelList", new ArrayList<Integer>());

                    if (!TextUtils.isEmpty(o.getString("contactList"))) {
                        result.put("contactList", JSON.parseArray(o.getString("contactList"), CRMContact.class));
                    } else
                        result.put("contactList", new ArrayList<CRMContact>());
                    if (!TextUtils.isEmpty(o.getString("followList"))) {
                        List<CRMTeamFollowInfo> dataList = JSON.parseArray(o.getString("followList"), CRMTeamFollowInfo.class);
                        for (CRMTeamFollowInfo item : dataList) {
                            item.setMember(memberDao.getMemberById(item.getCreateUser()));
                            // getPlData() must be non-null for every follow item, because each
                            // comment also gets its Member resolved.
                            for (CRMTeamFollowComment comment : item.getPlData()) {
                                comment.setMember(memberDao.getMemberById(comment.getCreateUser()));
                            }
                        }
                        result.put("followList", dataList);
                    } else
                        result.put("followList", new ArrayList<CRMTeamFollowInfo>());
                    if (!TextUtils.isEmpty(o.getString("taskList"))) {
                        List<CrmTask> data2 = JSON.parseArray(o.getString("taskList"), CrmTask.class);
                        for (CrmTask crmTask : data2) {
                            crmTask.setMember(memberDao.getMemberById(crmTask.getCreator()));
                            // getPl() must be non-null for every task. plMember is only set when
                            // the pl creator is non-empty.
                            if (!TextUtils.isEmpty(crmTask.getPl().getCreator()))
                                crmTask.setPlMember(memberDao.getMemberById(crmTask.getPl().getCreator()));
                        }
                        result.put("taskList", data2);
                    } else
                        result.put("taskList", new ArrayList<CrmTask>());
                    // contractList1 and contractList2 are handled the same way and kept under
                    // separate keys.
                    if (!TextUtils.isEmpty(o.getString("contractList1"))) {
                        List<Contract> data2 = JSON.parseArray(o.getString("contractList1"), Contract.class);
                        for (Contract contract : data2) {
                            contract.setMember(memberDao.getMemberById(contract.getCreateUser()));
                        }
                        result.put("contractList1", data2);
                    } else
                        result.put("contractList1", new ArrayList<Contract>());
                    if (!TextUtils.isEmpty(o.getString("contractList2"))) {
                        List<Contract> data2 = JSON.parseArray(o.getString("contractList2"), Contract.class);
                        for (Contract contract : data2) {
                            contract.setMember(memberDao.getMemberById(contract.getCreateUser()));
                        }
                        result.put("contractList2", data2);
                    } else
                        result.put("contractList2", new ArrayList<Contract>());
                    if (!TextUtils.isEmpty(o.getString("projectList"))) {
                        List<Project> data2 = JSON.parseArray(o.getString("projectList"), Project.class);
                        for (Project project : data2) {
                            project.setManagerMember(memberDao.getMemberById(project.getProjectManager()));
                        }
                        result.put("projectList", data2);
                    } else
                        result.put("projectList", new ArrayList<Project>());

                    if (!TextUtils.isEmpty(o.getString("logList"))) {
                        List<LogInfo> customFields = JSON.parseArray(o.getString("logList"), LogInfo.class);
                        for (LogInfo info : customFields) {
                            info.setMember(memberDao.getMemberById(info.getCreator()));
                        }
                        result.put("logList", customFields);
                    } else
                        result.put("logList", new ArrayList<LogInfo>());

                    if (!TextUtils.isEmpty(o.getString("signList"))) {
                        List<SignInfo> customFields = JSON.parseArray(o.getString("signList"), SignInfo.class);
                        for (SignInfo info : customFields) {
                            info.setMember(memberDao.getMemberById(info.getSignUser()));
                        }
                        result.put("signList", customFields);
                    } else
                        result.put("signList", new ArrayList<SignInfo>());

                    if (!TextUtils.isEmpty(o.getString("approvalList"))) {
                        List<Approval> customFields = JSON.parseArray(o.getString("approvalList"), Approval.class);
                        for (Approval info : customFields) {
                            info.setMember(memberDao.getMemberById(info.getCreateUser()));
                        }
                        result.put("approvalList", customFields);
                    } else
                        result.put("approvalList", new ArrayList<Approval>());

                    if (!TextUtils.isEmpty(o.getString("productList"))) {
                        List<Asset> data2 = JSON.parseArray(o.getString("productList"), Asset.class);
                        for (Asset item : data2) {
                            item.setCreateMember(memberDao.getMemberById(item.getCreateUser()));
                        }
                        result.put("productList", data2);
                    } else
                        result.put("productList", new ArrayList<Asset>());

                    if (!TextUtils.isEmpty(o.getString("workSheetList"))) {
                        List<WorkSheet> data2 = JSON.parseArray(o.getString("workSheetList"), WorkSheet.class);
                        for (WorkSheet item : data2) {
                            // The member shown is the current user when one is set, and the
                            // creator otherwise.
                            item.setCreatorMember(memberDao.getMemberById(TextUtils.isEmpty(item.getCurrentUser()) ? item.getCreateUser() : item.getCurrentUser()));
                        }
                        result.put("workSheetList", data2);
                    } else
                        result.put("workSheetList", new ArrayList<WorkSheet>());

                    // The server key partPersonalrecordList is stored under a different result
                    // key, "sparePartRecords".
                    if (!TextUtils.isEmpty(o.getString("partPersonalrecordList"))) {
                        List<SparePartRecord> ppList = JSON.parseArray(o.getString("partPersonalrecordList"), SparePartRecord.class);
                        for (SparePartRecord item : ppList) {
                            item.setCreatorMember(memberDao.getMemberById(item.getCreateUser()));
                        }
                        result.put("sparePartRecords", ppList);
                    } else {
                        result.put("sparePartRecords", new ArrayList<SparePartRecord>());
                    }
                    // Each element wraps a CallRecord as a JSON string in callSheetInfo, plus a
                    // separate content field that is copied onto it. Every element needs a
                    // callSheetInfo. Otherwise callRecord is null, setContent throws, and the
                    // whole detail load reports query failure.
                    if (!TextUtils.isEmpty(o.getString("callSheetList"))) {
                        List<CallRecord>  list = new ArrayList<>();
                        JSONArray array = o.getJSONArray("callSheetList");
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            CallRecord callRecord = JSON.parseObject(item.getString("callSheetInfo"), CallRecord.class);
                            callRecord.setContent(item.getString("content"));
                            list.add(callRecord);
                        }
                        result.put("callSheetList", list);
                    } else {
                        result.put("callSheetList", new ArrayList<CallRecord>());
                    }
                    if (!TextUtils.isEmpty(o.getString("tabList"))) {
                        result.put("tabList", JSON.parseArray(o.getString("tabList"), ExtraUrlInfo.class));
                    } else
                        result.put("tabList", new ArrayList<ExtraUrlInfo>());
                    callback.onItem(106, result);
                } else {
                    // Server reasons 402, 403 and 404 map to customer-not-found, no-permission and
                    // template-not-found. Anything else gives the generic query failure.
                    String reason = data.getString("Reason");
                    if ("402".equals(reason))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.crm_customer_not_exist));
                    else if ("403".equals(reason))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.no_view_permission));
                    else if ("404".equals(reason))
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.crm_template_not_exist));
                    else
                        callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext().getResources().getString(R.string.query_failed));
            }
        }
    }

}
