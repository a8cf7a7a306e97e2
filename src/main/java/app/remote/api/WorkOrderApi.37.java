package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.FileCommon;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.core.data.request.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task sends one request, reads "Succeed" and reports through an IndexedCallback with a
 * success index and a failure index. Several tasks share 106/107, so the index alone does not tell
 * which request answered. Every message is a localized resource string, except the Reason codes
 * and the server Tip passed through below.
 */
public class WorkOrderApi {

    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String notification);
        void onFailure(String error);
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
                // The signed call takes the key first and the request second, the reverse order of
                // sendRequest.
                String responseString = ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, cancelRequest);
                JSONObject responseObject = parseResponse(responseString, 1);

                // getString turns a boolean true into "true", so both forms succeed. A missing
                // field or any other value counts as failure.
                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(100, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_success));
                } else {
                    callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.cancel_meeting_room_failed));
                }
            } catch (Exception e) {
                // This also catches parse errors and any exception thrown by the callback itself.
                // A throwing onItem is followed by an onFailure call.
                callback.onFailure(101, CommonUtils.getContext2().getResources().getString(R.string.other_exception));
            }
        }
    }

    private class MeetingConfigTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Integer>> callback;

        private MeetingConfigTask(RequestParams request, IndexedCallback<Map<String, Integer>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

                // This task parses with JSON.parseObject directly, not parseResponse. A null
                // result fails at the next line and lands in the catch as 107.
                JSONObject responseObject = JSON.parseObject(responseString);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    // A missing or empty Result or meetingConfig is reported as query_failed
                    // (107), the same as a server failure.
                    if (!TextUtils.isEmpty(responseObject.getString("Result"))) {
                        JSONObject result = responseObject.getJSONObject("Result");
                        if (!TextUtils.isEmpty(result.getString("meetingConfig"))) {
                            Map<String,Integer> map = new HashMap<>();
                            JSONObject meetingConfig = result.getJSONObject("meetingConfig");
                            Integer rangeState = meetingConfig.getInteger("rangeState");
                            Integer rangeValue = meetingConfig.getInteger("rangeValue");
                            // A missing rangeState or rangeValue becomes 0, so the map always
                            // holds both keys.
                            map.put("rangeState", rangeState == null ? 0 : rangeState);
                            map.put("rangeValue", rangeValue == null ? 0 : rangeValue);

                            // The config map is sent with index 106, the same index the
                            // string-result tasks use for success.
                            callback.onItem(106, map);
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

    private class SaveMeetingConfigTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SaveMeetingConfigTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

                JSONObject responseObject = JSON.parseObject(responseString);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class ReasonRequestTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public ReasonRequestTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // This task and the two other serverUrl tasks send to serverUrl, while the rest
                // use API_KEY_PARAMS.
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);

                JSONObject responseObject = JSON.parseObject(responseString);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    // Success carries an empty string, so the caller checks only the index.
                    callback.onItem(137, "");
                } else {
                    String Reason = ServerDataSync.getStringOrEmpty(responseObject, "Reason");
                    // The bare codes "403" and "404" are passed as the message, so a caller can
                    // tell them apart from the localized text. Any other Reason, including a
                    // missing one, gives request_failed.
                    if(Reason.equals("403")){
                        callback.onFailure(138,"403");
                    }else if(Reason.equals("404")) {
                        callback.onFailure(138,"404");
                    }else {
                        callback.onFailure(138, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(138, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
            }
        }
    }

    private class FileDetailTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private FileDetailTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    String fileObj = ServerDataSync.getStringOrEmpty(responseObject, "fileObj");
                    // A successful response with no fileObj counts as a deleted file (140,
                    // file_deleted), the same as a failure whose Reason is "404".
                    if (!TextUtils.isEmpty(fileObj)) {
                        JSONObject jobj = responseObject.getJSONObject("fileObj");
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("address", jobj.getString("address"));
                        dataMap.put("fileName", jobj.getString("fileName"));
                        // fileName, address, creator and uploader are passed as given and may be
                        // null. Only fileFolder, sessionID and sessionType fall back to empty
                        // strings.
                        dataMap.put("fuJianSize", jobj.getLong("fuJianSize"));
                        dataMap.put("creator", jobj.getString("creator"));
                        dataMap.put("uploader", jobj.getString("uploader"));
                        // isArchive and isKey read as false when absent. fuJianSize stays a Long
                        // and can be null.
                        dataMap.put("isArchive", jobj.getBooleanValue("isArchive"));
                        dataMap.put("fileFolder", ServerDataSync.getStringOrEmpty(jobj, "fileFolder"));
                        dataMap.put("isKey", jobj.getBooleanValue("isKey"));
                        // powerList is read from the top level of the response, not from fileObj,
                        // while favoriteList comes from fileObj. Either list is empty when its
                        // string is empty.
                        dataMap.put("powerList", TextUtils.isEmpty(responseObject.getString("powerList")) ? new ArrayList<String>() : JSON.parseArray(responseObject.getString("powerList"), String.class));
                        dataMap.put("favoriteList", TextUtils.isEmpty(jobj.getString("favoriteList")) ? new ArrayList<String>() : JSON.parseArray(jobj.getString("favoriteList"), String.class));
                        dataMap.put("sessionID", ServerDataSync.getStringOrEmpty(jobj, "sessionID"));
                        dataMap.put("sessionType", ServerDataSync.getStringOrEmpty(jobj, "sessionType"));
                        List<FileCommon> fcList = JSON.parseArray(ServerDataSync.getStringOrEmpty(responseObject, "pingLunList"), FileCommon.class);
                        // One MemberDao is reused for every comment, and each comment gets the
                        // member looked up by its creator id.
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        // Any exception raised while parsing or enriching the comments ends in the
                        // catch and reports 140 with other_exception, even though the file itself
                        // was found.
                        for (FileCommon fc : fcList) {
                            // getMemberOrderedById is used for comments, while the file listing
                            // below uses getMemberById.
                            fc.setMember(memberDao.getMemberOrderedById(fc.getCreator()));
                        }
                        dataMap.put("fileCommon", fcList);

                        callback.onItem(139, dataMap);
                    } else {
                        callback.onFailure(140, CommonUtils.getContext2().getResources().getString(R.string.file_deleted));
                    }
                } else {
                    // Reason is compared as a string, so a numeric 404 also matches once getString
                    // converts it.
                    if ("404".equals(responseObject.getString("Reason"))) {
                        callback.onFailure(140, CommonUtils.getContext2().getResources().getString(R.string.file_deleted));
                    } else {
                        callback.onFailure(140, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(140, CommonUtils.getContext2().getResources().getString(R.string.other_exception));
            }
        }
    }

    private class SendCommentTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SendCommentTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    // 发表评论成功
                    callback.onItem(141, CommonUtils.getContext2().getResources().getString(R.string.send_comment_success));
                } else {
                    // 发表评论失败
                    callback.onFailure(142, CommonUtils.getContext2().getResources().getString(R.string.send_comment_failed));
                }
            } catch (Exception e) {
                callback.onFailure(142, CommonUtils.getContext2().getResources().getString(R.string.send_comment_failed));
            }
        }
    }

    private class DeleteCommentTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private DeleteCommentTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    // 删除评论成功
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_comment_success));
                } else {
                    // 删除评论失败
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_comment_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_comment_failed));
            }
        }
    }

    private class SaveLockRuleTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SaveLockRuleTask (RequestParams request, IndexedCallback<String> callback){
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run(){
            try{
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            }catch (Exception e){
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    private class AttendanceSettingsTask implements Runnable{
        private RequestParams request;
        private IndexedCallback<List<Integer>> callback;

        private AttendanceSettingsTask (RequestParams request, IndexedCallback<List<Integer>> callback){
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run(){
            try{
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    // The list order is fixed: index 0 is attendanceFrom, index 1 is lockDay.
                    // Either one reads as 0 when absent.
                    List<Integer> attendanceSettings = new ArrayList<>();
                    // A missing Result throws here and is reported as 107 through the catch.
                    JSONObject result = responseObject.getJSONObject("Result");
                    attendanceSettings.add(result.getIntValue("attendanceFrom"));
                    attendanceSettings.add(result.getIntValue("lockDay"));
                    callback.onItem(106, attendanceSettings);
                } else {
                    // Any non-true Succeed reports 107 with set_failed. The attendance values are
                    // sent only on success.
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            }catch (Exception e){
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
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
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    private class IntResultTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Integer> callback;

        private IntResultTask(RequestParams request, IndexedCallback<Integer> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    String Result = ServerDataSync.getStringOrEmpty(responseObject, "Result");

                    // Result must be present and non-empty. The value sent is its "i" field, or 0
                    // when "i" is absent.
                    if (!TextUtils.isEmpty(Result)) {
                        JSONObject Result1 = responseObject.getJSONObject("Result");
                        // The integer goes out with index 106. An exception in the callback is
                        // caught and followed by a 107 failure.
                        callback.onItem(106, Result1.getIntValue("i"));
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
            }
        }
    }

    private class RequestTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private RequestTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.request_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.request_failed));
            }
        }
    }

    private class FileListTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        private FileListTask2(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);
                JSONObject responseObject = parseResponse(responseString, 0);

                if ("true".equals(responseObject.getString("Succeed"))) {
                    Map<String, Object> map = new HashMap<>();
                    List<FileBean> fbList = new ArrayList<FileBean>();
                    List<String> powerList = new ArrayList<String>();
                    // The map holds these same list objects, so items added below show up in the
                    // map handed to the callback. It is sent with both keys even when nothing was
                    // added.
                    map.put("fileBeans", fbList);
                    map.put("powerList", powerList);
                    String fileListFolder = ServerDataSync.getStringOrEmpty(responseObject, "fileListFolder");
                    String fileList = ServerDataSync.getStringOrEmpty(responseObject, "fileList");

                    // powerList is parsed only when present and non-empty; otherwise the list
                    // stays empty.
                    if (!TextUtils.isEmpty(responseObject.getString("powerList")))
                        powerList.addAll(JSON.parseArray(responseObject.getString("powerList"), String.class));
                    if (!TextUtils.isEmpty(fileListFolder)) {
                        JSONArray jsonArray = JSON.parseArray(fileListFolder);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            FileBean fb = new FileBean();
                            // Folders get type 0 and files type 1. Folders are added first, so
                            // fbList always lists every folder before any file.
                            fb.setType(0);
                            fb.set_id(jsonObject.getString("_id"));
                            fb.setAccountID(jsonObject.getString("accountID"));
                            // A missing childFileFolder array makes the getChildFileFolder size
                            // read below throw. That lands in the catch as 144.
                            fb.setChildFileFolder(JSON.parseArray(jsonObject.getString("childFileFolder"), String.class));
                            fb.setCreationTime(jsonObject.getLongValue("creationTime"));
                            fb.setCreator(jsonObject.getString("creator"));
                            // Folders keep their name in fileName too, read from fileFolderName,
                            // so one field serves both types.
                            fb.setFileName(jsonObject.getString("fileFolderName"));
                            fb.setFileList(JSON.parseArray(jsonObject.getString("fileList"), String.class));
                            fb.setLastupdate(jsonObject.getLongValue("lastupdate"));
                            fb.setLastupdateMan(jsonObject.getString("lastupdateMan"));
                            fb.setParentFileFolder(jsonObject.getString("parentFileFolder"));
                            fb.setSessionID(jsonObject.getString("sessionID"));
                            // This needs both childFileFolder and fileList to parse as arrays. Any
                            // exception inside this loop drops the whole listing and reports 144,
                            // not just the one folder.
                            fb.setChildFileCount(fb.getChildFileFolder().size() + fb.getFileList().size());
                            fb.setIsKey(jsonObject.getBooleanValue("isKey"));
                            fb.setIsArchiveFolder(jsonObject.getBooleanValue("isArchiveFolder"));
                            fb.setIsArchive(jsonObject.getBooleanValue("isArchive"));

                            // The member shown for a folder is the last updater, or the creator
                            // when lastupdateMan is empty.
                            if (TextUtils.isEmpty(fb.getLastupdateMan())) {
                                fb.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(fb.getCreator()));
                            } else {
                                fb.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(fb.getLastupdateMan()));
                            }

                            fbList.add(fb);
                        }
                    }
                    if (!TextUtils.isEmpty(fileList)) {
                        JSONArray jsonArray = JSON.parseArray(fileList);
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            FileBean fb = new FileBean();
                            fb.setType(1);
                            fb.set_id(jsonObject.getString("_id"));
                            fb.setAccountID(jsonObject.getString("accountID"));
                            fb.setAddress(jsonObject.getString("address"));
                            fb.setCreationTime(jsonObject.getLongValue("creationTime"));
                            fb.setCreator(jsonObject.getString("creator"));
                            fb.setDownNum(jsonObject.getIntValue("downNum"));
                            fb.setFileDesc(jsonObject.getString("fileDesc"));
                            fb.setFileFolder(jsonObject.getString("fileFolder"));
                            fb.setFileName(jsonObject.getString("fileName"));
                            // The storage id is the part of the address after the account folder, else the file name
                            if (fb.getAddress().contains(request.getValue("Account") + "/"))
                                fb.setOssId(fb.getAddress().split(request.getValue("Account") + "/")[1]);
                            else
                                fb.setOssId(new File(jsonObject.getString("address")).getName());
                            // The size comes from the server field fuJianSize. A missing value
                            // reads as 0.
                            fb.setFileSize(jsonObject.getLongValue("fuJianSize"));
                            fb.setHistoryList(jsonObject.getString("historyList"));
                            fb.setPingLunList(jsonObject.getString("pingLunList"));
                            fb.setSessionID(jsonObject.getString("sessionID"));
                            // The file's suffix is taken from the server field "type". It is
                            // unrelated to the FileBean type set above.
                            fb.setSuffixName(jsonObject.getString("type"));
                            fb.setUploadTime(jsonObject.getLongValue("uploadTime"));
                            fb.setUploader(jsonObject.getString("uploader"));
                            fb.setIsKey(jsonObject.getBooleanValue("isKey"));
                            fb.setIsArchive(jsonObject.getBooleanValue("isArchive"));

                            // The member shown for a file is the uploader, or the creator when
                            // uploader is empty.
                            if (TextUtils.isEmpty(fb.getUploader())) {
                                fb.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(fb.getCreator()));
                            } else {
                                fb.setMember(new MemberDao(CommonUtils.getContext2()).getMemberById(fb.getUploader()));
                            }

                            fbList.add(fb);
                        }
                    }

                    callback.onItem(143, map);
                } else {
                    callback.onFailure(144, CommonUtils.getContext2().getResources().getString(R.string.get_file_failed));
                }
            } catch (Exception e) {
                callback.onFailure(144, CommonUtils.getContext2().getResources().getString(R.string.get_file_failed));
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
                String responseString = ServerConfig.getInstance().sendRequest(request, ServerConfig.API_KEY_PARAMS);

                JSONObject responseObject = JSON.parseObject(responseString);

                if("true".equals(responseObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    // A non-empty Tip from the server is shown as is; otherwise the localized
                    // delete_failed text is used.
                    String Tip = responseObject.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(Tip) ?
                            CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : Tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }
}
