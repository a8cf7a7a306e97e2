package app.remote.api;
import android.text.TextUtils;

import app.callback.IndexedCallback;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.CRMTeamFollowComment;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.ProjectBaseInfo;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {
    public static WorkOrderApi instance = null;

    /**
     * This is a plain success/failure interface with a string payload, separate from the indexed
     * callbacks the runnables use.
     */
    public interface Callback {
        void onSuccess(String results);

        void onFailure(String errMsg);
    }

    /**
     * Fetches the two-factor status on whatever thread runs it, and reports back through the
     * indexed callback.
     */
    private class TwoFactorStatusLoader implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, String>> callback;

        public TwoFactorStatusLoader(RequestParams request,
                                     IndexedCallback<Map<String, String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // The two-factor status request goes to the login host, not to
                // ServerConfig.webServiceUrl.
                String response = ServerConfig.getInstance().sendRequest(request,
                        "https://login.chat-service.example");
                JSONObject jsonObject = parseResponse(response, 0);
                // Succeed is compared as a string, so a missing field and "false" both lead to the
                // failure branch.
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, String> map = JSON.parseObject(jsonObject.getString("Result"),
                            new TypeReference<Map<String, String>>() {
                            });
                    // The Result object is passed on as a flat map of strings, with code 106 for
                    // success and 107 for failure.
                    callback.onItem(106, map);
                } else {
                    callback.onFailure(
                            107,
                            CommonUtils
                                    .getContext2()
                                    .getResources()
                                    .getString(R.string.get_2fa_status_failed));
                }
            } catch (XMException e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.get_2fa_status_failed));
                e.printStackTrace();
            } catch (IOException e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.get_2fa_status_failed));
                e.printStackTrace();
            }
        }
    }

    private class SecondProtectionTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SecondProtectionTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Like the status loader, this request goes to the login host rather than the web
                // service URL.
                String response = ServerConfig.getInstance().sendRequest(request,
                        "https://login.chat-service.example");
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // On success the payload is an empty string with code 65475, and failures use
                    // 65474.
                    callback.onItem(65475, "");
                }
            } catch (XMException e) {
                callback.onFailure(65474, CommonUtils.getContext2().getResources()
                        .getString(R.string.set_failed));
                e.printStackTrace();
            } catch (IOException e) {
                callback.onFailure(65474, CommonUtils.getContext2().getResources()
                        .getString(R.string.set_failed));
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a check-in, then returns the first follow ID and the sign ID.
     */
    private class CheckInRunnable implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, String>> callback;

        public CheckInRunnable(RequestParams request,
                               IndexedCallback<Map<String, String>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Check-in succeeds only when followIds is present and has at least one entry.
                    // An empty array is treated as a failure.
                    if (!TextUtils.isEmpty(jsonObject.getString("followIds"))) {
                        List<String> list = JSON.parseArray(jsonObject.getString("followIds"), String.class);
                        if (list.size() != 0) {
                            Map<String, String> map = new HashMap<>();
                            // Only the first follow ID is returned. signId is read from the top
                            // level of the reply, not from the array.
                            map.put("followId", list.get(0));
                            map.put("signId", jsonObject.getString("signId"));
                            callback.onItem(106, map);
                        } else {
                            callback.onFailure(107, CommonUtils.getContext2()
                                    .getResources().getString(R.string.check_in_failed));
                        }
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.check_in_failed));
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext2()
                            .getResources().getString(R.string.check_in_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.check_in_failed));
            }
        }
    }

    /**
     * Loads project, work-time, work-type and PM settings into one map keyed by the reply's field
     * names.
     */
    private class ProjectInfoLoader implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public ProjectInfoLoader(RequestParams request,
                                 IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<String> list;
                    List<ProjectBaseInfo> listAll = new ArrayList<>();
                    List<ProjectBaseInfo> list0 = new ArrayList<>();
                    List<ProjectWorksInfo> list2;
                    Map<String, Object> map = new HashMap<>();
                    // Every key is always put into the map, with an empty list standing in for an
                    // absent array, so consumers can read any key without a null check.
                    if (!TextUtils.isEmpty(jsonObject.getString("allProjectList"))) {
                        listAll = JSON.parseArray(jsonObject.getString("allProjectList"), ProjectBaseInfo.class);
                        map.put("allProjectList", listAll);
                    } else {
                        map.put("allProjectList", listAll);
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("projectList"))) {
                        list0 = JSON.parseArray(jsonObject.getString("projectList"), ProjectBaseInfo.class);
                        map.put("projectList", list0);
                    } else {
                        map.put("projectList", list0);
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("workTimeList"))) {
                        GroupDao groupDao = new GroupDao(CommonUtils.getContext2());
                        list2 = JSON.parseArray(jsonObject.getString("workTimeList"), ProjectWorksInfo.class);
                        for (ProjectWorksInfo projectWorksInfo : list2) {
                            // A work-time row with no project name takes the title of the matching
                            // local group, looked up by its project ID.
                            if (TextUtils.isEmpty(projectWorksInfo.getProjectName()))
                                projectWorksInfo.setProjectName(groupDao.findById(projectWorksInfo.getProjectID()).getTitle());
                        }
                        map.put("workTimeList", list2);
                    } else {
                        map.put("workTimeList", new ArrayList<ProjectWorksInfo>());
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("workTypeList"))) {
                        list = JSON.parseArray(jsonObject.getString("workTypeList"), String.class);
                        map.put("workTypeList", list);
                    } else {
                        map.put("workTypeList", new ArrayList<String>());
                    }
                    if (!TextUtils.isEmpty(jsonObject.getString("PMConfig"))) {
                        JSONObject pmJson = jsonObject.getJSONObject("PMConfig");
                        map.put("maxTime", pmJson.getDoubleValue("maxTime"));
                        if (!TextUtils.isEmpty(pmJson.getString("workDay"))) {
                            map.put("workDay", pmJson.getString("workDay"));
                        } else {
                            map.put("workDay", "");
                        }
                    } else {
                        // Without PMConfig, maxTime is the empty string, but with PMConfig it is a
                        // Double, so readers of the map must check its type before casting.
                        map.put("maxTime", "");
                        map.put("workDay", "");
                    }

                    // This loader reports success as 65473 and failure as 65472, not the 106/107
                    // pair the other runnables use.
                    callback.onItem(65473, map);
                } else {
                    callback.onFailure(65472, CommonUtils.getContext2()
                            .getResources().getString(R.string.get_info_failed));
                }
            } catch (XMException e) {
                e.printStackTrace();
                callback.onFailure(2, CommonUtils.getContext2()
                        .getResources().getString(R.string.no_network));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(65472, CommonUtils.getContext2()
                        .getResources().getString(R.string.get_info_failed));
            }
        }
    }

    private class SurplusQueryRunnable implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SurplusQueryRunnable(RequestParams request,
                                    IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // An empty or missing surplus value counts as a failure even when Succeed is
                    // "true".
                    if (!TextUtils.isEmpty(jsonObject.getString("surplus"))) {
                        String surplus = jsonObject.getString("surplus");
                        callback.onItem(106, surplus);
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.query_failed));
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext2()
                            .getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.query_failed));
            }
        }
    }

    /**
     * Deletes an item and passes the server's Tip message on when the delete fails.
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
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                // This reply is parsed directly with fastjson rather than through parseResponse,
                // so its Succeed and Tip fields are read from the raw body.
                JSONObject jsonObject = JSON.parseObject(response);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2()
                            .getResources().getString(R.string.delete_success));
                } else {
                    // A Tip from the server takes priority, and the generic delete-failed text is
                    // used only when Tip is empty or absent.
                    String tip = jsonObject.getString("Tip");
                    if (TextUtils.isEmpty(tip)) {
                        tip = CommonUtils.getContext2().getResources()
                                .getString(R.string.delete_failed);
                    }
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2()
                        .getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class TaskListLoader2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<TaskInfo>> callback;

        public TaskListLoader2(RequestParams request,
                               IndexedCallback<List<TaskInfo>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<TaskInfo> list = new ArrayList<>();
                    // An absent or empty list is still a success, delivered as an empty list.
                    if (!TextUtils.isEmpty(jsonObject.getString("list")))
                        list.addAll(JSON.parseArray(jsonObject.getString("list"), TaskInfo.class));

                    callback.onItem(106, list);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2()
                            .getResources().getString(R.string.query_task_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.query_task_failed));
            }
        }
    }

    /**
     * Asks for the latest version and returns its Url, Desc and Version when an update exists.
     */
    private class VersionCheckRunnable implements Runnable {
        private UpdateRequest2 updateRequest;
        private IndexedCallback<Map<String, String>> callback;

        private VersionCheckRunnable(UpdateRequest2 updateRequest,
                                     IndexedCallback<Map<String, String>> callback) {
            this.updateRequest = updateRequest;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // The URL comes first here, and the request is signed, unlike the plain
                // sendRequest calls elsewhere.
                String response = ServerConfig.getInstance().sendSignedRequest(ServerConfig.latestVersionUrl,
                        updateRequest);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // The server may flag a new version either as "1" or as "true"; any other
                    // value counts as no update.
                    if ("1".equals(jsonObject.getString("HasNewVersion"))
                            || "true".equals(jsonObject.getString("HasNewVersion"))) {
                        Map<String, String> map = new HashMap<>();
                        map.put("Url", jsonObject.getString("Url"));
                        map.put("Desc", jsonObject.getString("Desc"));
                        map.put("Version", jsonObject.getString("Version"));
                        callback.onItem(106, map);
                    } else {
                        // When no newer version exists, the cached file is deleted and the result
                        // goes to onFailure with code 107, the same code as a failed check. Only
                        // the message tells the two cases apart.
                        CommonUtils.deleteCachedFile();
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.already_latest_version));
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext2()
                            .getResources().getString(R.string.check_version_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.check_version_failed));
            }
        }
    }

    /**
     * Sends a comment on a CRM follow-up and returns the parsed comment with its member filled in.
     */
    private class CommentSender implements Runnable {
        private RequestParams request;
        private IndexedCallback<CRMTeamFollowComment> callback;

        public CommentSender(RequestParams request, IndexedCallback<CRMTeamFollowComment> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // If Result or plData is missing, an empty comment is still passed on as a
                    // success.
                    CRMTeamFollowComment comment = new CRMTeamFollowComment();
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        JSONObject json2 = jsonObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(json2.getString("plData"))) {
                            comment = JSON.parseObject(json2.getString("plData"),
                                    CRMTeamFollowComment.class);
                            // The member is looked up locally by the "User" parameter that was
                            // sent with the request.
                            comment.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(request.getString("User")));
                        }
                    }
                    callback.onItem(106, comment);
                } else {
                    String reason = jsonObject.getString("Reason");
                    // Reason "402" means the customer was deleted and "404" means the follow-up no
                    // longer exists. Any other reason gets the generic send failure.
                    if ("402".equals(reason)) {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.customer_deleted));
                    } else if ("404".equals(reason)) {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.crm_follow_up_not_exist));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.send_comment_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.send_comment_failed));
            }
        }
    }

    private class FollowUpSender implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public FollowUpSender(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // Result must be present. If it is missing, the exception is caught below and
                    // reported as a failed follow-up send.
                    jsonObject = jsonObject.getJSONObject("Result");
                    String followId = jsonObject.getString("id");
                    callback.onItem(106, followId);
                } else {
                    // This jsonObject is still the top-level reply, since the reassignment happens
                    // only on the success branch.
                    String reason = jsonObject.getString("Reason");
                    if ("402".equals(reason)) {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.customer_deleted));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2()
                                .getResources().getString(R.string.send_follow_up_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.send_follow_up_failed));
            }
        }
    }

    /**
     * Uploads a follow-up attachment and returns the stored file info with the current user
     * attached.
     */
    private class FollowAttachmentUploader implements Runnable {
        private RequestParams request;
        private IndexedCallback<CRMTeamFollowInfo> callback;

        public FollowAttachmentUploader(RequestParams request,
                                        IndexedCallback<CRMTeamFollowInfo> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String response = ServerConfig.getInstance().sendRequest(request,
                        ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(response, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    if (!TextUtils.isEmpty(jsonObject.getString("file"))) {
                        CRMTeamFollowInfo info = JSON.parseObject(jsonObject.getString("file"),
                                CRMTeamFollowInfo.class);
                        // The creator and member come from the "User" parameter of the outgoing
                        // request, not from the server reply.
                        info.setCreateUser(request.getString("User"));
                        info.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(request.getString("User")));
                        callback.onItem(106, info);
                    } else {
                        // When the reply has no "file", this still goes to onItem, with code 107
                        // and an empty info object, so callers must check the code as well as the
                        // channel.
                        callback.onItem(107, new CRMTeamFollowInfo());
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext2()
                            .getResources().getString(R.string.upload_attachment_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources()
                        .getString(R.string.upload_attachment_failed));
            }
        }
    }

}
