package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.core.remote.request.RequestParams;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.resource.WorkSheetServerClass;
import com.telbetia.android.utils.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Background tasks that send work-order requests and pass the outcome to a callback.
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface ResultListener {
        void onFailure(String message);

        void onSuccess(String message);
    }

    /**
     * Sends a claim request and reports the outcome. run() does the network call on whatever
     * thread executes it, and the callback is invoked on that same thread. A caller on the UI
     * thread has to switch threads itself.
     */
    private class ClaimTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;
        public ClaimTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String response = null;

            // Any exception from sending, parsing, reading the reply or the callback itself lands
            // in the catch. The catch reports only the fixed localized claim_failed text with
            // index 107, never a server message. If onItem throws, the callback also receives
            // onFailure.
            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                // Succeed is compared as text. fastjson's getString turns a JSON boolean true into
                // "true", so both true and "true" pass. A missing key gives null and takes the
                // failure branch. Putting the constant first keeps the comparison from throwing on
                // null.
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.claim_success));
                } else {
                    // Reason is read only to pick the failure index. The text shown comes from
                    // getErrorMessage.
                    String str = object.getString("Reason");
                    String message = getErrorMessage(object);
                    // A Reason of "410" is reported through onFailure with index 106, the same
                    // index the success path uses. Every other refusal uses 107, so callers must
                    // rely on which method fired rather than the index alone.
                    if("410".equals(str)) {
                        // An empty or missing server message falls back to the localized
                        // claim_failed string, so the callback never receives an empty text.
                        callback.onFailure(106, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.claim_failed) : message);
                    } else {
                        callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.claim_failed) : message);
                    }

                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.claim_failed));
            }
        }
    }

    /**
     * Same request and reply shape as ClaimTask2, without the Reason split. Success reports
     * invalidate_success; failures report the server message or invalidate_failed.
     */
    private class InvalidateTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public InvalidateTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.invalidate_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.invalidate_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invalidate_failed));
            }
        }
    }



    /**
     * Posts a comment. Success reports comment_success; a refusal passes the server message, or
     * comment_failed when it is empty.
     */
    private class CommentTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CommentTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.comment_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.comment_failed) : message);
                }

            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.comment_failed));
            }
        }
    }

    /**
     * Completes a work order. Success reports complete_success; a refusal or any exception reports
     * failure with index 107.
     */
    private class CompleteTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CompleteTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.complete_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.complete_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.complete_failed));
            }
        }
    }

    /**
     * Unlike the other tasks, this one sends a form built from a plain map and the agent id rather
     * than RequestParams. The constructor is private, but the enclosing class can still call it.
     */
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
                String respsonse = ServerConfig.getInstance().sendFormRequest(params, agentId);
                JSONObject object = parseResponse(respsonse, 0);
                // The reply is judged by the lowercase boolean "success" key, not Succeed.
                // getBooleanValue yields false when the key is absent, so a reply without it
                // counts as failure. No server message is ever passed on; both failure paths show
                // invoke_failed.
                if (object.getBooleanValue("success")) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.invoke_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.invoke_failed));
            }
        }
    }

    /**
     * Rejects a ticket. Same shape as InvalidateTask, using the reject_ticket_success and
     * reject_ticket_failed strings.
     */
    private class RejectTicketTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public RejectTicketTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.reject_ticket_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.reject_ticket_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.reject_ticket_failed));
            }
        }
    }

    /**
     * Reopens a sheet, using the restart_ticket strings for success and failure.
     */
    private class ReopenSheetTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ReopenSheetTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.restart_ticket_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.restart_ticket_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.restart_ticket_failed));
            }
        }
    }

    /**
     * Starts processing a ticket. A server refusal falls back to open_ticket_failed, while an
     * exception reports start_process_ticket_failed. Keep the two strings distinct if callers show
     * them.
     */
    private class StartProcessTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public StartProcessTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.start_process_ticket));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.open_ticket_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.start_process_ticket_failed));
            }
        }
    }

    /**
     * One task serves two actions, chosen by the FOLLOW_UP_TYPE value in the request.
     */
    private class FollowUpTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public FollowUpTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // A type of exactly "1" selects the follow-up wording; any other value selects
                    // the shelve wording. The same test is repeated in the failure and exception
                    // branches, so all three outcomes use matching text.
                    if(request.getString(ApiKeys.FOLLOW_UP_TYPE).equals("1")) {
                        callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.follow_up_success));
                    } else {
                        callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.follow_up_shelve_success));
                    }
                } else {
                    String message = getErrorMessage(object);
                    if(request.getString(ApiKeys.FOLLOW_UP_TYPE).equals("1")) {
                        callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.follow_up_failed) : message);
                    } else {
                        callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.follow_up_shelve_failed) : message);
                    }
                }
            } catch (Exception e) {
                if(request.getString(ApiKeys.FOLLOW_UP_TYPE).equals("1")) {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.follow_up_failed));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.follow_up_shelve_failed));
                }
            }
        }
    }

    /**
     * Closes a ticket, using close_ticket_success and close_ticket_failed.
     */
    private class CloseTicketTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CloseTicketTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.close_ticket_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.close_ticket_failed) : message);
                }

            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.close_ticket_failed));
            }
        }
    }

    /**
     * Deletes an item. Unlike the other tasks, it parses the reply directly with JSON.parseObject
     * instead of parseResponse, and reads the error text from "Tip" instead of getErrorMessage.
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

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                // A reply that parses to no object makes the following getString call throw. That
                // lands in the catch and reports delete_failed.
                JSONObject object = JSON.parseObject(response);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String message = object.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : message);
                }

            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Completes a receipt. Success reports receipt_complete_success; failures report the server
     * message or receipt_complete_failed.
     */
    private class CompleteReceiptTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CompleteReceiptTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.receipt_complete_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.receipt_complete_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.receipt_complete_failed));
            }
        }
    }

    /**
     * Settles an order, using settle_success and settle_failed.
     */
    private class SettleTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SettleTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.settle_success));
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.settle_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.settle_failed));
            }
        }
    }

    /**
     * Turns the Result.list entries of the reply into display rows for the custom field view. A
     * successful reply with no Result or no list still goes to onItem with an empty list, not to
     * onFailure.
     */
    private class QueryCustomFieldsTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<CustomFieldData>> callback;

        public QueryCustomFieldsTask(RequestParams request, IndexedCallback<List<CustomFieldData>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<CustomFieldData> listData = new ArrayList<>();
                    // getString on a nested object returns its JSON text, so this only tests that
                    // Result is present. An empty object "{}" passes, and getJSONObject then
                    // returns it with no fields.
                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject result = object.getJSONObject("Result");
                        List<String> items = new ArrayList<>();
                        if (!TextUtils.isEmpty(result.getString("balanceFieldsOrder"))) {
                            items.addAll(JSON.parseArray(result.getString("balanceFieldsOrder"), String.class));
                        }
                        List<CustomFieldData> customFields = new ArrayList<>();
                        if (!TextUtils.isEmpty(result.getString("list"))) {
                            JSONArray contents = result.getJSONArray("list");
                            for (int i = 0; i < contents.size(); i++) {
                                JSONObject object1 = contents.getJSONObject(i);
                                // fieldType selects the row kind. "10" is a title row, "12" is an
                                // attachment row, "15" is a logistics row, and any other value,
                                // including a missing one, becomes a compact title showing the raw
                                // content. Every row is built with index 0.
                                if (!TextUtils.isEmpty(object1.getString("fieldType")) && "10".equals(object1.getString("fieldType"))) {//title
                                    customFields.add(CustomFieldFactory.newTitleData(0, object1.getString("typeName"), object1.getString("typeName"), object1.getString("name"), true));
                                } else if (!TextUtils.isEmpty(object1.getString("fieldType")) && "12".equals(object1.getString("fieldType"))) {//attachments
                                    // Empty or missing content becomes an empty attachment list,
                                    // so the factory never gets null.
                                    List<UploadFileBean> attachments = TextUtils.isEmpty(object1.getString("content")) ? new ArrayList<UploadFileBean>() : JSON.parseArray(object1.getString("content"), UploadFileBean.class);
                                    // Attachment rows use normalGrey1; all other compact rows use
                                    // normalGrey.
                                    customFields.add(CustomFieldFactory.newAttachmentData(0, object1.getString("typeName"), object1.getString("typeName"), object1.getString("name"), attachments, CommonUtils.getColor2(R.color.normalGrey1), true));
                                } else if (!TextUtils.isEmpty(object1.getString("fieldType")) && "15".equals(object1.getString("fieldType"))) {//logistics
                                    // Empty content becomes an empty list here as well.
                                    List<LogisiticsInfo> logisticsInfos = !TextUtils.isEmpty(object1.getString("content")) ? JSON.parseArray(object1.getString("content"), LogisiticsInfo.class) : new ArrayList<LogisiticsInfo>();
                                    // The parsed logistics list is written back to JSON text and
                                    // passed as the row content under the fixed key "logistics".
                                    // An empty list is passed as "[]".
                                    customFields.add(CustomFieldFactory.newCompactTitleData(0,"logistics", object1.getString("typeName"), object1.getString("name"), JSON.toJSONString(logisticsInfos), "", CommonUtils.getColor2(R.color.normalGrey), true));
                                } else {
                                    // Content is passed through unchanged and may be null when the
                                    // field has none.
                                    customFields.add(CustomFieldFactory.newCompactTitleData(0, object1.getString("typeName"), object1.getString("typeName"), object1.getString("name"), object1.getString("content"), "", CommonUtils.getColor2(R.color.normalGrey), true));
                                }
                            }
                        }
                        // Rows are appended in the same order as the server list.
                        for(CustomFieldData data : customFields) {
                            listData.add(data);
                        }
                    }
                    callback.onItem(106, listData);
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Reads the spare part list from the top-level "list" key, not from under Result.
     */
    private class QueryInventoryByReceiptTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<SparePartStore>> callback;

        public QueryInventoryByReceiptTask(RequestParams request, IndexedCallback<List<SparePartStore>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<SparePartStore> listData = new ArrayList<>();
                    // getString on an array returns its JSON text, which is then parsed again into
                    // typed objects. Absent or empty text leaves the list empty.
                    if (!TextUtils.isEmpty(object.getString("list"))) {
                        listData.addAll(JSON.parseArray(object.getString("list"), SparePartStore.class));
                    }
                    callback.onItem(106, listData);
                } else {
                    // The failure text comes from the "Message" key rather than getErrorMessage.
                    String message = object.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Same shape as QueryInventoryByReceiptTask, but failure text comes from getErrorMessage.
     */
    private class QueryWorkSheetsTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<WorkSheetServer>> callback;

        public QueryWorkSheetsTask(RequestParams request, IndexedCallback<List<WorkSheetServer>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<WorkSheetServer> listData = new ArrayList<>();
                    if (!TextUtils.isEmpty(object.getString("list"))) {
                        listData.addAll(JSON.parseArray(object.getString("list"), WorkSheetServer.class));
                    }
                    callback.onItem(106, listData);
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Nodes sit under Result.nodes. A missing Result or missing nodes yields an empty list through
     * onItem.
     */
    private class QueryNodesTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<WorkSheetServerClass>> callback;

        public QueryNodesTask(RequestParams request, IndexedCallback<List<WorkSheetServerClass>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {

            String response = null;

            try {
                response = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    List<WorkSheetServerClass> listData = new ArrayList<>();
                    if (!TextUtils.isEmpty(object.getString("Result"))) {
                        JSONObject jsonObject = object.getJSONObject("Result");
                        if (!TextUtils.isEmpty(jsonObject.getString("nodes"))) {
                            listData.addAll(JSON.parseArray(jsonObject.getString("nodes"), WorkSheetServerClass.class));
                        }
                    }
                    callback.onItem(106, listData);
                } else {
                    String message = getErrorMessage(object);
                    callback.onFailure(107, TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

}
