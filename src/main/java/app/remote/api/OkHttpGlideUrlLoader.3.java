package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Approval;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.ChatMessageDateComparator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OkHttpGlideUrlLoader {

    public static OkHttpGlideUrlLoader instance;

    public interface ResultListener {
        void onFailure(String error);

        void onSuccess(String result);
    }

    /**
     * Each task below performs one request in run() and reports through its IndexedCallback. Any
     * exception thrown inside the try, including parse errors and missing fields, is caught and
     * turned into a localized failure message.
     */
    private class ChatMessageListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<ChatMessage>> callback;

        public ChatMessageListTask(RequestParams request, IndexedCallback<List<ChatMessage>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                // "Succeed" is compared through its string form, so both a boolean true and the
                // string "true" count as success. A missing field gives null and takes the failure
                // branch.
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<ChatMessage> messages = new ArrayList<ChatMessage>();
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "Result"))) {
                        JSONObject resultObj = jsonObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(resultObj, "list"))) {
                            JSONArray array = resultObj.getJSONArray("list");
                            UCApplication application = (UCApplication) UCApplication.getAppContext();
                            UserInfo userInfo = application.getUserInfo();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Entries with no account are skipped. Every kept message is
                                // marked read with "1" before it is prepared and added.
                                if (!TextUtils.isEmpty(obj.getString("account"))) {
                                    ChatMessage message = ServerDataSync.parseChatMessage(obj, userInfo);
                                    message.setIsRead("1");
                                    messages.add(0, CommonUtils.prepareChatMessage(message));
                                    // The list is re-sorted after every insert, so its final order
                                    // comes from ChatMessageDateComparator and not from the server
                                    // order or the insert at index 0.
                                    Collections.sort(messages, new ChatMessageDateComparator());
                                }
                            }
                        }
                    }
                    // This task reports 65480 and 65479, while every other task here uses 106 and
                    // 107.
                    callback.onItem(65480, messages);
                } else {
                    // The server's Tip is shown when present. Otherwise the localized query_failed
                    // text is used.
                    callback.onFailure(65479, TextUtils.isEmpty(jsonObject.getString("Tip")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.query_failed) : jsonObject.getString("Tip"));
                }
            } catch (Exception e) {
                callback.onFailure(65479, CommonUtils.getContext2().getResources().getString(R.string.get_message_failed));
            }
        }
    }

    private class ApprovalListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<Approval>> callback;

        public ApprovalListTask(RequestParams request, IndexedCallback<List<Approval>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {

                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "Result"))) {
                        JSONObject result = jsonObject.getJSONObject("Result");
                        // Unlike the list tasks below, an absent or empty List is reported as a
                        // failure, not as an empty list.
                        if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "List"))) {
                            List<Approval> list = JSON.parseArray(ServerDataSync.getStringOrEmpty(result, "List"), Approval.class);

                            callback.onItem(106, list);
                        } else {
                            callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                        }
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }

                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class MessageTask implements Runnable {
        private String request;
        private IndexedCallback<String> callback;

        public MessageTask(String request, IndexedCallback<String> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                // The raw request string goes through sendToServer, not sendRequest.
                String response = ServerConfig.getInstance().sendToServer(request);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {

                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "Message"))) {
                        // On success the server Message is passed through, or "" when it is
                        // absent. There is no localized fallback.
                        callback.onItem(106, ServerDataSync.getStringOrEmpty(jsonObject, "Message"));
                    } else {
                        callback.onItem(106, "");
                    }

                } else {
                    // On a server-reported failure the callback also gets the raw Message or "".
                    // Only a thrown exception yields the localized request_failed text.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "Message"))) {
                        callback.onFailure(107, ServerDataSync.getStringOrEmpty(jsonObject, "Message"));
                    } else {
                        callback.onFailure(107, "");
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
            }
        }
    }

    private class ContractSimpleListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<Contract>> callback;

        public ContractSimpleListTask(RequestParams request, IndexedCallback<List<Contract>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<Contract> list = new ArrayList<Contract>();
                    // The contract list is read from the top-level "list", not from inside Result.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "list"))) {
                        list.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "list"), Contract.class));
                    }

                    // Every item gets an upper-cased pinyin abbreviation of its name as head char.
                    // An exception for any single item fails the whole request.
                    for (Contract contract : list) {
                        contract.setHeadChar(PinyinUtil.toPinyinAbbreviation(contract.getContractName()).toUpperCase());
                    }

                    callback.onItem(106, list);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ProjectListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<Project>> callback;

        public ProjectListTask(RequestParams request, IndexedCallback<List<Project>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<Project> list = new ArrayList<Project>();
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "list"))) {
                        list.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "list"), Project.class));
                    }

                    // Each project gets the same upper-cased pinyin head char as contracts do, and
                    // a failure on any single project fails the whole request.
                    for (Project project : list) {
                        project.setHeadChar(PinyinUtil.toPinyinAbbreviation(project.getProjectName()).toUpperCase());
                    }

                    callback.onItem(106, list);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class RawListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public RawListTask(RequestParams request, IndexedCallback<String> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // A missing Result throws inside the try and is reported as query_failed. When
                    // list is absent or empty, the caller gets the string "[]", so it always
                    // receives a JSON array text on success.
                    JSONObject result = jsonObject.getJSONObject("Result");
                    String data = "[]";
                    if (!TextUtils.isEmpty(result.getString("list"))) {
                        data = result.getString("list");
                    }
                    callback.onItem(106, data);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class ProjectStatsTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public ProjectStatsTask(RequestParams request, IndexedCallback<Map<String, Object>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    List<Project> list = new ArrayList<Project>();
                    // The list is put into the map before it is filled. Callers see the projects
                    // because the same list is filled in place. getIntValue gives 0 when TotalNum
                    // is absent.
                    map.put("TotalNum", jsonObject.getIntValue("TotalNum"));
                    map.put("list", list);
                    Map<String, Double> bxMap = new HashMap<>();
                    Map<String, Map<String, String>> contractMap = new HashMap<>();

                    if (!TextUtils.isEmpty(jsonObject.getString("bxMap"))) {
                        bxMap.putAll(JSON.parseObject(jsonObject.getString("bxMap"), new TypeReference<Map<String, Double>>() {
                        }));
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("contractMap"))) {
                        Map<String, String> tmpMap = new HashMap<>();
                        tmpMap.putAll(JSON.parseObject(jsonObject.getString("contractMap"), new TypeReference<Map<String, String>>() {
                        }));
                        // Each contractMap value is itself a JSON object string and is parsed
                        // again here. A value that is not a JSON object throws, and the whole
                        // request is then reported as query_failed.
                        for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                            Map<String, String> temp = new HashMap<>();
                            JSONObject infoObj = JSON.parseObject(entry.getValue());
                            temp.put("fkRate", infoObj.getString("fkRate"));
                            temp.put("fkTotalCheckinMoney", infoObj.getString("fkTotalCheckinMoney"));
                            temp.put("fkTotalContractMoney", infoObj.getString("fkTotalContractMoney"));
                            temp.put("fkTotalPlanMoney", infoObj.getString("fkTotalPlanMoney"));
                            temp.put("skRate", infoObj.getString("skRate"));
                            temp.put("skTotalCheckinMoney", infoObj.getString("skTotalCheckinMoney"));
                            temp.put("skTotalContractMoney", infoObj.getString("skTotalContractMoney"));
                            temp.put("skTotalPlanMoney", infoObj.getString("skTotalPlanMoney"));
                            contractMap.put(entry.getKey(), temp);
                        }
                    }

                    if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                        // The DAOs are only created when there is a list to enrich. Each project's
                        // manager and department are looked up by id.
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        list.addAll(JSON.parseArray(jsonObject.getString("list"), Project.class));
                        for (Project project : list) {
                            project.setManagerMember(memberDao.getMemberById(project.getProjectManager()));
                            // bxMap and contractMap are keyed by project id. Projects with no
                            // entry keep their parsed values for these fields.
                            if (bxMap.containsKey(project.get_id())) {
                                project.setBx(bxMap.get(project.get_id()));
                            }
                            if (contractMap.containsKey(project.get_id())) {
                                Map<String, String> temp = contractMap.get(project.get_id());
                                project.setFkRate(temp.get("fkRate"));
                                project.setFkTotalCheckinMoney(temp.get("fkTotalCheckinMoney"));
                                project.setFkTotalContractMoney(temp.get("fkTotalContractMoney"));
                                project.setFkTotalPlanMoney(temp.get("fkTotalPlanMoney"));
                                project.setSkRate(temp.get("skRate"));
                                project.setSkTotalCheckinMoney(temp.get("skTotalCheckinMoney"));
                                project.setSkTotalContractMoney(temp.get("skTotalContractMoney"));
                                project.setSkTotalPlanMoney(temp.get("skTotalPlanMoney"));
                            }

                            project.setDepartment(departmentDao.findById(project.getProjectDept()));

                            // Only names of processes in state 0 with a non-empty name are joined,
                            // and the trailing comma is cut off. For entries A (state 0), B (state
                            // 1) and C (state 0) this gives "A,C". If nothing matches, an empty
                            // string is still set, but only when the process collection is
                            // non-empty.
                            if (project.getCurrentProcessMap().size() != 0) {
                                // Join the names of all processes still in state 0 with commas
                                Iterator<String> its = project.getCurrentProcessMap().iterator();
                                String resultName = "";
                                String name = "";
                                while (its.hasNext()) {
                                    String node = its.next();
                                    JSONObject processObj = JSON.parseObject(node);
                                    String processName = processObj.getString("currentProcessName");
                                    int processState = processObj.getIntValue("currentProcessState");
                                    if (processState == 0 && !TextUtils.isEmpty(processName)) {
                                        name += processName + ",";
                                    }
                                }
                                if (!TextUtils.isEmpty(name)) {
                                    resultName = name.substring(0, name.length() - 1);
                                }
                                project.setCurrentProcessName(resultName);
                            }
                        }
                    }
                    callback.onItem(106, map);
                } else {
                    // On failure this task prefers the server's errorMsg over the localized text.
                    if (!TextUtils.isEmpty(jsonObject.getString("errorMsg"))) {
                        callback.onFailure(107, jsonObject.getString("errorMsg"));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class CrmInfoListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<CrmInfo>> callback;

        public CrmInfoListTask(RequestParams request, IndexedCallback<List<CrmInfo>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<CrmInfo> list = new ArrayList<CrmInfo>();
                    // Result is parsed directly as an array of CrmInfo. When it is absent or
                    // empty, an empty list is returned as success.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "Result"))) {
                        list.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "Result"), CrmInfo.class));
                    }

                    callback.onItem(106, list);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }

        }
    }

    private class ContractListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public ContractListTask(RequestParams request, IndexedCallback<Map<String, Object>> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    JSONObject resultObj =jsonObject.getJSONObject("Result");
                    Map<String, Object> map = new HashMap<>();
                    List<Contract> list = new ArrayList<Contract>();
                    map.put("list", list);
                    // A missing Result makes these calls throw inside the try, so it ends as
                    // query_failed rather than an empty result. total becomes 0 when absent.
                    map.put("total", resultObj.getIntValue("total"));
                    Map<String, String> tagsMap = new HashMap<>();
                    if(!TextUtils.isEmpty(resultObj.getString("tagMap"))){
                        tagsMap.putAll(JSON.parseObject(resultObj.getString("tagMap"), new TypeReference<Map<String, String>>(){}));
                    }
                    if (!TextUtils.isEmpty(resultObj.getString("list"))) {
                        // The DAOs are only created when there is a contract list to enrich.
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext2());
                        list.addAll(JSON.parseArray(resultObj.getString("list"), Contract.class));

                        for (Contract contract : list) {
                            // Only the first entry of the sales list sets the member.
                            if (contract.getSalesList().size() != 0) {
                                contract.setMember(memberDao.getMemberById((String) contract.getSalesList().get(0)));
                            }
                            // Tag ids with no entry in tagMap are skipped. For tagMap {t1: "VIP",
                            // t2: "New"} and tags [t1, t3, t2], the result is "VIP,New". The
                            // joined tag names are stored through setCustomerName.
                            if(contract.getTagsList().size() != 0){
                                // Join the names of the contract's known tags with commas
                                Iterator<String> its = contract.getTagsList().iterator();
                                String tagsResult = "";
                                String tagsName = "";
                                while(its.hasNext()){
                                    String tag = its.next();
                                    if(tagsMap.containsKey(tag)){
                                        tagsName += tagsMap.get(tag) + ",";
                                    }
                                }
                                if (!TextUtils.isEmpty(tagsName)) {
                                    tagsResult = tagsName.substring(0, tagsName.length() - 1);
                                }
                                contract.setCustomerName(tagsResult);
                            }

                            // The department is looked up for every contract, whether or not it
                            // has sales or tags.
                            contract.setDepartment(departmentDao.findById(contract.getDepartmentId()));
                        }
                    }

                    callback.onItem(106, map);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class SettleTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SettleTask(RequestParams param, IndexedCallback<String> cb) {
            this.request = param;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject jsonObject = parseResponse(response, 0);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.settle_success));
                } else {
                    // getErrorMessage supplies the server text. When it is empty, the localized
                    // settle_failed text is used.
                    String message = getErrorMessage(jsonObject);
                    callback.onFailure(107, TextUtils.isEmpty(message) ?
                            CommonUtils.getContext2().getResources().getString(R.string.settle_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.settle_failed));
            }
        }
    }

    private class DeleteTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams request, IndexedCallback<String> cb) {
            this.request = request;
            this.callback = cb;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                // The response goes straight to JSON.parseObject here instead of through
                // parseResponse as in the other tasks.
                JSONObject jsonObject = JSON.parseObject(response);

                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // The server's Tip is shown when present. Otherwise delete_failed is used.
                    String result = jsonObject.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(result) ?
                            CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : result);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class InvokeTask implements Runnable {
        private Map<String, String> params;
        private IndexedCallback<String> callback;
        private String url;

        private InvokeTask(Map<String, String> params, IndexedCallback<String> cb, String url) {
            this.params = params;
            this.callback = cb;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Parameters are sent as a form to the given url, not as RequestParams through
                // sendRequest.
                String response = ServerConfig.getInstance().sendFormRequest(params, url);
                JSONObject jsonObject = parseResponse(response, 0);

                // This endpoint signals success with a boolean "success" field, not "Succeed".
                // getBooleanValue gives false when the field is missing, so a missing field counts
                // as failure.
                if (jsonObject.getBooleanValue("success")) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }

}
