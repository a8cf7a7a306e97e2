package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one Runnable per server operation. Each sends its RequestParams when run and reports
 * through an IndexedCallback: index 106 with a localized success text (or the data), index 107
 * with the server's text or a localized fallback when that text is null or empty.
 */
public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String result);

        void onFailure(String message);
    }
    
    /**
     * Deletes through webServiceUrl and reports delete_success or delete_failed.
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
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                // Unlike the other tasks, this one parses the raw body with JSON.parseObject
                // instead of parseResponse.
                JSONObject JSONObject = JSON.parseObject(s);
                // Only a "Succeed" value that reads as the text "true" counts as success; "True",
                // "false" or a missing field all take the failure branch.
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // This task takes the server text from "Tip"; the others use "Message",
                    // "errorMsg" or "tip".
                    String Message = JSONObject.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Changes an item; a failure falls back to change_failed when "Message" is null or empty.
     */
    private class ChangeTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ChangeTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.change_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.change_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.change_failed));
            }
        }
    }

    /**
     * Same flow and texts as DeleteEntryTask, reading the failure text from "Message".
     */
    private class DeleteItemTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteItemTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Adds an item and reports add_success or add_failed.
     */
    private class AddTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public AddTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.add_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.add_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.add_failed));
            }
        }
    }


    /**
     * Queries files and turns each entry of "list" into a FileBean with type 1, passing the whole
     * list to onItem.
     */
    private class QueryFilesTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<FileBean>> callback;

        public QueryFilesTask(RequestParams request, IndexedCallback<List<FileBean>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    List<FileBean> beans = new ArrayList<>();
                    // A missing or empty "list" still counts as success and hands an empty list to
                    // the callback. The value is read as text and parsed again, so it works
                    // whether the server sends an array or a string holding one.
                    if (!TextUtils.isEmpty(JSONObject.getString("list"))) {
                        JSONArray array = JSON.parseArray(JSONObject.getString("list"));
                        // An exception while mapping any one entry, such as a missing address,
                        // skips the whole list and reports query_failed; a partial list is never
                        // delivered.
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            FileBean bean = new FileBean();
                            bean.setType(1);
                            bean.set_id(jsonObject.getString("_id"));
                            bean.setAccountID(jsonObject.getString("accountID"));
                            bean.setAddress(jsonObject.getString("address"));
                            // Missing numeric fields read as 0 here, and a missing isKey reads as
                            // false.
                            bean.setCreationTime(jsonObject.getLongValue("creationTime"));
                            bean.setCreator(jsonObject.getString("creator"));
                            bean.setDownNum(jsonObject.getIntValue("downNum"));
                            bean.setFileDesc(jsonObject.getString("fileDesc"));
                            bean.setFileFolder(jsonObject.getString("fileFolder"));
                            bean.setFileName(jsonObject.getString("fileName"));
                            // The OSS id is the part of the address after "<Account>/", else the file name
                            if (bean.getAddress().contains(request.getString("Account")+"/")){
                                // With Account "acc1" and address "bucket/acc1/docs/a.pdf", split
                                // gives ["bucket/", "docs/a.pdf"] and the id is "docs/a.pdf"; only
                                // the text between the first and any second "acc1/" is kept.
                                bean.setOssId(bean.getAddress().split(request.getString("Account")+"/")[1]);
                            }else{
                                // Without that prefix the id is the last path segment:
                                // "files/2/report.pdf" gives "report.pdf".
                                File file = new File(jsonObject.getString("address"));
                                bean.setOssId(file.getName());
                            }
                            // Server and bean names differ here: the size comes from "fuJianSize"
                            // and the suffix from "type".
                            bean.setFileSize(jsonObject.getLongValue("fuJianSize"));
                            bean.setHistoryList(jsonObject.getString("historyList"));
                            bean.setPingLunList(jsonObject.getString("pingLunList"));
                            bean.setSessionID(jsonObject.getString("sessionID"));
                            bean.setSuffixName(jsonObject.getString("type"));
                            bean.setUploadTime(jsonObject.getLongValue("uploadTime"));
                            bean.setUploader(jsonObject.getString("uploader"));
                            bean.setIsKey(jsonObject.getBooleanValue("isKey"));

                            // The member shown is the uploader's, falling back to the creator when
                            // no uploader is given.
                            if (TextUtils.isEmpty(bean.getUploader())) {
                                bean.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(bean.getCreator()));
                            } else {
                                bean.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(bean.getUploader()));
                            }
                            beans.add(bean);
                        }
                    }
                    callback.onItem(106, beans);
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Sends to its own login endpoint, not webServiceUrl, and reads a different reply shape:
     * errcode 0 means success, data sits under "result" and the failure text under "tip".
     */
    private class QueryBindInfoTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, String>> callback;

        private QueryBindInfoTask(RequestParams request, IndexedCallback<Map<String, String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, "https://login.example/portal/user/get_bind_info");
                JSONObject JSONObject = parseResponse(s, 0);
                // A missing errcode unboxes null and throws, which is reported as query_failed.
                int result = JSONObject.getInteger("errcode");
                if (result == 0) {
                    // A missing "result" object throws on the next read and is also reported as
                    // query_failed.
                    JSONObject jsonObject = JSONObject.getJSONObject("result");
                    Map<String, String> info = new HashMap<>();
                    String mobile = jsonObject.getString("mobile");
                    String email = jsonObject.getString("email");
                    // Only non-empty values are stored, so on success the map may hold either key,
                    // both or none.
                    if (!TextUtils.isEmpty(mobile))
                        info.put("mobile", mobile);
                    if (!TextUtils.isEmpty(email))
                        info.put("email", email);
                    callback.onItem(106, info);
                } else {
                    String tip = JSONObject.getString("tip");
                    callback.onFailure(107, TextUtils.isEmpty(tip) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : JSONObject.getString("tip"));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Moves a folder; the failure text comes from "Message".
     */
    private class MoveFolderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public MoveFolderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.move_folder_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.move_folder_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.move_folder_failed));
            }
        }
    }

    /**
     * Moves a file; the failure text comes from "Message".
     */
    private class MoveFileTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public MoveFileTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.move_file_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.move_file_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.move_file_failed));
            }
        }
    }

    /**
     * Modifies a folder; the failure text comes from "Message".
     */
    private class ModifyFolderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyFolderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_folder_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.modify_folder_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_folder_failed));
            }
        }
    }

    /**
     * Restore, archive and delete-folder tasks read their failure text from "errorMsg", not
     * "Message".
     */
    private class RestoreFileTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public RestoreFileTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.restore_file_success));
                } else {
                    // A null or empty errorMsg falls back to restore_file_failed.
                    String errorMsg = JSONObject.getString("errorMsg");
                    callback.onFailure(107, TextUtils.isEmpty(errorMsg) ? CommonUtils.getContext2().getResources().getString(R.string.restore_file_failed) : errorMsg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.restore_file_failed));
            }
        }
    }

    /**
     * Restores a folder; the failure text comes from "errorMsg".
     */
    private class RestoreFolderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public RestoreFolderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.restore_folder_success));
                } else {
                    String errorMsg = JSONObject.getString("errorMsg");
                    callback.onFailure(107, TextUtils.isEmpty(errorMsg) ? CommonUtils.getContext2().getResources().getString(R.string.restore_folder_failed) : errorMsg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.restore_folder_failed));
            }
        }
    }

    /**
     * Archives a file; the failure text comes from "errorMsg".
     */
    private class ArchiveFileTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ArchiveFileTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.archive_file_success));
                } else {
                    String errorMsg = JSONObject.getString("errorMsg");
                    callback.onFailure(107, TextUtils.isEmpty(errorMsg) ? CommonUtils.getContext2().getResources().getString(R.string.archive_file_failed) : errorMsg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.archive_file_failed));
            }
        }
    }

    /**
     * Archives a folder; the failure text comes from "errorMsg".
     */
    private class ArchiveFolderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ArchiveFolderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.archive_folder_success));
                } else {
                    String errorMsg = JSONObject.getString("errorMsg");
                    callback.onFailure(107, TextUtils.isEmpty(errorMsg) ? CommonUtils.getContext2().getResources().getString(R.string.archive_folder_failed) : errorMsg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.archive_folder_failed));
            }
        }
    }

    /**
     * Deletes a folder; the failure text comes from "errorMsg".
     */
    private class DeleteFolderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteFolderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_folder_success));
                } else {
                    String errorMsg = JSONObject.getString("errorMsg");
                    callback.onFailure(107, TextUtils.isEmpty(errorMsg) ? CommonUtils.getContext2().getResources().getString(R.string.delete_folder_failed) : errorMsg);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_folder_failed));
            }
        }
    }

    /**
     * Adds a file and reports upload_success or upload_failed.
     */
    private class AddFileTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public AddFileTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.upload_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.upload_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.upload_failed));
            }
        }
    }

    /**
     * Reports the same upload_success and upload_failed texts as AddFileTask, so the texts alone
     * don't tell the two apart.
     */
    private class UploadRetryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public UploadRetryTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.upload_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.upload_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.upload_failed));
            }
        }
    }

    /**
     * Creates a folder; the failure text comes from "Message".
     */
    private class CreateFolderTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateFolderTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.create_folder_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.create_folder_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_folder_failed));
            }
        }
    }

    /**
     * Deletes an entry and reports delete_success or delete_failed, the same texts as
     * DeleteItemTask and DeleteTask2.
     */
    private class DeleteEntryTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteEntryTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * Modifies an item and reports modify_success or modify_failed.
     */
    private class ModifyTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String s = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject JSONObject = parseResponse(s, 0);
                boolean result = "true".equals(JSONObject.getString("Succeed"));
                if (result) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    String Message = JSONObject.getString("Message");
                    callback.onFailure(107, TextUtils.isEmpty(Message) ? CommonUtils.getContext2().getResources().getString(R.string.modify_failed) : Message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

}
