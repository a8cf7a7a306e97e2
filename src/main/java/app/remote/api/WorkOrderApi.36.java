package app.remote.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.DepartmentUnAttendanceInfo;
import com.telbetia.android.resource.TaskGrade;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import app.callback.IndexedCallback;
import app.net.request.RequestParams;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderApi {
    public static WorkOrderApi instance;

    public interface Callback {
        void onSuccess(String json);

        void onFailure(String error);
    }

    /**
     * Runs on a worker thread and answers through the callback: a parsed list under index 106, or
     * the query-failed string under 107 for every failure path.
     */
    private class QueryUnattendance implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<DepartmentUnAttendanceInfo>> callback;

        private QueryUnattendance(RequestParams request,
                                  IndexedCallback<List<DepartmentUnAttendanceInfo>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                // The flag is compared as text, so both a JSON boolean true and the string "true"
                // count as success.
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    // An absent or empty "Result" is a failure, not an empty list; only then is
                    // "list" read from the nested object.
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject
                            , "Result"))) {
                        List<DepartmentUnAttendanceInfo> infos = JSON.parseArray(jsonObject.getJSONObject("Result").getString("list"),
                                DepartmentUnAttendanceInfo.class);
                        callback.onItem(106, infos);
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


    /**
     * Builds one map for the task detail screen under four fixed keys; every list is created up
     * front, so missing sections in the response leave empty lists rather than absent keys.
     */
    private class QueryTaskDetails implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryTaskDetails(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> resultMap = new HashMap<>();
                    List<TaskSectionsInfo> taskSectionsInfos = new ArrayList<>();
                    List<List<TaskInfo>> listList = new ArrayList<>();
                    List<TaskInfo> tasks = new ArrayList<>();
                    List<TaskGrade> grades = new ArrayList<>();
                    // One DAO is reused for every assignee lookup in this run.
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject
                            , "sections"))) {
                        List<TaskSectionsInfo> sectionsInfos = JSON.parseArray(jsonObject.getString("sections"), TaskSectionsInfo.class);
                        taskSectionsInfos.addAll(sectionsInfos);
                        // 查询出每项的执行人
                        for (TaskSectionsInfo info : taskSectionsInfos) {
                            // Assignees of each section are resolved locally; the server only
                            // sends identifiers.
                            info.setAssigneeMembers(memberDao.getEnabledMembersIn(info.getAssignee()));
                        }
                    }

                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject
                            , "taskMap"))) {
                        // Tasks arrive as a map keyed by task key, while each section lists the
                        // keys it owns.
                        Map<String, TaskInfo> taskMap = JSON.parseObject(jsonObject.getString("taskMap"), new TypeReference<Map<String, TaskInfo>>() {
                        });
                        // "taskInfos" ends up parallel to "taskSectionsInfos": one inner list per
                        // section, in the same order, so index i of one belongs to index i of the
                        // other. If "taskMap" is absent, no inner lists are added at all.
                        for (TaskSectionsInfo info : taskSectionsInfos) {
                            // 取出当前项中包含的作业
                            ArrayList<String> taskList = info.getTaskList();
                            // 保存map中关联的作业
                            List<TaskInfo> infoList = new ArrayList<>();
                            // Keys with no entry in the task map are skipped, so an inner list can
                            // be shorter than the section's key list or empty. A task key listed
                            // by two sections yields the same TaskInfo object in both.
                            for (String taskKey : taskList) {
                                // 检查 map 中是否包含
                                if (taskMap.containsKey(taskKey)) {
                                    // 查询执行人
                                    TaskInfo taskInfo = taskMap.get(taskKey);
                                    // 执行人
                                    taskInfo.setAssigneeNames(memberDao.getEnabledDisplayNames(taskInfo.getAssignee()));
                                    infoList.add(taskInfo);
                                }
                            }
                            listList.add(infoList);
                        }
                    }

                    // Unlike the two blocks above, "tasks" is read directly; an absent key gives
                    // null, which TextUtils treats as empty.
                    if (!TextUtils.isEmpty(jsonObject.getString("tasks"))) {
                        List<TaskInfo> taskInfos = JSON.parseArray(jsonObject.getString("tasks"), TaskInfo.class);
                        tasks.addAll(taskInfos);
                        for (TaskInfo task :
                                tasks) {
                            task.setAssigneeNames(memberDao.getEnabledDisplayNames(task.getAssignee()));
                        }

                    }

                    // "scoreConf" is tested as text first, then read as an object; grades come
                    // only from its "setList" array.
                    if (!TextUtils.isEmpty(jsonObject.getString("scoreConf"))) {
                        JSONObject scoreConf = jsonObject.getJSONObject("scoreConf");
                        if (!TextUtils.isEmpty(scoreConf.getString("setList"))) {
                            List<TaskGrade> taskGrades = JSON.parseArray(scoreConf.getString("setList"), TaskGrade.class);
                            grades.addAll(taskGrades);
                        }
                    }
                    resultMap.put("taskSectionsInfos", taskSectionsInfos);
                    resultMap.put("taskInfos", listList);
                    resultMap.put("tasks", tasks);
                    resultMap.put("taskGrades", grades);
                    // Success is reported only after all four lists are filled.
                    callback.onItem(106, resultMap);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * The server's own "Message" is shown when present; the local set-failed text covers both an
     * empty message and any exception.
     */
    private class SetTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SetTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    String tip = TextUtils.isEmpty(jsonObject.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.set_failed) :
                            jsonObject.getString("Message");
                    callback.onFailure(107, tip);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }


    /**
     * Same request flow as SetTask2, but any server message is ignored and a fixed text is used.
     */
    private class SetTaskSimple implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SetTaskSimple(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.set_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }


    private class DeleteTaskSimple implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private DeleteTaskSimple(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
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
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.application_sent));
                } else {
                    String message = TextUtils.isEmpty(jsonObject.getString("Message")) ? CommonUtils.getContext2().getResources().getString(R.string.application_failed) :
                            jsonObject.getString("Message");
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.application_failed));
            }
        }
    }

    /**
     * Used for both adding and editing: an empty "ID" in the request means a new record, which
     * picks the failure text.
     */
    private class SaveTask2 implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        private SaveTask2(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.operation_success));
                } else {
                    String errorCode = ServerDataSync.getStringOrEmpty(jsonObject, "Reason");
                    String taskId = request.getString("ID");
                    // A "403" reason takes priority over the add and modify texts.
                    if ("403".equals(errorCode)) {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.date_already_set));
                    } else {
                        callback.onFailure(107, TextUtils.isEmpty(taskId) ?
                                CommonUtils.getContext2().getResources().getString(R.string.add_failed) : CommonUtils.getContext2().getResources().getString(R.string.modify_failed));
                    }
                }
            } catch (Exception e) {
                // Exceptions use the generic operation-failed text, not the add or modify one.
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.operation_failed));
            }
        }
    }


    /**
     * Parses the raw response with JSON.parseObject instead of parseResponse, and reads the
     * failure text from "Tip", not "Message".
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
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = JSON.parseObject(result);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                } else {
                    String tip = jsonObject.getString("Tip");
                    callback.onFailure(107, TextUtils.isEmpty(tip)
                            ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : tip);// 删除失败
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }

    /**
     * On success the callback receives the new section ID from the response, not a display string.
     */
    private class CreateSectionTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateSectionTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, jsonObject.getString("sectionID"));
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
            }
        }
    }


    // 查询简要项目信息
    private class QueryTaskSections implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryTaskSections(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> resultMap = new HashMap<>();
                    List<TaskSectionsInfo> taskSectionsInfos = new ArrayList<>();
                    List<TaskInfo> taskInfos = new ArrayList<>();
                    // The lists are stored in the map before they are filled; the map holds these
                    // same list objects, so later additions show up in the result.
                    resultMap.put("taskSectionsInfos", taskSectionsInfos);
                    resultMap.put("taskInfos", taskInfos);
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject
                            , "sections"))) {
                        List<TaskSectionsInfo> sectionsInfos = JSON.parseArray(jsonObject.getString("sections"), TaskSectionsInfo.class);
                        taskSectionsInfos.addAll(sectionsInfos);
                        // 查询执行人
                        for (TaskSectionsInfo info : taskSectionsInfos) {
                            info.setAssigneeMembers(memberDao.getEnabledMembersIn(info.getAssignee()));
                        }
                    }

                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject
                            , "taskMap"))) {
                        Map<String, TaskInfo> taskMap = JSON.parseObject(jsonObject.getString("taskMap"), new TypeReference<Map<String, TaskInfo>>() {
                        });
                        // Tasks follow the iteration order of the parsed map, not any section's
                        // key order.
                        for (Map.Entry<String, TaskInfo> entry : taskMap.entrySet()) {
                            TaskInfo taskInfo = entry.getValue();
                            // 查询执行人
                            taskInfo.setAssigneeNames(memberDao.getEnabledDisplayNames(taskInfo.getAssignee()));
                            taskInfos.add(taskInfo);
                        }
                    }
                    callback.onItem(106, resultMap);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Returns the parsed "list" as is; failures here use index 106.
     */
    private class PreRearTaskQuery implements Runnable {

        private RequestParams request;
        private IndexedCallback<List<TaskInfo>> callback;

        public PreRearTaskQuery(RequestParams request, IndexedCallback<List<TaskInfo>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    List<TaskInfo> list = JSON.parseArray(jsonObject.getString("list"), TaskInfo.class);
                    callback.onItem(106, list);
                } else {
                    callback.onFailure(106, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(106, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }

    /**
     * Splits the task list into groups by session ID, producing "groupNames" and "taskInfos" with
     * one entry per session.
     */
    private class QueryTaskGroups implements Runnable {

        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public QueryTaskGroups(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    Map<String, Object> resultMap = new HashMap<>();
                    List<String> groups = new ArrayList<>();
                    // 每一组的task
                    List<List<TaskInfo>> taskGroups = new ArrayList<>();
                    // 将task分组
                    resultMap.put("groupNames", groups);
                    resultMap.put("taskInfos", taskGroups);
                    // A LinkedHashMap keeps sessions in the order they first appear in the
                    // response, which fixes the order of both result lists.
                    Map<String, List<TaskInfo>> group = new LinkedHashMap<>();
                    List<TaskInfo> taskInfos = JSON.parseArray(jsonObject.getString("list"), TaskInfo.class);
                    for (TaskInfo taskInfo :
                            taskInfos) {
                        // Tasks for a session already seen are appended to that session's existing
                        // list.
                        if (group.containsKey(taskInfo.getSessionID())) {
                            List<TaskInfo> list = group.get(taskInfo.getSessionID());
                            list.add(taskInfo);
                        } else {
                            // Only the first task of a session creates its list and adds its
                            // title.
                            ArrayList<TaskInfo> list = new ArrayList<>();
                            list.add(taskInfo);
                            group.put(taskInfo.getSessionID(), list);
                            // 存储分组的标题
                            if ("User".equals(taskInfo.getGroupType())) {
                                // Title depends on the group type: a fixed text for personal and
                                // all-staff groups, the local group or department name plus a
                                // suffix otherwise.
                                groups.add(CommonUtils.getContext2().getResources().getString(R.string.personal_task));
                            } else if ("Group".equals(taskInfo.getGroupType())) {
                                // The group must exist in the local database; if findById gives
                                // null, the exception is caught below and the whole query reports
                                // failure.
                                groups.add(new GroupDao(CommonUtils.getContext2()).findById(taskInfo.getSessionID()).getTitle()
                                        + CommonUtils.getContext2().getResources().getString(R.string.group_suffix));
                            } else if ("Department".equals(taskInfo.getGroupType())) {
                                groups.add(new DepartmentDao(CommonUtils.getContext2()).findById(taskInfo.getSessionID()).getName()
                                        + CommonUtils.getContext2().getResources().getString(R.string.department_suffix));
                            }else if("Staff".equals(taskInfo.getGroupType())){
                                groups.add(CommonUtils.getContext2().getResources().getString(R.string.all_staff_group));
                            }
                            // This is the same list object stored in the map, so tasks appended
                            // later for this session also appear here.
                            taskGroups.add(list);
                        }

                    }
                    callback.onItem(106, resultMap);
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }


    /**
     * Fire-and-forget request with no callback: the success flag is read but its value is
     * discarded.
     */
    private class SilentCall implements Runnable {
        private RequestParams request;

        private SilentCall(RequestParams request) {
            this.request = request;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.webServiceUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                "true".equals(jsonObject.getString("Succeed"));
            } catch (XMException e) {
                e.printStackTrace();// 忽略异常
            } catch (IOException e) {
                e.printStackTrace();// 忽略异常
            }
        }
    }

    /**
     * Posts to ServerConfig.serverUrl rather than the web service URL the task calls use; success
     * carries an empty string.
     */
    private class SubmitSetting implements Runnable {
        private IndexedCallback<String> callback;
        private RequestParams request;

        private SubmitSetting(RequestParams request,
                              IndexedCallback<String> callback) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    callback.onItem(106, "");
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();

                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * Also uses ServerConfig.serverUrl. Success needs a non-empty "Result" object; the map always
     * holds the same five keys.
     */
    private class QueryMailConfig implements Runnable {
        private IndexedCallback<Map<String, String>> callback;
        private RequestParams request;

        private QueryMailConfig(RequestParams request,
                                IndexedCallback<Map<String, String>> callback) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
                JSONObject jsonObject = parseResponse(result, 0);
                if ("true".equals(jsonObject.getString("Succeed"))) {
                    if (!TextUtils.isEmpty(ServerDataSync.getStringOrEmpty(jsonObject
                            , "Result"))) {
                        // From here, jsonObject refers to the nested "Result" object, not the
                        // outer response.
                        jsonObject = jsonObject.getJSONObject("Result");// 获取邮箱内容
                        Map<String, String> map = new HashMap<>();
                        map.put("generalEmail", ServerDataSync.getStringOrEmpty(jsonObject, "generalEmail"));
                        map.put("generalId", ServerDataSync.getStringOrEmpty(jsonObject, "generalId"));
                        map.put("localdomain", ServerDataSync.getStringOrEmpty(jsonObject, "localdomain"));
                        map.put("httpState", ServerDataSync.getStringOrEmpty(jsonObject, "httpState"));
                        map.put("smtpState", ServerDataSync.getStringOrEmpty(jsonObject, "smtpState"));
                        callback.onItem(106, map);
                    } else {
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                } else {
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();

                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }
    }
}
