package app.remote.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetTemplateClass;
import com.telbetia.android.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Runnable tasks that call the work order service, parse the replies and pass the outcome on
// through callbacks.
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String result);

        void onFailure(String errorMessage);
    }

    /**
     * Loads the startup data for work orders in one request: models, products, contacts, levels,
     * template classes and route config. The result goes to the callback as a map keyed by name.
     */
    private class InitTask implements Runnable {


        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public InitTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                // Succeed is compared as text, so an absent or any other value takes the failure
                // branch.
                if ("true".equals(responseObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    List<WorkSheetModel> list = new ArrayList<>();
                    Map<String, List<Asset>> productMap = new HashMap<>();
                    List<LabelInfo> levelList = new ArrayList<>();
                    List<WorkSheetTemplateClass> templateClassList = new ArrayList<>();
                    CRMClient tagInfo = new CRMClient();
                    List<CRMContact> contactList = new ArrayList<>();
                    List<Asset> productList = new ArrayList<>();
                    Map<String, Map<String, String>> tagExtMap = new HashMap<>();
                    Map<String, CRMContact> contactMap = new HashMap<>();

                    Map<String, String> externalRouteConfig = new HashMap<>();
                    // Every container is put into the map before it is filled, so the later
                    // addAll/putAll calls fill these same objects. Each key is therefore always
                    // present, holding an empty collection when Result or that field is missing.
                    map.put("list", list);
                    map.put("tagInfo", tagInfo);
                    map.put("contactList", contactList);
                    map.put("productList", productList);
                    map.put("levelList", levelList);
                    map.put("tagExtMap", tagExtMap);
                    map.put("contactMap", contactMap);
                    map.put("productMap", productMap);
                    map.put("templateClassList", templateClassList);
                    map.put("externalRouteConfig", externalRouteConfig);

                    // An absent or empty Result still reports success with the empty defaults put
                    // above.
                    if (!TextUtils.isEmpty(responseObject.getString("Result"))) {
                        JSONObject result = responseObject.getJSONObject("Result");

                        // externalRouteConfig arrives as a string and is parsed a second time.
                        // channel defaults to "" when the string or its channel entry is missing.
                        if (!TextUtils.isEmpty(result.getString("externalRouteConfig"))) {
                            JSONObject object = parseResponse(result.getString("externalRouteConfig"), 0);
                            String channel = "";
                            if (!TextUtils.isEmpty(object.getString("channel"))) {
                                channel = object.getString("channel");
                            }
                            externalRouteConfig.put("channel", channel);
                            Log.i("dev-->", channel);

                        }


                        if (!TextUtils.isEmpty(result.getString("contactMap"))) {
                            contactMap.putAll(JSON.parseObject(result.getString("contactMap"),
                                    new TypeReference<Map<String, CRMContact>>() {
                                    }));
                        }
                        if (!TextUtils.isEmpty(result.getString("list"))) {
                            list.addAll(JSON.parseArray(result.getString("list"), WorkSheetModel.class));

                            // Province/city/district fields (type 8) get the local region data as their field map
                            String linkageCityJson = CommonUtils.getLinkageCityJson(CommonUtils.getContext2());
                            for (WorkSheetModel workSheetModel : list) {
                                Map<String, Map<String, String>> fieldData = workSheetModel.getFieldData();

                                // Type 8 fields appear in two places, inside the extended_field
                                // JSON string and in getSheetFields(), and both are updated the
                                // same way.
                                if (fieldData.containsKey("extended_field")) {
                                    Map<String, String> map1 = fieldData.get("extended_field");
                                    if (map1.get("fieldValue") != null) {

                                        List<CustomField> fieldList = JSON.parseArray(map1.get("fieldValue"), CustomField.class);
                                        for (CustomField customField : fieldList){
                                            // Only type 8 fields whose fieldSource has
                                            // isShengshiqu equal to the text "true" get fieldMap
                                            // replaced. Other keys in fieldSource are kept, and
                                            // other field types pass through unchanged apart from
                                            // re-serialization.
                                            if (customField.getType() == 8) {

                                                Map<String, String> shengshiquMap = JSON.parseObject(customField.getFieldSource(),
                                                        new TypeReference<Map<String, String>>() {
                                                        });
                                                if ("true".equals(shengshiquMap.get("isShengshiqu"))) {
                                                    shengshiquMap.put("fieldMap", linkageCityJson);
                                                    customField.setFieldSource(JSON.toJSONString(shengshiquMap));
                                                }
                                            }
                                        }

                                        // fieldList was parsed from a string, so changes to its
                                        // type 8 entries are lost unless they are written back
                                        // into extended_field as JSON here.
                                        map1.put("fieldValue",JSON.toJSONString(fieldList));
                                    }
                                }


                                List<CustomField> customFields = workSheetModel.getSheetFields();
                                for (CustomField customField : customFields) {
                                    if (customField.getType() == 8) {
                                        Map<String, String> shengshiquMap = JSON.parseObject(customField.getFieldSource(),
                                                new TypeReference<Map<String, String>>() {
                                                });
                                        if ("true".equals(shengshiquMap.get("isShengshiqu"))) {
                                            shengshiquMap.put("fieldMap", linkageCityJson);
                                            customField.setFieldSource(JSON.toJSONString(shengshiquMap));
                                        }
                                    } else if (customField.getType() == 14) {
                                        List<CustomField> linkageFields = customField.getLinkageFields();
                                        for (CustomField linkageField : linkageFields) {
                                            if (linkageField.getType() == 8) {
                                                Map<String, String> shengshiquMap = JSON.parseObject(linkageField.getFieldSource(),
                                                        new TypeReference<Map<String, String>>() {
                                                        });
                                                if ("true".equals(shengshiquMap.get("isShengshiqu"))) {
                                                    shengshiquMap.put("fieldMap", linkageCityJson);
                                                    linkageField.setFieldSource(JSON.toJSONString(shengshiquMap));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(result.getString("productMap"))) {
                            productMap.putAll(JSON.parseObject(result.getString("productMap"),
                                    new TypeReference<Map<String, List<Asset>>>() {
                                    }));
                        }
                        if (!TextUtils.isEmpty(result.getString("tagInfo"))) {
                            tagInfo = JSON.parseObject(result.getString("tagInfo"), CRMClient.class);
                            // tagInfo is replaced here, not filled, so it has to be put again;
                            // without this the map would still hold the empty CRMClient created
                            // above.
                            map.put("tagInfo", tagInfo);
                        }
                        if (!TextUtils.isEmpty(result.getString("contactList"))) {
                            contactList.addAll(JSON.parseArray(result.getString("contactList"), CRMContact.class));
                        }

                        if (!TextUtils.isEmpty(result.getString("productList"))) {
                            // The DAO is built only when productList is present. Assignee members
                            // are looked up locally by each asset's assignee, not taken from the
                            // reply.
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            productList.addAll(JSON.parseArray(result.getString("productList"), Asset.class));
                            for (Asset asset : productList) {
                                asset.setAssgineeMembers(memberDao.getEnabledMembersIn(asset.getAssignee()));
                            }
                        }
                        if (!TextUtils.isEmpty(result.getString("levelList"))) {
                            levelList.addAll(JSON.parseArray(result.getString("levelList"), LabelInfo.class));
                        }
                        if (!TextUtils.isEmpty(result.getString("tagExtMap"))) {
                            tagExtMap.putAll(JSON.parseObject(result.getString("tagExtMap"),
                                    new TypeReference<Map<String, Map<String, String>>>() {
                                    }));
                        }
                        if (!TextUtils.isEmpty(result.getString("templateClassList"))) {
                            templateClassList.addAll(JSON.parseArray(result.getString("templateClassList"),
                                    WorkSheetTemplateClass.class));
                        }


                    }

                    // Success is always reported with index 106 and failures with 107. The map
                    // goes out even if only some fields were present.
                    callback.onItem(106, map);
                } else {
                    String errorMessage = getErrorMessage(responseObject);
                    callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?
                            CommonUtils.getContext2().getResources().getString(R.string.init_failed) :
                            errorMessage);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.init_failed));
            }
        }
    }

    /**
     * Queries work sheets together with their template models, levels and call visit levels.
     */
    private class QueryWorkSheets implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryWorkSheets(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, WorkSheetModel> modelMap = new HashMap<>();
                    List<WorkSheet> list = new ArrayList<>();
                    List<LabelInfo> levelList = new ArrayList<>();
                    List<WorkSheetTemplateClass> templateClassList = new ArrayList<>();
                    Map<String, String> callVisitLevelMap = new HashMap<>();
                    // As in InitTask, these keys are always present and filled in place, while
                    // totalNum is added only on request.
                    map.put("workSheetModelMap", modelMap);
                    map.put("workSheets", list);
                    map.put("levelList", levelList);
                    map.put("callVisitLevelMap", callVisitLevelMap);
                    map.put("templateClassList", templateClassList);
                    if (!TextUtils.isEmpty(responseObject.getString("Result"))) {
                        JSONObject result = responseObject.getJSONObject("Result");

                        // totalNum is put only when the request asked for ShowTotalNum, so callers
                        // must expect the key to be absent otherwise.
                        if (request.getBoolean("ShowTotalNum")) {
                            int totalNum = result.getIntValue("totalNum");
                            map.put("totalNum", totalNum);
                        }

                        if (!TextUtils.isEmpty(result.getString("templateMap"))) {
                            modelMap.putAll(JSON.parseObject(result.getString("templateMap"),
                                    new TypeReference<Map<String, WorkSheetModel>>() {
                                    }));
                        }
                        if (!TextUtils.isEmpty(result.getString("list"))) {
                            list.addAll(JSON.parseArray(result.getString("list"), WorkSheet.class));

                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (WorkSheet workSheet : list) {
                                // If the reply carries no current user name, the member is looked
                                // up locally by id. Otherwise a Member holding only that display
                                // name is built, with no other fields set.
                                if (TextUtils.isEmpty(workSheet.getCurrentUserName())) {
                                    //从本地获取对象
                                    workSheet.setCurrentUserMember(memberDao.getMemberById(workSheet.getCurrentUser()));

                                } else {
                                    Member member = new Member();
                                    member.setDisplayname(workSheet.getCurrentUserName());
                                    workSheet.setCurrentUserMember(member);

                                }
                            }

                        }
                        if (!TextUtils.isEmpty(result.getString("levelMap"))) {
                            Map<String, LabelInfo> levelMap = JSON.parseObject(result.getString("levelMap"),
                                    new TypeReference<Map<String, LabelInfo>>() {
                                    });
                            // Only the values are kept; the levelMap keys are discarded.
                            for (Map.Entry<String, LabelInfo> entry : levelMap.entrySet()) {
                                levelList.add(entry.getValue());
                            }
                        }
                        if (!TextUtils.isEmpty(result.getString("callVisitLevelMap"))) {
                            callVisitLevelMap.putAll(JSON.parseObject(result.getString("callVisitLevelMap"),
                                    new TypeReference<Map<String, String>>() {
                                    }));
                        }
                        if (!TextUtils.isEmpty(result.getString("templateClassList"))) {
                            templateClassList.addAll(JSON.parseArray(result.getString("templateClassList"),
                                    WorkSheetTemplateClass.class));
                        }
                    }
                    callback.onItem(106, map);
                } else {
                    String errorMessage = getErrorMessage(responseObject);
                    callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed) :
                            errorMessage);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Creates a ticket and returns the new id and any resignedTip from the reply.
     */
    private class CreateTicketTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, String>> callback;

        public CreateTicketTask(RequestParams request, IndexedCallback<Map<String, String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    Map<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(responseObject.getString("Result"))) {
                        JSONObject result = responseObject.getJSONObject("Result");
                        // id and resignedTip are added only when non-empty, so the map may be
                        // empty on success.
                        if (!TextUtils.isEmpty(result.getString("id"))) {
                            map.put("id", result.getString("id"));
                        }
                        if (!TextUtils.isEmpty(result.getString("resignedTip"))) {
                            map.put("resignedTip", result.getString("resignedTip"));
                        }
                    }

                    callback.onItem(106, map);
                } else {
                    String errorMessage = getErrorMessage(responseObject);
                    callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?
                            CommonUtils.getContext2().getResources().getString(R.string.create_ticket_failed) :
                            errorMessage);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_ticket_failed));
            }
        }
    }

    /**
     * Modifies a ticket; only a 410 reason gets special failure text.
     */
    private class ModifyTicketTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyTicketTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);
                if ("true".equals(responseObject.getString("Succeed"))) {
                    // On success the callback gets a fixed local message rather than anything from
                    // the reply.
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_ticket_success));
                } else {
                    // Reason "410" bypasses getErrorMessage. The failure text is the reason, a
                    // comma, then Tip if non-empty, else Message, e.g. "410,<tip>". A caller can
                    // split on the first comma to detect this case.
                    if ("410".equals(responseObject.getString("Reason"))) {
                        String message = responseObject.getString("Message");
                        String tip = responseObject.getString("Tip");
                        if (!TextUtils.isEmpty(tip)) {
                            message = tip;
                        }
                        callback.onFailure(107, responseObject.getString("Reason") + ","
                                + message);
                    } else {
                        String errorMessage = getErrorMessage(responseObject);
                        callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?
                                CommonUtils.getContext2().getResources().getString(R.string.modify_ticket_failed) :
                                errorMessage);
                    }

                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_ticket_failed));
            }
        }
    }

    /**
     * Deletes using the raw reply, with Tip as the failure text.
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
                // This task parses the raw reply with JSON.parseObject instead of parseResponse.
                // On failure it shows the server's Tip, not getErrorMessage, falling back to
                // delete_failed when Tip is empty.
                JSONObject responseObject = JSON.parseObject(response);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String string = responseObject.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(string) ?
                            CommonUtils.getContext2().getResources().getString(R.string.delete_failed) :
                            string);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Deletes using parseResponse and reports only fixed local texts.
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
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);
                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // The server's own message is ignored here; every failed delete reports the
                    // same delete_failed text.
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class SaveTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SaveTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);
                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.save_success));
                } else {
                    // Save failures show the server's Message field directly, falling back to
                    // save_failed when it is empty.
                    String error = responseObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(error) ? CommonUtils.getContext2().getResources().getString(R.string.save_failed) : error);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.save_failed));
            }
        }
    }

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
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.application_sent)
                    );
                } else {
                    // The failure text is Message from the reply, or application_failed when
                    // Message is empty or absent.
                    String message = TextUtils.isEmpty(responseObject.getString("Message")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.application_failed) :
                            responseObject.getString("Message");
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.application_failed));
            }
        }
    }

    /**
     * Queries contacts, products, tagInfo and tagExtMap for a client.
     */
    private class QueryContacts implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryContacts(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    List<CRMContact> contactList = new ArrayList<>();
                    List<Asset> productList = new ArrayList<>();
                    Map<String, Map<String, String>> tagExtMap = new HashMap<>();
                    // These three keys are always present; productList assignees are resolved
                    // locally in the same way as in InitTask.
                    map.put("contactList", contactList);
                    map.put("productList", productList);
                    map.put("tagExtMap", tagExtMap);
                    if (!TextUtils.isEmpty(responseObject.getString("Result"))) {
                        JSONObject result = responseObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(result.getString("contactList"))) {
                            contactList.addAll(JSON.parseArray(result.getString("contactList"), CRMContact.class));
                        }

                        if (!TextUtils.isEmpty(result.getString("productList"))) {
                            productList.addAll(JSON.parseArray(result.getString("productList"), Asset.class));

                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (Asset asset : productList) {
                                asset.setAssgineeMembers(memberDao.getEnabledMembersIn(asset.getAssignee()));
                            }
                        }
                        // tagInfo is set only when Result is non-empty, falling back to a new
                        // empty CRMClient. When Result itself is empty, the map has no tagInfo key
                        // at all.
                        if (!TextUtils.isEmpty(result.getString("tagInfo"))) {
                            map.put("tagInfo", JSON.parseObject(result.getString("tagInfo"), CRMClient.class));
                        } else {
                            map.put("tagInfo", new CRMClient());
                        }

                        if (!TextUtils.isEmpty(result.getString("tagExtMap"))) {
                            tagExtMap.putAll(JSON.parseObject(result.getString("tagExtMap"),
                                    new TypeReference<Map<String, Map<String, String>>>() {
                                    }));
                        }
                    }

                    callback.onItem(106, map);
                } else {
                    String errorMessage = getErrorMessage(responseObject);
                    callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed) :
                            errorMessage);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Queries products and resolves each product's assignee members from local data.
     */
    private class QueryProducts implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryProducts(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject responseObject = parseResponse(response, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    List<Asset> productList = new ArrayList<>();
                    map.put("productList", productList);
                    if (!TextUtils.isEmpty(responseObject.getString("Result"))) {
                        JSONObject result = responseObject.getJSONObject("Result");
                        // Products are read from the "product" field, not "productList" as in the
                        // other tasks.
                        if (!TextUtils.isEmpty(result.getString("product"))) {
                            productList.addAll(JSON.parseArray(result.getString("product"), Asset.class));
                            MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                            for (Asset asset : productList) {
                                asset.setAssgineeMembers(memberDao.getEnabledMembersIn(asset.getAssignee()));
                            }
                        }
                    }

                    callback.onItem(106, map);
                } else {
                    String errorMessage = getErrorMessage(responseObject);
                    callback.onFailure(107, TextUtils.isEmpty(errorMessage) ?
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed) :
                            errorMessage);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

}
