package app.remote.api;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.request.RequestParams;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {
    public static WorkOrderApi instance;

    /**
     * Plain result and error callback. ProgressCallback, which downloadFile takes, adds progress
     * reports on top of it.
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    public interface ProgressCallback extends Callback {
        void onProgress(long larded, long total);
    }

    /**
     * Sends the login request to a fixed login endpoint and hands the site list back through the
     * indexed callback.
     */
    private class UserLoginTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<JSONArray> callback;

        public UserLoginTask(RequestParams params, IndexedCallback<JSONArray> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject jsonObject;
            try {
                String response = ApiClient.getInstance().sendRequest(request, "https://login.service.example/portal/login/user_login");
                jsonObject = JSON.parseObject(response);
                // Success here is signalled by errcode 0, unlike the other tasks, which compare
                // Succeed with "true". The site list is read from result.list and delivered with
                // index 8.
                if (Integer.valueOf(jsonObject.getInteger("errcode")) == 0) {
                    JSONObject data = jsonObject.getJSONObject("result");
                    JSONArray sites = data.getJSONArray("list");
                    callback.onItem(8, sites);
                } else {
                    // The server's tip is shown when present; otherwise the local login_failed
                    // text is used.
                    String error = TextUtils.isEmpty(jsonObject.getString("tip")) ?
                            CommonUtils.getContext2().getResources().getString(R.string.login_failed) : jsonObject.getString("tip");
                    callback.onFailure(3, error);
                }
            } catch (XMException xe) {
                xe.printStackTrace();
                callback.onFailure(2, xe.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                String msg = UCApplication.getAppContext().getResources().getString(R.string.net_host_refuse);
                callback.onFailure(3, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the user's basic data and saves it locally. There is no callback, so a failed or
     * thrown sync is only logged and the caller is not told.
     */
    private class UserInfoSyncTask implements Runnable {
        private RequestParams request;

        private UserInfoSyncTask(RequestParams params) {
            this.request = params;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // Basic data is saved under the request's "User" value only when Succeed is
                    // "true".
                    ServerDataSync.saveBasicData(request.getString("User"), object);
                }
            } catch (XMException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录检测
     */
    private class LoginCheckTask implements Runnable {
        /**
         * Sends the check to the login host and returns the site list. On failure, Result 404 and
         * 405 map to a local text, and any other Result uses the server's Message.
         */
        private RequestParams request;
        private IndexedCallback<JSONArray> callback;

        public LoginCheckTask(RequestParams params, IndexedCallback<JSONArray> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject jsonObject;
            try {
                String response = ApiClient.getInstance().sendRequest(request, "https://login.service.example");
                jsonObject = JSON.parseObject(response);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    JSONArray sites = jsonObject.getJSONArray("list");
                    // An empty site list produces no callback at all. Only a non-empty list is
                    // delivered, with index 8.
                    if (sites.size() > 0) {
                        callback.onItem(8, sites);
                    }
                } else {
                    // 404/405 时使用本地提示, 其余取服务器返回的 Message
                    String error = !jsonObject.getString("Result").equals("404") && !jsonObject.getString("Result").equals("405")
                            ? ServerDataSync.getStringOrEmpty(jsonObject, "Message")
                            : UCApplication.getAppContext().getResources().getString(R.string.login_check_error);
                    callback.onFailure(3, error);
                }
            } catch (XMException xe) {
                xe.printStackTrace();
                callback.onFailure(2, xe.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                String msg = UCApplication.getAppContext().getResources().getString(R.string.net_host_refuse);
                callback.onFailure(3, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class PublishTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public PublishTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                // Tasks of this shape map Succeed "true" to onItem with index 106. Everything
                // else, including any exception, goes to onFailure with index 107 and a fixed
                // local text; the server's own error text is not passed on.
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.publish_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.publish_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.publish_failed));
            }
        }
    }

    /**
     * Reports with the logout success and failure texts under indices 39 and 40.
     */
    private class CheckAccountTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CheckAccountTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject object;
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                object = JSON.parseObject(response);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(39,
                            CommonUtils.getContext2().getResources().getString(R.string.logout_success));
                } else {
                    // Reason "503" is reported as success, through onItem with index 39 and the
                    // logout_success text, the same as Succeed "true". Any other reason fails with
                    // index 40.
                    if ("503".equals(object.getString("Reason"))) {
                        callback.onItem(39,
                                CommonUtils.getContext2().getResources().getString(R.string.logout_success));
                        return;
                    } else {
                        callback.onFailure(40,
                                CommonUtils.getContext2().getResources().getString(R.string.logout_failed));
                    }
                }
            } catch (XMException xe) {
                xe.printStackTrace();
                callback.onItem(39, xe.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                callback.onItem(39,
                        CommonUtils.getContext2().getResources().getString(R.string.logout_failed));
            }
        }
    }

    /**
     * 获取通知公告列表(Result.noticeList)
     */
    private class NoticeListTask implements Runnable {
        /**
         * The notices are read from Result.noticeList.
         */
        private RequestParams request;
        private IndexedCallback<List<Notice>> callback;

        public NoticeListTask(RequestParams params, IndexedCallback<List<Notice>> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(response);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<Notice> notices = new ArrayList<>();
                    // A missing or empty noticeList is still a success: onItem receives an empty
                    // list with index 106.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject.getJSONObject("Result"), "noticeList"))) {
                        notices.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject.getJSONObject("Result"), "noticeList"), Notice.class));
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        for (Notice notice : notices) {
                            // Each sender name is looked up locally from the notice's update user.
                            // An exception during this lookup fails the whole query with
                            // query_failed and discards the notices already parsed.
                            notice.setSenderName(memberDao.getMemberById(notice.getUpdateUser()).getDisplayname());
                        }
                    }
                    callback.onItem(106, notices);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    private class NoticeListSimpleTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<Notice>> callback;

        public NoticeListSimpleTask(RequestParams params, IndexedCallback<List<Notice>> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(response);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<Notice> notices = new ArrayList<>();
                    // Works like NoticeListTask, except that the notices come from the top-level
                    // "list" field rather than from Result.noticeList.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject, "list"))) {
                        notices.addAll(JSON.parseArray(ServerDataSync.getStringOrEmpty(jsonObject, "list"), Notice.class));
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        for (Notice notice : notices) {
                            notice.setSenderName(memberDao.getMemberById(notice.getUpdateUser()).getDisplayname());
                        }
                    }
                    callback.onItem(106, notices);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * 获取通知公告信息
     */
    private class NoticeDetailTask implements Runnable {
        /**
         * Returns a single notice read from Result.Notice.
         */
        private RequestParams request;
        private IndexedCallback<Notice> callback;

        public NoticeDetailTask(RequestParams params, IndexedCallback<Notice> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject object = JSON.parseObject(response);
                // Succeed is read as a Boolean here. A missing field cannot be unboxed, so the
                // request ends in the catch with get_failed.
                if (object.getBoolean("Succeed")) {
                    String data = object.getJSONObject("Result").getString("Notice");
                    // A success without a Notice still reaches onItem with an empty Notice, so
                    // callers must handle blank fields.
                    if (data != null) {
                        Notice notice = JSON.parseObject(data, Notice.class);
                        // This task uses its own index pair: 65483 for a result, 65482 for a
                        // failure.
                        callback.onItem(65483, notice);
                    } else {
                        callback.onItem(65483, new Notice());
                    }
                } else {
                    callback.onFailure(65482,
                            CommonUtils.getContext2().getResources().getString(R.string.get_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65482,
                        CommonUtils.getContext2().getResources().getString(R.string.get_failed));
            }
        }
    }

    /**
     * 删除
     */
    private class DeleteSimpleTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteSimpleTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * 删除, 失败时优先使用服务器返回的 Tip
     */
    private class DeleteTask2 implements Runnable {
        /**
         * The delete request goes to webServiceUrl. The success text is fixed, while a failure
         * passes on the server's Tip when present.
         */
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteTask2(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(response);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String errorMsg = jsonObject.getString("Tip");
                    errorMsg = TextUtils.isEmpty(errorMsg) ?
                            CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : errorMsg;
                    callback.onFailure(107, errorMsg);
                }

            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * 修改
     */
    private class ModifyTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    /**
     * 修改, 失败时优先使用服务器返回的 Message
     */
    private class ModifyWithMessageTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyWithMessageTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // This task reports with indices 145 and 146 rather than the 106/107 pair, and
                    // on failure it prefers the server's Message over the local text.
                    callback.onItem(145,
                            CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    //抽取服务器错误提示
                    String errorMsg = ServerDataSync.getStringOrEmpty(object, "Message");
                    errorMsg = TextUtils.isEmpty(errorMsg) ?
                            CommonUtils.getContext2().getResources().getString(R.string.modify_failed) : errorMsg;
                    callback.onFailure(146, errorMsg);
                }
            } catch (Exception e) {
                callback.onFailure(146, CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    private class CreateTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.create_success2));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
            }
        }
    }

    /**
     * 修改
     */
    private class ModifyPlainTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ModifyPlainTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Same messages and indices as ModifyTask, but the request goes to serverUrl
                // instead of webServiceUrl.
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.modify_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
            }
        }
    }

    /**
     * 在组内添加管理员
     */
    private class AddGroupAdminTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private AddGroupAdminTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                // The group admin and transfer requests go to serverUrl, while publish, notice,
                // delete and create requests go to webServiceUrl.
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.add_group_admin_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.add_group_admin_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.add_group_admin_failed));
            }
        }
    }

    /**
     * 在组内移除管理员
     */
    private class RemoveDeptAdminTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private RemoveDeptAdminTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.remove_group_admin_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.remove_group_admin_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.remove_group_admin_failed));
            }
        }
    }

    /**
     * 转移群组
     */
    private class TransferGroupTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private TransferGroupTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.transfer_group_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.transfer_group_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.transfer_group_failed));
            }
        }
    }

    /**
     * 转移群组
     */
    private class TransferGroupAltTask implements Runnable {
        /**
         * Behaves exactly like TransferGroupTask: same endpoint, indices and texts.
         */
        private RequestParams request;
        private IndexedCallback<String> callback;

        private TransferGroupAltTask(RequestParams params, IndexedCallback<String> callback) {
            this.request = params;
            this.callback = callback;

        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    callback.onItem(106,
                            CommonUtils.getContext2().getResources().getString(R.string.transfer_group_success));
                } else {
                    callback.onFailure(107,
                            CommonUtils.getContext2().getResources().getString(R.string.transfer_group_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107,
                        CommonUtils.getContext2().getResources().getString(R.string.transfer_group_failed));
            }
        }
    }

    private class QueryFormTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryFormTask(RequestParams params, IndexedCallback<Map<String, Object>> callback) {
            this.request = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.serverUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject result = object.getJSONObject("Result");
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(result, "formData"))) {
                        // LinkedHashMap keeps the fields in the order the server sent them.
                        Map<String, Object> data = new LinkedHashMap<String, Object>();
                        // formData is an array of objects. Every key of every object is merged
                        // into one flat map, and a key repeated in a later object overwrites the
                        // earlier value.
                        JSONArray formData = result.getJSONArray("formData");
                        for (int i = 0; i < formData.size(); i++) {
                            JSONObject o = formData.getJSONObject(i);
                            for (Object key : o.keySet()) {
                                // Each value is URL-decoded with the platform default charset. A
                                // key or value that is not a string fails the cast, and the whole
                                // query reports query_failed.
                                data.put((String) key, URLDecoder.decode((String) o.get(key)));
                            }

                        }
                        map.put("formData", data);
                    } else {
                        // Without formData, callers still find a map under "formData", only an
                        // empty one.
                        map.put("formData", new HashMap<>());
                    }
                    // companyName is always put into the result, whatever happened with formData.
                    map.put("companyName", ServerDataSync.getStringOrEmpty(result, "companyName"));
                    callback.onItem(106, map);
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
     * Keeps a welcome logo for each folder in step with the server. The stored preference holds
     * the address of the file currently on disk.
     */
    private class WelcomeLogoTask implements Runnable {
        private RequestParams request;

        // logo 所在文件夹名
        private String folderName;

        /**
         * folderName is passed to the preference helpers and also names the subfolder under the
         * external Downloads directory, for example
         * <downloads>/logo/<folderName>/welcome_logo.png.
         */
        public WelcomeLogoTask(RequestParams params, String folderName) {
            this.request = params;
            this.folderName = folderName;
        }

        @Override
        public void run() {
            try {
                String response = ApiClient.getInstance().sendRequest(request, ApiClient.webServiceUrl);
                JSONObject object = parseResponse(response, 0);
                if ("true".equals(object.getString("Succeed"))) {
                    // 获取服务器图片地址
                    String imgeUrl = object.getString("address").replace("/company", "");
                    // An empty address means the server has no logo, so the stored address is
                    // cleared and the saved logo file is deleted.
                    if (TextUtils.isEmpty(imgeUrl)) {
                        //移除保存的图片地址
                        CommonUtils.putStringPreference(CommonUtils.getContext2(), folderName,
                                BroadcastConstant.SPKEY_WELCOME_LOGO_ENIQUEN, "");
                        //删除旧图片
                        new File(CommonUtils.getContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/logo/"
                                + folderName + "/welcome_logo.png").delete();
                    } else {
                        String imgeLocalUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext2(), folderName,
                                BroadcastConstant.SPKEY_WELCOME_LOGO_ENIQUEN, "");
                        // 请求回来的imgeUrl与SharedPreferences存的imgeUrl地址不相等时,说明图片更新了,需要下载
                        if (!imgeUrl.equals(imgeLocalUrl)) {
                            final String tempPath = CommonUtils.getContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) +
                                    "/logo/" + folderName;
                            // 下载图片
                            downloadFile(imgeUrl, tempPath + "/temp_welcome_logo.png", new ProgressCallback() {

                                @Override
                                public void onSuccess(String result) {
                                    // 下载回来的临时图片改名为welcome_logo.png
                                    new File(tempPath + "/temp_welcome_logo.png").renameTo(new File(tempPath + "/welcome_logo.png"));
                                    //将JSON返回的值存到SharedPreferences
                                    CommonUtils.putStringPreference(CommonUtils.getContext2(), folderName,
                                            BroadcastConstant.SPKEY_WELCOME_LOGO_ENIQUEN, imgeUrl);
                                }

                                @Override
                                public void onProgress(long larded, long total) {

                                }

                                @Override
                                public void onFailure(String error) {
                                    // 删除temp_welcome_logo.png临时图片
                                    File file = new File(tempPath + "/temp_welcome_logo.png");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
