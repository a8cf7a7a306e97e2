package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetProcess;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.core.data.request.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task sends one request and reports through the callback: onItem on success, onFailure
 * otherwise. Exceptions thrown by the callback itself are caught too, so a throwing onItem is
 * followed by an onFailure on the same callback.
 */
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface OnResultListener {
        void onFailure(String message);

        void onSuccess(String message);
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
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                // The reply is parsed directly with JSON.parseObject rather than parseResponse. On
                // failure the server Tip is shown when present, unlike DeleteParsedTask, which
                // always shows the generic delete failure.
                JSONObject object = JSON.parseObject(result);
                // Succeed is compared as the string "true". A boolean true also passes, because
                // getString renders it as "true". A null or unparsable reply ends in the catch
                // block.
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String tip = object.getString("Tip");
                    callback.onFailure(107,TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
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
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // The server Tip is ignored here, and every failure shows the same text.
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class QueryDetailTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryDetailTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                if ("true".equals(object.getString("Succeed"))) {
                    Map<String, Object> data = new HashMap<>();
                    Map<String, String> buttonsMap = new HashMap<>();
                    List<CRMContact> contactList = new ArrayList<>();
                    try {
                        List<String> engineerList = new ArrayList<>();
                        List<WorkSheetProcess> processList = new ArrayList<>();
                        List<Asset> productList = new ArrayList<>();
                        List<LabelInfo> importLevelList = new ArrayList<>();
                        List<String> canUpdateFields = new ArrayList<>();
                        List<String> callVisitList = new ArrayList<>();
                        Map<String, Map<String, String>> tagExtMap = new HashMap<>();
                        Map<String, String> serviceTeamMap = new HashMap<>();
                        // The lists and maps are put into the result map before parsing and are
                        // then filled in place with addAll/putAll. Callers always find these keys,
                        // even when Result is empty or lacks a field. Replacing them with new
                        // instances below would leave the map holding the empty defaults.
                        data.put("buttons", buttonsMap);
                        data.put("contactList", contactList);
                        data.put("engineerList", engineerList);
                        data.put("processList", processList);
                        data.put("productList", productList);
                        data.put("sheetInfo", new WorkSheet());
                        data.put("tagInfo", new CRMClient());
                        data.put("productInfo", new Asset());
                        data.put("levelList", importLevelList);
                        data.put("templateInfo", new WorkSheetModel());
                        data.put("editRange", 0);
                        data.put("canUpdateField", canUpdateFields);
                        data.put("callVisitList", callVisitList);
                        data.put("tagExtMap", tagExtMap);
                        //是否需要虚拟号码，false不需要，true需要
                        data.put("needHidePhone", false);
                        //是否允许虚拟号码外呼，默认全部不允许，false不允许，true允许
                        data.put("canOutboundCall", false);
                        //是否侧后员免审批流程
                        data.put("is_auto_approval", false);
                        //审批模板id
                        data.put("approval_templateid", "");
                        //serviceteam 字段
                        data.put("serviceTeamMap", serviceTeamMap);
                        //是否显示复制创建
                        data.put("copyAndCreate", false);
                        // An empty Result still counts as success: the caller gets the default map
                        // built above, with onItem and 106.
                        if (!TextUtils.isEmpty(object.getString("Result"))) {
                            JSONObject jsonObject = object.getJSONObject("Result");
                            if (!TextUtils.isEmpty(jsonObject.getString("buttons"))) {
                                Map<String, String> buttons = JSON.parseObject(jsonObject.getString("buttons"), new TypeReference<Map<String, String>>() {
                                });
                                buttonsMap.putAll(buttons);
                            }
                            // getBooleanValue and getIntValue give false and 0 for absent keys, so
                            // these overwrite the defaults with the same values when the server
                            // omits them. isHidePhone has no default and exists only when Result
                            // is non-empty.
                            data.put("copyAndCreate", jsonObject.getBooleanValue("copyAndCreate"));
                            //是否为涉密客户
                            data.put("isHidePhone", jsonObject.getBooleanValue("isHidePhone"));
                            data.put("editRange", jsonObject.getIntValue("editRange"));
                            data.put("needHidePhone", jsonObject.getBooleanValue("needHidePhone"));
                            data.put("canOutboundCall", jsonObject.getBooleanValue("canOutboundCall"));
                            // Only 1, 2 or 3 are passed through. A missing value or any other
                            // number is stored as null, so the key is always present but may map
                            // to null.
                            Integer outboundCallType = jsonObject.getInteger("outboundCallType");
                            if (outboundCallType == null) {
                                outboundCallType = null;
                            } else if (outboundCallType != 1 && outboundCallType != 2 && outboundCallType != 3) {
                                outboundCallType = null;
                            }
                            data.put("outboundCallType", outboundCallType);


                            // A missing tip is stored as an empty string, so readers of this key
                            // never get null.
                            String text = jsonObject.getString("outboundCallBlockTip");
                            if (text == null) {
                                text = "";
                            }
                            data.put("outboundCallBlockTip", text);

                            //是否侧后员免审批流程
                            data.put("is_auto_approval", jsonObject.getBooleanValue("is_auto_approval"));
                            //审批模板id
                            data.put("approval_templateid", TextUtils.isEmpty(jsonObject.getString("approval_templateid"))?"":jsonObject.getString("approval_templateid"));

                            if (!TextUtils.isEmpty(jsonObject.getString("contactList"))) {
                                contactList.addAll(JSON.parseArray(jsonObject.getString("contactList"), CRMContact.class));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("engineerList"))) {
                                engineerList.addAll(JSON.parseArray(jsonObject.getString("engineerList"), String.class));
                            }
                            // The service team map has to be filled before processList and
                            // sheetInfo are read, because their attention ids are first looked up
                            // here. Moving this block lower would turn every team id into a member
                            // lookup.
                            if (!TextUtils.isEmpty(jsonObject.getString("serviceTeamMap"))) {
                                String text2 = jsonObject.getString("serviceTeamMap");
                                serviceTeamMap.putAll(JSON.parseObject(text2, new TypeReference<Map<String, String>>() {
                                }));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("processList"))) {
                                processList.addAll(JSON.parseArray(jsonObject.getString("processList"), WorkSheetProcess.class));
                                MemberDao dao = new MemberDao(CommonUtils.getContext2());
                                for (WorkSheetProcess process : processList) {
                                    process.setCreatorMember(dao.getMemberOrderedById(process.getCreateUser()));
                                    process.setCurrentMember(dao.getMemberOrderedById(process.getCurrentUser()));
                                    List<AttendItem> attentionItems = new ArrayList<>();
                                    for (String id : process.getAttentionList()) {
                                        // An id found in the service team map becomes a type-1
                                        // item carrying the team name. Any other id is looked up
                                        // as a member and becomes a type-0 item, and it is dropped
                                        // when that member has an empty userid.
                                        if (serviceTeamMap.containsKey(id)) {
                                            attentionItems.add(new AttendItem(1, id, serviceTeamMap.get(id)));
                                        } else {
                                            Member member = dao.getMemberOrderedById(id);
                                            if (!TextUtils.isEmpty(member.getUserid())) {
                                                attentionItems.add(new AttendItem(0, id, member.getDisplayname()));
                                            }
                                        }
                                    }
                                    process.setAttendItems(attentionItems);
                                    process.setApprovalMembers(dao.getMembersIn(process.getApprovalList()));
                                    process.setDelegateMember(dao.getMemberOrderedById(process.getDelegateUser()));
                                    for (UploadFileBean file : process.getFileList()) {
                                        // A zero file size falls back to getFuJianSize. For
                                        // example, fileSize 0 with fuJianSize 2048 gives 2048,
                                        // while a non-zero fileSize is kept as is.
                                        file.setFileSize(file.getFileSize() == 0 ? file.getFuJianSize() : file.getFileSize());
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(jsonObject.getString("productList"))) {
                                productList.addAll(JSON.parseArray(jsonObject.getString("productList"), Asset.class));
                            }
                            // productInfo is replaced only when productDbo is non-empty. Otherwise
                            // the empty Asset default stays.
                            if (!TextUtils.isEmpty(jsonObject.getString("productInfo"))) {
                                JSONObject object2 = jsonObject.getJSONObject("productInfo");
                                String param = object2.getString("productDbo");
                                if (!TextUtils.isEmpty(param)) {
                                    Asset asset = JSON.parseObject(param, Asset.class);
                                    MemberDao dao = new MemberDao(CommonUtils.getContext2());
                                    asset.setAssgineeMembers(dao.getMembersIn(asset.getAssignee()));
                                    data.put("productInfo", asset);
                                }
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("sheetInfo"))) {
                                WorkSheet sheet = JSON.parseObject(jsonObject.getString("sheetInfo"), WorkSheet.class);
                                MemberDao dao = new MemberDao(CommonUtils.getContext2());
                                // A current user name sent by the server takes precedence. The
                                // member lookup by id is used only when that name is empty.
                                if (TextUtils.isEmpty(sheet.getCurrentUserName())) {
                                    sheet.setCurrentUserMember(dao.getMemberOrderedById(sheet.getCurrentUser()));
                                } else {
                                    Member member = new Member();
                                    member.setDisplayname(sheet.getCurrentUserName());
                                    sheet.setCurrentUserMember(member);
                                }
                                List<AttendItem> attentionItems = new ArrayList<>();
                                // The same attention rule as for each process applies here: team
                                // ids first, then members, and unknown members are skipped.
                                for (String id : sheet.getAttentionList()) {
                                    if (serviceTeamMap.containsKey(id)) {
                                        attentionItems.add(new AttendItem(1, id, serviceTeamMap.get(id)));
                                    } else {
                                        Member member = dao.getMemberOrderedById(id);
                                        if (!TextUtils.isEmpty(member.getUserid())) {
                                            attentionItems.add(new AttendItem(0, id, member.getDisplayname()));
                                        }
                                    }
                                }
                                sheet.setAttendItems(attentionItems);
                                sheet.setCreatorMember(dao.getMemberOrderedById(sheet.getCreateUser()));
                                data.put("sheetInfo", sheet);
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("tagInfo"))) {
                                CRMClient client = JSON.parseObject(jsonObject.getString("tagInfo"), CRMClient.class);
                                data.put("tagInfo", client);
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("templateInfo"))) {
                                WorkSheetModel sheetModel = JSON.parseObject(jsonObject.getString("templateInfo"), WorkSheetModel.class);
                                // The linkage city JSON is read once per template and written as
                                // fieldMap into every type-8 field whose source has isShengshiqu
                                // set to "true". This happens in the extended field value, at top
                                // level, and one level down inside type-14 linkage fields. Deeper
                                // nesting is not visited.
                                String jsonfile = CommonUtils.getLinkageCityJson(CommonUtils.getContext2());
                                Map<String, Map<String, String>> fieldData = sheetModel.getFieldData();
                                // The extended field's fieldValue is itself a JSON array string.
                                // It is parsed, patched and written back into the same map, so the
                                // change ends up inside the sheet model's field data.
                                if (fieldData.containsKey("extended_field")) {
                                    Map<String, String> map = fieldData.get("extended_field");
                                    if (map.get("fieldValue") != null) {
                                        String d = map.get("fieldValue");
                                        List<CustomField> fvaluelist = JSON.parseArray(d, CustomField.class);
                                        for (CustomField custom : fvaluelist) {
                                            if (custom.getType() == 8) {
                                                Map<String, String> areaMap = JSON.parseObject(custom.getFieldSource(), new TypeReference<Map<String, String>>() {
                                                });
                                                if ("true".equals(areaMap.get("isShengshiqu"))) {
                                                    //省市区联动
                                                    areaMap.put("fieldMap", jsonfile);
                                                    custom.setFieldSource(JSON.toJSONString(areaMap));
                                                }
                                            }
                                        }
                                        // The array is serialized again even when no field was
                                        // changed.
                                        map.put("fieldValue", JSON.toJSONString(fvaluelist));
                                    }
                                }
                                for (CustomField field : sheetModel.getSheetFields()) {
                                    if (field.getType() == 8) {
                                        Map<String, String> areaMap = JSON.parseObject(field.getFieldSource(), new TypeReference<Map<String, String>>() {
                                        });
                                        if ("true".equals(areaMap.get("isShengshiqu"))) {
                                            //省市区联动
                                            areaMap.put("fieldMap", jsonfile);
                                            field.setFieldSource(JSON.toJSONString(areaMap));
                                        }
                                    } else if (field.getType() == 14) {
                                        for (CustomField field2 : field.getLinkageFields()) {
                                            if (field2.getType() == 8) {
                                                Map<String, String> areaMap = JSON.parseObject(field2.getFieldSource(), new TypeReference<Map<String, String>>() {
                                                });
                                                if ("true".equals(areaMap.get("isShengshiqu"))) {
                                                    //省市区联动
                                                    areaMap.put("fieldMap", jsonfile);
                                                    field2.setFieldSource(JSON.toJSONString(areaMap));
                                                }
                                            }
                                        }
                                    }
                                }
                                data.put("templateInfo", sheetModel);
                            }
                            // The update time key is added only when receiptInfo is present.
                            // getLong yields null if updateTime is missing.
                            if (!TextUtils.isEmpty(jsonObject.getString("receiptInfo"))) {
                                JSONObject receiptInfo = jsonObject.getJSONObject("receiptInfo");
                                data.put("receiptInfo_update_time", receiptInfo.getLong("updateTime"));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("levelList"))) {
                                importLevelList.addAll(JSON.parseArray(jsonObject.getString("levelList"), LabelInfo.class));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("canUpdateField"))) {
                                canUpdateFields.addAll(JSON.parseArray(jsonObject.getString("canUpdateField"), String.class));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("callVisitList"))) {
                                callVisitList.addAll(JSON.parseArray(jsonObject.getString("callVisitList"), String.class));
                            }
                            if (!TextUtils.isEmpty(jsonObject.getString("tagExtMap"))) {
                                String text2 = jsonObject.getString("tagExtMap");
                                tagExtMap.putAll(JSON.parseObject(text2, new TypeReference<Map<String, Map<String, String>>>() {
                                }));
                            }
                        }
                        callback.onItem(106, data);
                    } catch (Exception e) {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                } else {
                    String tip = object.getString("Tip");
                    String reason = object.getString("Reason");
                    // Known Reason values replace the server Tip with a local message. Other
                    // reasons keep the Tip, and an empty Tip falls back to the generic query
                    // failure text.
                    if ("403".equals(reason)) {
                        tip = CommonUtils.getContext2().getResources().getString(R.string.no_promiss);
                    }else if("404".equals(reason)){
                        tip = CommonUtils.getContext2().getResources().getString(R.string.no_worksheet);
                    }else if("405".equals(reason)){
                        tip = CommonUtils.getContext2().getResources().getString(R.string.no_work_mudle);
                    }else if("406".equals(reason)){
                        tip = CommonUtils.getContext2().getResources().getString(R.string.stop);
                    }else if("400".equals(reason)){
                        tip = CommonUtils.getContext2().getResources().getString(R.string.frequent_operation);
                    }
                    callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class AcceptSheetTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public AcceptSheetTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.accept_success));
                } else {
                    String reason = object.getString("Reason");
                    String tip = getErrorMessage(object);
                    // Reason 410 is reported through onFailure with code 106 instead of 107, so
                    // callers can tell this case apart from other failures by the index alone.
                    if ("410".equals(reason)) {
                        callback.onFailure(106, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.accept_failed) : tip);
                    } else {
                        callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.accept_failed) : tip);
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.accept_failed));
            }
        }
    }

    private class AssignRetryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public AssignRetryTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.assign_success));
                } else if ("410".equals(object.getString("Reason"))) {
                    String tip = getErrorMessage(object);
                    callback.onFailure(106, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.assign_failed) : tip);
                } else {
                    String tip = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.assign_failed) : tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.assign_failed));
            }
        }
    }

    private class AssignTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public AssignTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.assign_success));
                } else if ("410".equals(object.getString("Reason"))) {
                    String tip = getErrorMessage(object);
                    callback.onFailure(106, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.assign_failed) : tip);
                } else {
                    String tip = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.assign_failed) : tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.assign_failed));
            }
        }
    }

    private class ReassignTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ReassignTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.reassign_success));
                } else if ("410".equals(object.getString("Reason"))) {
                    String tip = getErrorMessage(object);
                    callback.onFailure(106, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.reassign_failed) : tip);
                } else {
                    String tip = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.reassign_failed) : tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.assign_failed));
            }
        }
    }

    private class RelocateRunner implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public RelocateRunner(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject object = parseResponse(result,0);
                // Only success or failure is reported. The server's reason and tip are not passed
                // on.
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.save_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.save_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.save_failed));
            }
        }
    }

    private class CancelMeetingRoomTask implements Runnable {
        private SignedRequestParams cancelRequest;
        private IndexedCallback<String> callback;

        private CancelMeetingRoomTask(SignedRequestParams cancelRequest, IndexedCallback<String> callback) {
            this.cancelRequest = cancelRequest;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // This task uses a signed request and calls parseResponse with 1, while every
                // other task calls it with 0.
                String result = ServerConfig.getInstance().sendSignedRequest(ServerConfig.webServiceUrl, cancelRequest);
                JSONObject object = parseResponse(result, 1);
                if ("true".equals(object.getString("Succeed"))) {
                    // The codes here are 100 and 101, not the 106/107 pair used by the other
                    // tasks, so callers must check against this pair.
                    callback.onItem(100, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_success));
                } else {
                    callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_failed));
                }
            } catch (Exception e) {
                // An exception reports the generic other-exception text rather than the cancel
                // failure text, which lets callers tell a thrown error apart from a server
                // refusal.
                callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.other_exception));
            }
        }
    }
}
