package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.AssetBill;
import com.telbetia.android.resource.CallRecord;
import com.telbetia.android.resource.ContractIncomeInfo;
import com.telbetia.android.resource.InventoryBillsComment;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheetVisitDetailClass;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.main.data.request.RequestParams;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Background tasks of the WorkOrderApi class that send requests to the server and pass the
// parsed replies to callbacks, with code 106 on success and 107 on failure.
// parseResponse(String, int) is declared in another part of this class.
public class WorkOrderApi {

    public static WorkOrderApi instance;


    public interface Callback {
        void onSuccess(String data);

        void onFailure(String error);
    }


    private class CallRecordsTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private CallRecordsTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                // Succeed is compared as text. Both a boolean true and the string "true" pass, and
                // a missing value takes the failure branch.
                if ("true".equals(object.getString("Succeed"))) {
                    Map<String, Object> resultMap = new HashMap<>();
                    List<CallRecord> recordList = new ArrayList<>();
                    boolean isCall = false;
                    String A6url = "";
                    // Result is tested as a string, so a missing or empty Result still counts as
                    // success. The map then carries an empty list, false and "".
                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject jsonObject = object.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            for (int ia = 0; ia < array.size(); ia++) {
                                JSONObject data = array.getJSONObject(ia);
                                // Each record is parsed from the nested callSheetInfo text. Its
                                // content is taken from the outer list entry instead.
                                CallRecord callRecord = JSON.parseObject(data.getString("callSheetInfo"), CallRecord.class);
                                callRecord.setContent(data.getString("content"));
                                recordList.add(callRecord);
                            }
                        }
                        // A missing isCall reads as false, and a missing or empty A6url stays "".
                        isCall = jsonObject.getBooleanValue("isCall");
                        if (!TextUtils.isEmpty(jsonObject.getString("A6url"))) {
                            A6url = jsonObject.getString("A6url");
                        }
                    }
                    // All three keys are always present on success, so callers can read them
                    // without checking for their presence.
                    resultMap.put("callRecords", recordList);
                    resultMap.put("isCall", isCall);
                    resultMap.put("A6url", A6url);
                    // onItem runs inside the try, so an exception thrown by the callback itself
                    // leads to an onFailure call after onItem.
                    callback.onItem(106, resultMap);
                } else {
                    // The server's Tip is shown when present. Otherwise the query_failed resource
                    // text is used.
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }


    private class VisitDetailListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<WorkSheetVisitDetailClass>> callback;

        private VisitDetailListTask(RequestParams request, IndexedCallback<List<WorkSheetVisitDetailClass>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<WorkSheetVisitDetailClass> allVisitDetail = new ArrayList<>();
                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject jsonObject = object.getJSONObject("Result");
//                        有值则处理
                        if (!TextUtils.isEmpty(jsonObject.getString("visitDataList"))) {
                            JSONArray array = jsonObject.getJSONArray("visitDataList");//得到所有的回访记录
                            for (int j = 0; j < array.size(); j++) {
                                JSONArray visitList = array.getJSONObject(j).getJSONArray("callVisitList");//得到所有的回访工单
                                WorkSheetVisitDetailClass workSheet = new WorkSheetVisitDetailClass();//一条回访工单
                                List<CustomFieldData> callVisitList = new ArrayList<>();
                                for (int i = 0; i < visitList.size(); i++) {
                                    JSONObject data = visitList.getJSONObject(i);
                                    //                                等于10则为标题
                                    if (!TextUtils.isEmpty(data.getString("fieldType"))
                                            && "10".equals(data.getString("fieldType"))) {
                                        // fieldType "10" becomes a title row. typeName serves as
                                        // both the id and the key, and name serves as the label.
                                        callVisitList.add(CustomFieldFactory.newTitleData(
                                                0,
                                                data.getString("typeName"),
                                                data.getString("typeName"),
                                                data.getString("name"),
                                                true
                                        ));
                                    } else if (!TextUtils.isEmpty(data.getString("fieldType")) &&
                                            "12".equals(data.getString("fieldType"))) {
                                        List<UploadFileBean> showFileInfos = new ArrayList<>();
                                        if (!TextUtils.isEmpty(data.getString("content"))) {
                                            // An attachment's content is a JSON array of files.
                                            // Empty content gives an attachment row with no files.
                                            showFileInfos.addAll(JSON.parseArray(data.getString("content"), UploadFileBean.class));
                                        }
                                        callVisitList.add(CustomFieldFactory.newAttachmentData(
                                                0,
                                                data.getString("typeName"),
                                                data.getString("typeName"),
                                                data.getString("name"),
                                                showFileInfos,
                                                CommonUtils.getColorById(R.color.normalGrey1),
                                                true
                                        ));
                                    } else if (!TextUtils.isEmpty(data.getString("fieldType")) && "15".equals(data.getString("fieldType"))) {
//                                        物流
                                        List<LogisiticsInfo> logisiticsInfos = new ArrayList<>();
                                        if (!TextUtils.isEmpty(data.getString("content"))) {
                                            logisiticsInfos = JSON.parseArray(data.getString("content"), LogisiticsInfo.class);
                                        }
                                        // Logistics rows always use the id "logistics" instead of
                                        // typeName. Their content is re-serialised from the parsed
                                        // list, so empty content becomes "[]".
                                        callVisitList.add(CustomFieldFactory.newCompactTitleData(
                                                0,
                                                "logistics",
                                                data.getString("typeName"),
                                                data.getString("name"),
                                                JSON.toJSONString(logisiticsInfos),
                                                "",
                                                CommonUtils.getColorById(R.color.normalGrey),
                                                true));
                                    } else {
                                        callVisitList.add(CustomFieldFactory.newCompactTitleData(
                                                0,
                                                data.getString("typeName"),
                                                data.getString("typeName"),
                                                data.getString("name"),
                                                data.getString("content"),
                                                "",
                                                CommonUtils.getColorById(R.color.normalGrey),
                                                true
                                        ));
                                        // A visitLevel field also adds a second row after its own
                                        // row. That row has the id visitLevel1, its label from the
                                        // secondary_evaluation resource, and its value from
                                        // content2.
                                        if ("visitLevel".equals(data.getString("typeName"))) {
                                            callVisitList.add(CustomFieldFactory.newCompactTitleData(
                                                    0,
                                                    "visitLevel1",
                                                    "visitLevel1",
                                                    CommonUtils.getAppContext().getResources().getString(R.string.secondary_evaluation),
                                                    data.getString("content2"),
                                                    "",
                                                    CommonUtils.getColorById(R.color.normalGrey),
                                                    true
                                            ));
                                        }
                                    }

                                }
                                workSheet.setCallVisitList(callVisitList);
                                // The visit time and user come from the outer record, not from its
                                // field list. A record whose callVisitList is empty still produces
                                // an entry with no fields.
                                workSheet.setCallVisitTime(array.getJSONObject(j).getString("callVisitTime"));
                                workSheet.setCallVisitUser(array.getJSONObject(j).getString("callVisitUser"));
                                workSheet.setCallVisitUserName(array.getJSONObject(j).getString("callVisitUserName"));
                                allVisitDetail.add(workSheet);
                            }
                        }
                    }
                    callback.onItem(106, allVisitDetail);
                } else {
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }


    private class ContractIncomeListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<ContractIncomeInfo>> callback;

        private ContractIncomeListTask(RequestParams request, IndexedCallback<List<ContractIncomeInfo>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<ContractIncomeInfo> incomeInfoList = new ArrayList<>();
                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject jsonObject = object.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                            incomeInfoList.addAll(
                                    JSON.parseArray(jsonObject.getString("list"), ContractIncomeInfo.class));
                            // Members are resolved from the local MemberDao, so an id that is not
                            // stored locally gives whatever getMemberById returns for it.
                            MemberDao memberDao = new MemberDao(CommonUtils.getAppContext());
                            for (ContractIncomeInfo incomeInfo : incomeInfoList) {
                                // Only the first id in salesList is looked up. An empty salesList
                                // leaves the member unset.
                                if (incomeInfo.getSalesList().size() != 0) {
                                    incomeInfo.setMember(memberDao.getMemberById(incomeInfo.getSalesList().get(0)));
                                }
                            }
                        }
                    }
                    callback.onItem(106, incomeInfoList);
                } else {
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class CustomFieldListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<CustomFieldData>> callback;

        private CustomFieldListTask(RequestParams request, IndexedCallback<List<CustomFieldData>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<CustomFieldData> fieldDataList = new ArrayList<>();

                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject jsonObject = object.getJSONObject("Result");
                        // Anything thrown while parsing or normalising, including a malformed
                        // fieldSource or a missing key, ends in the catch block. It is reported
                        // there as a query failure rather than as a partial list.
                        Map<String, CustomFieldData> fieldDataMap = JSON.parseObject(jsonObject.getString("balanceFieldData"),
                                new TypeReference<Map<String, CustomFieldData>>() {
                                });
                        for (Map.Entry<String, CustomFieldData> entry : fieldDataMap.entrySet()) {
                            String key = entry.getKey();
                            CustomFieldData value = entry.getValue();
                            // Only the balanceRemark key produces an entry, and every other key in
                            // balanceFieldData is ignored. Its label comes from the
                            // settlement_remark resource. Tip, required, shown and prefill come
                            // from the server entry.
                            if (key.equals("balanceRemark")) {
                                fieldDataList.add(CustomFieldFactory.newTextAreaData(
                                        0,
                                        "balanceRemark",
                                        "balanceRemark",
                                        CommonUtils.getAppContext().getResources().getString(R.string.settlement_remark),
                                        value.getFieldTip(), "", "",
                                        200,
                                        value.getIsNeed(),
                                        true,
                                        value.getIsShow(),
                                        value.getPreFilledLabel())
                                );
                            }
                        }
                        List<String> fieldsOrder = new ArrayList<>();
                        if (!TextUtils.isEmpty(jsonObject.getString("balanceFieldsOrder"))) {
                            fieldsOrder.addAll(JSON.parseArray(jsonObject.getString("balanceFieldsOrder"), String.class));
                        }
                        if (!TextUtils.isEmpty(jsonObject.getString("balanceFields"))) {
                            List<CustomField> fieldList = JSON.parseArray(jsonObject.getString("balanceFields"), CustomField.class);
                            // The region data is read once and shared by every type 8 source, both
                            // top-level and inside linkage fields.
                            String json = CommonUtils.getLinkageCityJson(CommonUtils.getAppContext());
                            for (CustomField field : fieldList) {
                                // values of field types 5 and 7 are normalised to JSON array strings,
                                // also inside the linkage fields of type 14
                                if (field.getType() == 5 || field.getType() == 7) {
                                    String fieldValue = field.getFieldValue();
                                    if (TextUtils.isEmpty(fieldValue)) {
                                        fieldValue = JSON.toJSONString(new ArrayList());
                                    } else {
                                        try {
                                            // The parsed result is discarded, because this only
                                            // checks the format. A value that already parses as a
                                            // JSON array is kept unchanged.
                                            JSON.parseArray(fieldValue, String.class);
                                        } catch (Exception e) {
                                            // A value that is not a JSON array is split on commas.
                                            // For example, "a,b" becomes ["a","b"] and "a" becomes
                                            // ["a"]. An empty value was already turned into "[]"
                                            // above.
                                            fieldValue = JSON.toJSONString(new ArrayList<>(Arrays.asList(fieldValue.split(","))));
                                        }
                                    }
                                    field.setFieldValue(fieldValue);
                                } else if (field.getType() == 14) {
                                    for (CustomField linkageField : field.getLinkageFields()) {
                                        if (linkageField.getType() == 5
                                                || linkageField.getType() == 7) {
                                            String fieldValue = linkageField.getFieldValue();
                                            if (TextUtils.isEmpty(fieldValue)) {
                                                fieldValue = JSON.toJSONString(new ArrayList());
                                            } else {
                                                try {
                                                    JSON.parseArray(fieldValue, String.class);
                                                } catch (Exception e) {
                                                    fieldValue = JSON.toJSONString(new ArrayList<>(Arrays.asList(fieldValue.split(","))));
                                                }
                                            }
                                            linkageField.setFieldValue(fieldValue);
                                        }
                                    }
                                }

                                // sources of type 8 flagged "isShengshiqu" get the region data as "fieldMap"
                                if (field.getType() == 8) {
                                    Map<String, String> fieldSource = JSON.parseObject(field.getFieldSource(),
                                            new TypeReference<Map<String, String>>() {
                                            });
                                    if ("true".equals(fieldSource.get("isShengshiqu"))) {
                                        // Only sources whose isShengshiqu entry is the string
                                        // "true" are rewritten. Any other source keeps its
                                        // fieldSource text unchanged.
                                        fieldSource.put("fieldMap", json);
                                        field.setFieldSource(JSON.toJSONString(fieldSource));
                                    }
                                } else if (field.getType() == 14) {
                                    for (CustomField linkageField : field.getLinkageFields()) {
                                        if (linkageField.getType() == 8) {
                                            Map<String, String> fieldSource = JSON.parseObject(linkageField.getFieldSource(),
                                                    new TypeReference<Map<String, String>>() {
                                                    });
                                            if ("true".equals(fieldSource.get("isShengshiqu"))) {
                                                fieldSource.put("fieldMap", json);
                                                linkageField.setFieldSource(JSON.toJSONString(fieldSource));
                                            }
                                        }
                                    }
                                }

                            }

                            // The reply is rebuilt here in the order given by balanceFieldsOrder.
                            // dataList holds the balanceRemark entry first, then the built fields.
                            // Any field whose id is not listed in balanceFieldsOrder is dropped,
                            // and that includes balanceRemark. An empty or missing order list
                            // therefore yields an empty result even when balanceFields is set.
                            List<CustomFieldData> dataList = new ArrayList<>();
                            dataList.addAll(fieldDataList);
                            dataList.addAll(CustomFieldFactory.buildAllFieldData(fieldList, true));
                            // fieldDataList already holds the balanceRemark entry, and that entry
                            // was copied into dataList above. Clearing the list here keeps it from
                            // appearing twice in the ordered result.
                            fieldDataList.clear();
                            for (String _id : fieldsOrder) {
                                for (CustomFieldData fieldData : dataList) {
                                    if (fieldData.get_id().equals(_id)) {
                                        // view type 20 is preceded by its title and followed by the
                                        // template fields of the selected linkage source
                                        if (fieldData.getViewType() == 20) {
                                            // The title row is created here with the fixed id
                                            // "linkage" and the linkage title as its label.
                                            fieldDataList.add(CustomFieldFactory.newTitleData(
                                                    1,
                                                    "linkage",
                                                    "",
                                                    fieldData.getLinkageTitle(),
                                                    true));
                                            fieldDataList.add(fieldData);
                                            // Template fields are added only when the linkage
                                            // field has a value. That value is compared with the
                                            // _id of each linkage source. Every matching source
                                            // adds the template fields whose ids it lists.
                                            if (!TextUtils.isEmpty(fieldData.getFieldValue())) {
                                                List<CustomFieldData> allLinkageField = fieldData.getTemplate();
                                                for (LinkageSource source : fieldData.getLinkageSources()) {
                                                    if (source.get_id().equals(fieldData.getFieldValue())) {
                                                        List<String> linkageFields = source.getLinkageFieldIds();
                                                        List<CustomFieldData> customFieldDataList = new ArrayList<>();
                                                        // The added fields follow the template's order, not
                                                        // the order of linkageFieldIds. For example, with
                                                        // template [a, b, c] and ids [c, a], the result is
                                                        // a, c.
                                                        for (CustomFieldData data : allLinkageField) {
                                                            if (linkageFields.contains(data.get_id())) {
                                                                customFieldDataList.add(data);
                                                            }
                                                        }
                                                        fieldDataList.addAll(customFieldDataList);
                                                    }
                                                }
                                            }
                                        } else {
                                            fieldDataList.add(fieldData);
                                        }
                                        // Only the first entry in dataList with a matching id is
                                        // taken for each listed id. An id that appears twice in
                                        // fieldsOrder is added twice.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    callback.onItem(106, fieldDataList);
                } else {
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class AppointMapQuery implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        private AppointMapQuery(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // The raw response text is passed on, not the parsed Result, so the receiver
                    // parses it again.
                    callback.onItem(106, response);
                } else {
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class AssetBillTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<AssetBill> callback;

        private AssetBillTask(RequestParams request, IndexedCallback<AssetBill> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // This reply carries the bill under the top-level info key, not under Result.
                    // Succeed with empty info is still reported as a query failure.
                    if (!TextUtils.isEmpty(object.getString("info"))) {
                        AssetBill assetBill = JSON.parseObject(object.getString("info"), AssetBill.class);
                        MemberDao memberDao = new MemberDao(CommonUtils.getAppContext());
                        // Both the old and the new assignee are resolved to members before the
                        // bill is delivered.
                        assetBill.setOldAssgineeMember(memberDao.getMemberById(assetBill.getOldAssignee()));
                        assetBill.setNewAssgineeMember(memberDao.getMemberById(assetBill.getNewAssignee()));
                        callback.onItem(106, assetBill);
                    } else {
                        callback.onFailure(107,
                                CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
                    }

                } else {
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class CommentListTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<InventoryBillsComment>> callback;

        private CommentListTask(RequestParams request, IndexedCallback<List<InventoryBillsComment>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<InventoryBillsComment> invenComments = new ArrayList<>();
                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject jsonObject = object.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("commentList"))) {

                            MemberDao memberDao = new MemberDao(CommonUtils.getAppContext());
                            // Each comment's member is looked up by its createUser. A missing
                            // commentList gives an empty list with success.
                            invenComments.addAll(JSON.parseArray(jsonObject.getString("commentList"), InventoryBillsComment.class));


                            for (InventoryBillsComment itemComment : invenComments

                            ) {
                                itemComment.setMember(memberDao.getMemberById(itemComment.getCreateUser()));
                            }
                        }
                    }
                    callback.onItem(106, invenComments);
                } else {
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.query_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ClaimTask implements Runnable {

        private RequestParams request;
        private IndexedCallback<String> callback;

        private ClaimTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // On success the server's reply is not used, and the claim_success resource
                    // text is delivered instead.
                    callback.onItem(106,
                            CommonUtils.getAppContext().getResources().getString(R.string.claim_success));
                } else {
                    // Failure text falls back to claim_failed rather than query_failed.
                    String tip = TextUtils.isEmpty(object.getString("Tip")) ?
                            CommonUtils.getAppContext().getResources().getString(R.string.claim_failed) : object.getString("Tip");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.claim_failed));
            }
        }
    }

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
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                // This reply is parsed directly with JSON.parseObject rather than through
                // parseResponse. Failure text falls back to delete_failed.
                JSONObject object = JSON.parseObject(response);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getAppContext().getResources().getString(R.string.delete_success));
                } else {
                    String tip = object.getString("Tip");
                    callback.onFailure(107,
                            TextUtils.isEmpty(tip) ?
                                    CommonUtils.getAppContext().getResources().getString(R.string.delete_failed) : tip);
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class AgentEnterRoomTask implements Runnable {

        private Map<String, String> params;
        private IndexedCallback<String> callback;
        private String agentId;

        private AgentEnterRoomTask(Map<String, String> params, IndexedCallback<String> callback, String agentId) {
            this.params = params;
            this.callback = callback;
            this.agentId = agentId;
        }

        @Override
        public void run() {
            try {
                // This request is sent as a form with agentId, unlike the RequestParams tasks
                // above.
                String response = ServerConfig.getInstance().sendFormRequest(params, agentId);
                JSONObject object = parseResponse(response, 0);
                // Success is read from the lowercase boolean "success" and not from Succeed. A
                // missing value reads as false. The server's text is never shown, so both outcomes
                // report fixed resource strings.
                if (object.getBooleanValue("success")) {
                    callback.onItem(106,
                            CommonUtils.getAppContext().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getAppContext().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getAppContext().getResources().getString(R.string.invoke_failed));
            }
        }
    }
}
