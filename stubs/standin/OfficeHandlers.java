package standin;

import static standin.StandIn.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Server stand-in part: forms (log templates and filled forms), work-hour reports, attendance
 * (rule, places, Wi-Fi, admins, no-punch members, punches, monthly statistics) and field sign-ins.
 * One template "日报" and one attendance place (the head office) are seeded. A punch is
 * stored as the day's "onWork" record when it is the user's first of that day, else as "offWork",
 * with its result judged against the rule's on-work limit or off-work time;
 * the statistics count a day as normal when it holds an onWork punch. Whether a fix lies inside
 * the area is the app's own check; the reverse geocode answers the nearest place within the rule's
 * deviation, else the coordinates.
 */
public final class OfficeHandlers {

    static final class Store {
        final Map<String, JSONObject> templates = new LinkedHashMap<>();
        final Map<String, JSONObject> logs = new LinkedHashMap<>();
        final List<JSONObject> reports = new ArrayList<>();
        final List<JSONObject> locations = new ArrayList<>();
        final List<JSONObject> wifi = new ArrayList<>();
        final List<String> admins = new ArrayList<>();
        final List<String> freeAttendance = new ArrayList<>();
        /** user id -> punch records, oldest first. */
        final Map<String, List<JSONObject>> punches = new LinkedHashMap<>();
        final Map<String, JSONObject> signs = new LinkedHashMap<>();
        /** task sections of a group chat or project, in creation order. */
        final Map<String, JSONObject> sections = new LinkedHashMap<>();
        /** the tasks of the sections, by id (tasks are made on the H5 pages: the project's are seeded). */
        final Map<String, JSONObject> tasks = new LinkedHashMap<>();
        /** custom task fields of the group chats, in creation order. */
        final Map<String, JSONObject> taskFields = new LinkedHashMap<>();
        /** requests to join the company, by the id of the helper message that asks the admins. */
        final Map<String, JSONObject> joins = new LinkedHashMap<>();
        /** approvals tied to an asset (made on the H5 pages; one seeded). */
        final List<JSONObject> approvals = new ArrayList<>();
        final List<JSONObject> specials = new ArrayList<>();
        final List<JSONObject> deptFree = new ArrayList<>();
        final List<Object> freeDays = new ArrayList<>();
        final List<Object> workdays = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        boolean autoHoliday;
        int attendanceFrom = 1;
        int lockDay;
        double flexTime;
        int deviation = 300;
        long onWorkLimit = 9 * 3600_000L;
        long offWorkLimit = 18 * 3600_000L;
        int next = 1;

        Store() {
            JSONArray fields = new JSONArray();
            fields.add(obj("_id", "f1", "infoName", "今日工作", "infoType", 0, "mustFill", true, "hint", "做了什么"));
            fields.add(obj("_id", "f2", "infoName", "工时", "infoType", 1, "mustFill", false, "hint", "0"));
            templates.put("t1", obj("_id", "t1", "accountId", Data.ACCOUNT, "logName", "日报", "desc", "",
                    "createUser", "u1001", "createTime", System.currentTimeMillis(), "delState", 0, "state", 0, "admins",
                    new JSONArray(new ArrayList<Object>(Arrays.asList("u1001"))), "openImg", 0, "openFile", 1,
                    "openLocal", 0, "openSender", 1, "view", new JSONArray(), "useMember", new JSONArray(), "useDep", new JSONArray(),
                    "infoList", fields));
            sections.put("ps1", obj("_id", "ps1", "sessionID", "p1", "tilte", "Rollout", "state", 0, "creator", "u1001",
                    "assignee", new JSONArray(), "parentSection", "", "sort", 0,
                    "taskList", new JSONArray(new ArrayList<Object>(Arrays.asList("pt1", "pt2", "pt3")))));
            task("pt1", "Survey the site", 1);
            task("pt2", "Pull the cables", 1);
            task("pt3", "Order the switches", 2);
            approvals.add(obj("_id", "ap1", "productId", "as1", "classType", "1", "createUser", "u1002", "sheetNo", "AP-001",
                    "templateName", "Repair request", "state", "1", "createTime", String.valueOf(System.currentTimeMillis())));
            locations.add(obj("_id", "l1", "locationName", "Head office", "latitude", 22.5431, "longitude", 114.0579));
            admins.add("u1001");
        }

        private void task(String id, String title, int state) {
            tasks.put(id, obj("_id", id, "sessionID", "p1", "sectionID", "ps1", "title", title, "text", "", "state", state,
                    "creator", "u1001", "assignee", new JSONArray(new ArrayList<Object>(Arrays.asList("u1001"))),
                    "progressNum", state == 2 ? 100 : 0, "creationTime", System.currentTimeMillis()));
        }

        String id(String prefix) {
            return prefix + (next++);
        }
    }

    private static final Map<Data, Store> STORES = new WeakHashMap<>();

    private static final List<Object> WORK_TYPES = Arrays.asList("开发", "会议", "其他");

    /** The hours one user may report on one day (the overview, the report screens and their checks). */
    private static final int DAY_HOURS = 24;

    static synchronized Store store(Data data) {
        Store s = STORES.get(data);
        if (s == null) {
            s = new Store();
            STORES.put(data, s);
        }
        return s;
    }

    static void register(StandIn s) {
        // ----- forms -----
        s.method("QueryUseAndViewModel", c -> {
            // PART_NO is the user, MODEL_IDS the user's departments: a template is used by its
            // members and departments (by everyone when it names none) and viewed by its admins
            // and viewers
            String user = c.str("PART_NO");
            JSONArray depts = list(c.params.getJSONArray("MODEL_IDS"));
            JSONArray use = new JSONArray();
            JSONArray view = new JSONArray();
            for (JSONObject t : store(c.data()).templates.values()) {
                if (t.getIntValue("state") != 0) {
                    continue;
                }
                JSONArray members = list(t.getJSONArray("useMember"));
                JSONArray useDeps = list(t.getJSONArray("useDep"));
                boolean inDept = false;
                for (Object d : depts) {
                    inDept |= useDeps.contains(d) || useDeps.contains("All");
                }
                if (members.isEmpty() && useDeps.isEmpty() || members.contains(user) || inDept) {
                    use.add(t);
                }
                if (list(t.getJSONArray("admins")).contains(user) || list(t.getJSONArray("view")).contains(user)) {
                    view.add(t);
                }
            }
            return answer(obj("useList", use, "viewList", view));
        });
        s.method("ViewUseModel", c -> {
            JSONObject t = store(c.data()).templates.get(c.str("LOG_MODEL_ID"));
            if (t == null) {
                return StandIn.fail("404", "");
            }
            t.put("admins", list(c.params.getJSONArray("VIEW_STAFF_IDS")));
            t.put("view", list(c.params.getJSONArray("VIEW_TIMELINES")));
            t.put("useMember", list(c.params.getJSONArray("VIEW_USERS")));
            t.put("useDep", list(c.params.getJSONArray("VIEW_PROJECT_IDS")));
            return StandIn.ok("");
        });
        s.method("QueryModelById", c -> {
            JSONObject t = store(c.data()).templates.get(c.str("MODEL_ID"));
            if (t == null || t.getIntValue("state") != 0) {
                return answer(obj());
            }
            // the fields come once, beside the model: the app appends infoList to the model's own list
            JSONObject model = t.clone();
            model.remove("infoList");
            return answer(obj("logModel", model, "infoList", t.getJSONArray("infoList")));
        });
        s.method("CreateLogModel", c -> {
            Store st = store(c.data());
            String id = st.id("model");
            JSONArray fields = c.params.getJSONArray("rc");
            st.templates.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "logName", c.str("qc"), "desc", "",
                    "createUser", c.str("User"), "createTime", System.currentTimeMillis(), "delState", 0, "state", 0,
                    "admins", new JSONArray(new ArrayList<Object>(Arrays.asList(c.str("User")))), "view", new JSONArray(),
                    "useMember", new JSONArray(), "useDep", new JSONArray(), "infoList", fields == null ? new JSONArray() : fields));
            return StandIn.ok("");
        });
        s.method("SubmitLogsInfo", c -> {
            Store st = store(c.data());
            JSONObject t = st.templates.get(c.str("LogID"));
            if (t == null) {
                return StandIn.fail("404", "模板不存在");
            }
            // the API's key names are placeholders: AttachType/AttachUrl carry the chat session,
            // ImageList the recipients, CheckIn/OutTime the project and contract, AttachList the
            // CRM clients, AttachFiles the pictures and CheckFiles the files
            JSONArray fields = c.params.getJSONArray("EditableFields");
            JSONArray filled = new JSONArray();
            if (fields != null) {
                for (Object o : fields) {
                    JSONObject f = (JSONObject) o;
                    JSONObject copy = new JSONObject(f);
                    copy.put("infoName", decode(f.getString("infoName")));
                    if (f.getIntValue("infoType") != 6) {
                        copy.put("infoContent", decode(f.getString("infoContent")));
                    }
                    filled.add(copy);
                }
            }
            String id = st.id("log");
            JSONObject log = obj("_id", id, "accountId", Data.ACCOUNT, "logName", c.str("LogName"),
                    // fillUser names an outside person who filled it from a shared link; members leave it blank
                    "LogModelId", t.getString("_id"), "logModel", t.getString("logName"), "creator", c.str("User"), "fillUser", "",
                    // who may edit or delete it (admins; delState and delTime: the template's rule for its submitter)
                    "admins", list(t.getJSONArray("admins")), "delState", t.getIntValue("delState"), "delTime", t.getLongValue("delTime"),
                    "createTime", System.currentTimeMillis(), "deleted", false, "remark", decode(c.str("Remark")),
                    "sessionId", c.str("AttachType"), "sessionType", c.str("AttachUrl"), "location", c.params.get("Location"),
                    "projectId", c.str("CheckInTime"), "contractId", c.str("CheckOutTime"), "tagsList", list(c.params.getJSONArray("AttachList")),
                    "attachImg", list(c.params.getJSONArray("AttachFiles")), "attachFile", list(c.params.getJSONArray("CheckFiles")),
                    "sendWhos", list(c.params.getJSONArray("ImageList")), "comment", new JSONArray(), "infoList", filled,
                    "logModelInfo", obj("desc", t.getString("desc")));
            st.logs.put(id, log);
            return StandIn.ok("");
        });
        s.method("QueryLogsList", c -> {
            // FILTER_ID is the asking user, PAGE_INDEX the list (1 submitted by me, 2 sent to me,
            // 3 either, 0 all), CONTENT a template id, Creator a submitter; PAGE_TOKEN is the last
            // id of the previous page
            Store st = store(c.data());
            String user = c.str("FILTER_ID");
            int type = c.params.getIntValue("PAGE_INDEX");
            String creator = c.str("Creator");
            JSONObject model = st.templates.get(c.str("CONTENT"));
            long begin = c.params.containsKey("START_MILLIS") ? c.params.getLongValue("START_MILLIS") : Long.MIN_VALUE;
            long end = c.params.containsKey("END_MILLIS") ? c.params.getLongValue("END_MILLIS") : Long.MAX_VALUE;
            int size = c.params.getIntValue("PageSize");
            String token = c.str("PAGE_TOKEN");
            boolean started = token.isEmpty();
            JSONArray found = new JSONArray();
            List<JSONObject> all = new ArrayList<>(st.logs.values());
            for (int i = all.size() - 1; i >= 0 && (size <= 0 || found.size() < size); i--) {
                JSONObject log = all.get(i);
                if (!started) {
                    started = token.equals(log.getString("_id"));
                    continue;
                }
                boolean mine = user.equals(log.getString("creator"));
                boolean toMe = log.getJSONArray("sendWhos").contains(user);
                long t = log.getLongValue("createTime");
                if (log.getBooleanValue("deleted") || type == 1 && !mine || type == 2 && !toMe
                        || type == 3 && !mine && !toMe || !creator.isEmpty() && !creator.equals(log.getString("creator"))
                        || model != null && !model.getString("_id").equals(log.getString("LogModelId"))
                        || t < begin || t > end) {
                    continue;
                }
                found.add(log);
            }
            return answer(obj("logList", found, "logInfoList", model == null ? new JSONArray() : model.getJSONArray("infoList"),
                    "logModel", model == null ? "" : model));
        });
        s.method("QueryLogsInfoDetail", c -> {
            JSONObject log = store(c.data()).logs.get(c.str("LOG_ID"));
            if (log == null || log.getBooleanValue("deleted")) {
                return StandIn.fail("404", "");
            }
            return answer(obj("Logs", log));
        });
        s.method("DeleteLog", c -> {
            JSONObject log = store(c.data()).logs.get(c.str("LOG_ID"));
            JSONObject o = StandIn.ok("");
            if (log == null || log.getBooleanValue("deleted")) {
                o.put("Message", "404");
            } else {
                log.put("deleted", true);
            }
            return o;
        });
        s.method("LogsComments", c -> {
            JSONObject log = store(c.data()).logs.get(c.str("SHEET_ID"));
            if (log == null) {
                return StandIn.fail("404", "");
            }
            log.getJSONArray("comment").add(obj("logId", log.getString("_id"), "creator", c.str("User"),
                    "createTime", System.currentTimeMillis(), "comment", c.str("COMMENTS"), "fileMap", c.params.get("File")));
            return StandIn.ok("");
        });
        s.method("QueryModelName", c -> answer(obj("modelList", templates(store(c.data()), 0))));
        s.method("QueryLogModelList", c -> answer(obj("modelList",
                templates(store(c.data()), c.params.containsKey("State") ? c.params.getIntValue("State") : 0))));
        s.method("UpdateLogModelState", c -> {
            JSONObject t = store(c.data()).templates.get(c.str("LOG_ID"));
            if (t == null) {
                return StandIn.fail("404", "");
            }
            t.put("state", c.params.getIntValue("State"));
            return StandIn.ok("");
        });

        // ----- work-hour reports -----
        s.method("CheckUserWorkTime", c -> {
            Store st = store(c.data());
            String user = c.str("WORK_USER");
            JSONObject dayMap = new JSONObject(true);
            Calendar day = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                String d = format(day.getTime(), "yyyy-MM-dd");
                dayMap.put(d, i == 0 ? "今天 " + format(day.getTime(), "MM-dd") : format(day.getTime(), "MM-dd"));
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            JSONArray list = new JSONArray();
            for (JSONObject r : st.reports) {
                if (user.equals(r.getString("creator"))) {
                    list.add(obj("day", r.getString("day"), "times", r.getDoubleValue("time"),
                            "projectID", r.getString("projectID"), "projectName", r.getString("projectName")));
                }
            }
            return answer(obj("list", list, "dayMap", dayMap, "allTime", String.valueOf(DAY_HOURS), "workTimeType", "2", "workDay", ""));
        });
        s.method("checkWorkTime2", c -> {
            Store st = store(c.data());
            JSONArray list = new JSONArray();
            double used = 0;
            for (JSONObject r : st.reports) {
                if (c.str("User").equals(r.getString("creator")) && c.str("WORK_DATE").equals(r.getString("day"))) {
                    list.add(r);
                    used += r.getDoubleValue("time");
                }
            }
            return answer(obj("list8", list, "hasSub", String.valueOf(used), "maxTime", String.valueOf(DAY_HOURS),
                    "surplus", String.valueOf(DAY_HOURS - used), "workTimeType", "2"));
        });
        s.method("CreateWorkTime2", c -> {
            Store st = store(c.data());
            String user = c.str("PROJECT_ID");
            String day = c.str("RESOURCES");
            JSONArray items = c.params.getJSONArray("WORK_TIMES");
            double total = 0;
            for (JSONObject r : st.reports) {
                if (user.equals(r.getString("creator")) && day.equals(r.getString("day"))) {
                    total += r.getDoubleValue("time");
                }
            }
            if (items != null) {
                for (Object o : items) {
                    total += ((JSONObject) o).getDoubleValue("Time");
                }
            }
            if (items == null || items.isEmpty() || total > DAY_HOURS) {
                JSONObject f = StandIn.fail("", "");
                f.put("errorMsg", items == null || items.isEmpty() ? "没有要提交的工时" : day + "报工超过" + DAY_HOURS + "小时");
                return f;
            }
            for (Object o : items) {
                JSONObject w = (JSONObject) o;
                st.reports.add(obj("_id", st.id("wt"), "accountID", Data.ACCOUNT, "creator", user, "creater", user,
                        "createTime", System.currentTimeMillis(), "day", day, "time", w.getDoubleValue("Time"),
                        "projectID", w.getString("ProjectID"), "projectName", w.getString("projectName"),
                        "workType", w.getString("WorkType"), "workInfo", decode(w.getString("WorkInfo")),
                        "taskID", w.getString("WorkTaskId"), "taskTitle", w.getString("WorkTaskTitle"),
                        "currentProcessId", w.getString("WorkProcessId"), "currentProcessName", w.getString("WorkProcessName"),
                        "state", "0"));
            }
            return StandIn.ok("");
        });

        s.method("GetProjectConfigData3", c -> {
            // the projects hours can be reported on (the CRM part keeps them): mine, then all of them
            JSONArray mine = new JSONArray();
            JSONArray all = new JSONArray();
            CrmHandlers.Store crm = CrmHandlers.store(c.data());
            synchronized (crm) {
                for (JSONObject p : crm.projects.values()) {
                    if (!p.getString("projectName").contains(c.str("KEYWORD"))) {
                        continue;
                    }
                    all.add(obj("_id", p.getString("_id"), "projectName", p.getString("projectName"),
                            "projectID", p.getString("projectID"), "processList", new JSONArray()));
                    if (c.str("User").equals(p.getString("admin")) || p.getJSONArray("members").contains(c.str("User"))) {
                        mine.add(obj("_id", p.getString("_id"), "title", p.getString("projectName"),
                                "pgCode", p.getString("projectID"), "processList", new JSONArray()));
                    }
                }
            }
            return answer(obj("projectList", mine, "allProjectList", all, "workTypeList", WORK_TYPES,
                    "PMConfig", obj("maxTime", DAY_HOURS, "workDay", "22")));
        });
        s.method("search_project_list", c -> {
            // the report screen's project search: the user's projects whose name or number has the word
            JSONArray found = new JSONArray();
            CrmHandlers.Store crm = CrmHandlers.store(c.data());
            synchronized (crm) {
                for (JSONObject p : crm.projects.values()) {
                    String word = c.str("KEYWORD").toUpperCase();
                    if ((c.str("User").equals(p.getString("admin")) || p.getJSONArray("members").contains(c.str("User")))
                            && (p.getString("projectName").toUpperCase().contains(word) || p.getString("projectID").toUpperCase().contains(word))) {
                        found.add(obj("_id", p.getString("_id"), "projectName", p.getString("projectName"), "projectID", p.getString("projectID")));
                    }
                }
            }
            return StandIn.ok(obj("result_list", found));
        });
        s.method("QueryWorkTime", c -> {
            Store st = store(c.data());
            if (c.params.containsKey("Peroid")) {
                // the attendance month: work times, workdays and extra days off
                return StandIn.ok(obj("autoHoliday", st.autoHoliday, "freeAttendanceDay", new JSONArray(new ArrayList<Object>(st.freeDays)),
                        "holiday", new JSONArray(), "onWorkTimeLimit", st.onWorkLimit, "offWorkTimeLimit", st.offWorkLimit,
                        "workdayOfWeek", new JSONArray(new ArrayList<Object>(st.workdays))));
            }
            // the work-hour records, newest first, between two days (yyyy-MM-dd), of the one who
            // reported them (USER_ID; blank: everyone's); SORT "myWork" asks for the user's own
            // records in one state (2: rejected)
            boolean mine = "myWork".equals(c.str("SORT"));
            String user = c.str("USER_ID");
            String from = c.str("START_DATE");
            String to = c.str("END_DATE");
            JSONArray list = new JSONArray();
            for (int i = st.reports.size() - 1; i >= 0; i--) {
                JSONObject r = st.reports.get(i);
                String day = r.getString("day");
                if ((user.isEmpty() || user.equals(r.getString("creator"))) && (!mine || c.str("State").equals(r.getString("state")))
                        && (from.isEmpty() || day.compareTo(from) >= 0)
                        && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    list.add(r);
                }
            }
            return answer(obj("list", list, "TotalNum", list.size(), "workDay", "22"));
        });
        s.method("GetProjectConfigData", c -> answer(obj("PMConfig", obj("workDay", 22, "workTimeType", "2"),
                "workTypeList", WORK_TYPES,
                "currentProcessId", "", "currentProcessName", "", "processList", new JSONArray())));
        s.method("QueryWorkTimeProjectProcess", c -> answer(obj("processClass", "")));
        s.method("CheckWorkTime", c -> {
            // START_TIME is the user, STOP_TIME the day: what is left of the day's hours
            double used = 0;
            for (JSONObject r : store(c.data()).reports) {
                if (c.str("START_TIME").equals(r.getString("creator")) && c.str("STOP_TIME").equals(r.getString("day"))) {
                    used += r.getDoubleValue("time");
                }
            }
            return answer(obj("surplus", String.valueOf(DAY_HOURS - used)));
        });
        s.method("CreateWorkTime", c -> {
            // a report from a project chat: SHIFT_NAME is the project (group), START_TIME the day,
            // END_TIME the hours, BREAK_TIME the work type, WORK_DATE the text; REMARK an edited record
            Store st = store(c.data());
            String user = c.str("USER_ID");
            String day = c.str("START_TIME");
            double hours = Double.parseDouble(c.str("END_TIME"));
            double used = 0;
            for (JSONObject r : st.reports) {
                if (user.equals(r.getString("creator")) && day.equals(r.getString("day")) && !r.getString("_id").equals(c.str("REMARK"))) {
                    used += r.getDoubleValue("time");
                }
            }
            if (used + hours > DAY_HOURS) {
                JSONObject f = StandIn.fail("", "");
                f.put("errorMsg", day + "报工超过" + DAY_HOURS + "小时");
                return f;
            }
            st.reports.removeIf(r -> r.getString("_id").equals(c.str("REMARK")));
            JSONObject group = c.data().groups.get(c.str("SHIFT_NAME"));
            st.reports.add(obj("_id", c.str("REMARK").isEmpty() ? st.id("wt") : c.str("REMARK"), "accountID", Data.ACCOUNT,
                    "creator", user, "creater", user, "createTime", System.currentTimeMillis(), "day", day, "time", hours,
                    "projectID", c.str("SHIFT_NAME"), "projectName", group == null ? "" : group.getString("title"),
                    "workType", c.str("BREAK_TIME"), "workInfo", decode(c.str("WORK_DATE")), "taskID", c.str("RELATED_ID"),
                    "currentProcessId", c.str("EXTRA_1"), "currentProcessName", c.str("EXTRA_2"), "state", "0"));
            return StandIn.ok("");
        });
        s.method("QueryOneWorkTime", c -> {
            for (JSONObject r : store(c.data()).reports) {
                if (r.getString("_id").equals(c.str(""))) {
                    return answer(obj("obj", r));
                }
            }
            return StandIn.fail("404", "");
        });
        s.method("ReturnReportWork", c -> {
            Store st = store(c.data());
            if ("cancle".equals(c.str("CATEGORY"))) {
                String id = c.str("REPORT_ID").isEmpty() ? c.str("WORKREPORTID") : c.str("REPORT_ID");
                st.reports.removeIf(r -> r.getString("_id").equals(id));
                return StandIn.ok("");
            }
            // a rejection (the API's key names are placeholders): ATT_DATA is the record, IS_DEL_FILE
            // the reason; the record becomes rejected (state 2)
            for (JSONObject r : st.reports) {
                if (r.getString("_id").equals(c.str("ATT_DATA"))) {
                    r.put("state", "2");
                    r.put("rejectInfo", c.str("IS_DEL_FILE"));
                    return StandIn.ok("");
                }
            }
            return StandIn.fail("404", "");
        });

        s.method("DelWorkTime", c -> {
            store(c.data()).reports.removeIf(r -> r.getString("_id").equals(c.str("")));
            return StandIn.ok("");
        });
        s.method("UpdateLogInfo", c -> {
            // CONTENT carries the form's id
            JSONObject log = store(c.data()).logs.get(c.str("CONTENT"));
            if (log == null || log.getBooleanValue("deleted")) {
                return StandIn.fail("404", "");
            }
            JSONArray filled = new JSONArray();
            for (Object o : list(c.params.getJSONArray("EDITABLE_FIELDS"))) {
                JSONObject f = new JSONObject((JSONObject) o);
                f.put("infoName", decode(f.getString("infoName")));
                if (f.getIntValue("infoType") != 6) {
                    f.put("infoContent", decode(f.getString("infoContent")));
                }
                filled.add(f);
            }
            log.put("infoList", filled);
            log.put("remark", decode(c.str("Remark")));
            log.put("location", c.params.get("Location"));
            log.put("attachImg", list(c.params.getJSONArray("PICTURE_FILES")));
            log.put("attachFile", list(c.params.getJSONArray("ATTACH_FILES")));
            return StandIn.ok("");
        });
        // exports are mailed by the real server; here they are only taken
        s.method("ExportAttendanceRecord2", c -> StandIn.ok(""));
        s.method("exportSign", c -> StandIn.ok(""));
        s.method("ExportAppLog", c -> StandIn.ok(""));

        // ----- task sections -----
        s.method("queryTask", c -> {
            JSONArray found = sections(store(c.data()), c.str("SessionID"), "");
            return answer(obj("sections", found, "taskMap", taskMap(store(c.data()), found, c.params.getIntValue("State")),
                    "tasks", new JSONArray(), "scoreConf", obj("setList", new JSONArray())));
        });
        s.method("GetDataBySectionID", c -> {
            JSONArray found = sections(store(c.data()), c.str("SessionID"), c.str("SECTION_ID"));
            return answer(obj("sections", found, "taskMap", taskMap(store(c.data()), found, 0)));
        });
        // the tasks a task of the session (SYNC_MODEL) may follow: all of them but itself (DEPARTMENT)
        s.method("GetPreRearTaskList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : store(c.data()).tasks.values()) {
                if (c.str("SYNC_MODEL").equals(t.getString("sessionID")) && !t.getString("_id").equals(c.str("DEPARTMENT"))) {
                    list.add(t);
                }
            }
            return answer(obj("list", list));
        });
        // every section of the group, at any level (the search's section filter)
        s.method("queryTaskSectionByAPP", c -> {
            JSONArray all = new JSONArray();
            for (JSONObject section : store(c.data()).sections.values()) {
                if (c.str("SessionID").equals(section.getString("sessionID"))) {
                    all.add(section);
                }
            }
            return answer(obj("sections", all));
        });
        s.method("createSection", c -> {
            Store st = store(c.data());
            String id = st.id("sec");
            st.sections.put(id, obj("_id", id, "sessionID", c.str("SessionID"), "tilte", c.str("Title"), "state", 0,
                    "creator", c.str("Creator"), "creationTime", System.currentTimeMillis(), "assignee", new JSONArray(),
                    "taskList", new JSONArray(), "parentSection", c.str("TO_CREATORS"), "sort", st.sections.size()));
            JSONObject o = StandIn.ok("");
            o.put("sectionID", id);
            return o;
        });
        s.method("updateSection", c -> {
            JSONObject section = store(c.data()).sections.get(c.str("SECTION_ID"));
            if (section == null) {
                return StandIn.fail("404", "");
            }
            section.put("tilte", c.str("SECTION_NAME"));
            section.put("updater", c.str("SECTION_USER"));
            section.put("lastupdate", System.currentTimeMillis());
            return StandIn.ok("");
        });

        // custom task fields of a group (the API's key names are placeholders): TASK_USER is the
        // group, TASK_PROJECT_ID the field (blank: a new one), TASK_THEME the name, TASK_REMARK the
        // prompt, TASK_PRIORITY the fill type, TASK_REMIND_TYPE the kind, TASK_USER_IDS the options
        s.method("addTaskInfoList", c -> {
            Store st = store(c.data());
            String id = c.str("TASK_PROJECT_ID").isEmpty() ? st.id("tf") : c.str("TASK_PROJECT_ID");
            String options = decode(c.str("TASK_USER_IDS"));
            st.taskFields.put(id, obj("_id", id, "groupId", c.str("TASK_USER"), "accountId", Data.ACCOUNT,
                    "creator", c.str("TASK_USER_ID"), "createTime", System.currentTimeMillis(),
                    "fieldname", decode(c.str("TASK_THEME")), "prompt", decode(c.str("TASK_REMARK")),
                    "fillType", c.params.getIntValue("TASK_PRIORITY"), "selectoption", c.params.getIntValue("TASK_REMIND_TYPE"),
                    "options", options.isEmpty() ? new JSONArray() : new JSONArray(new ArrayList<Object>(Arrays.asList(options.split(","))))));
            return StandIn.ok("");
        });
        s.method("queryTaskInfoList", c -> {
            JSONArray fields = new JSONArray();
            for (JSONObject f : store(c.data()).taskFields.values()) {
                if (f.getString("groupId").equals(c.str("TASK_ID"))) {
                    fields.add(f);
                }
            }
            return answer(obj("taskInfoList", fields));
        });
        s.method("delTaskCustomInfo", c -> store(c.data()).taskFields.remove(c.str("CUSTOM_INFO_CODE")) == null
                ? StandIn.fail("404", "") : StandIn.ok(""));

        // ----- attendance -----
        s.method("GetAttendanceInfo", c -> {
            Store st = store(c.data());
            long now = System.currentTimeMillis();
            JSONArray records = new JSONArray();
            for (JSONObject p : today(st, c.str("User"))) {
                records.add(p);
            }
            JSONObject info = obj("now", String.valueOf(now), "title", "", "IP", "", "isWorkDay", true,
                    "isFreeAttendance", st.freeAttendance.contains(c.str("User")) ? "true" : "false",
                    "rule", rule(st), "location", new JSONArray(new ArrayList<Object>(st.locations)),
                    "wifi", new JSONArray(new ArrayList<Object>(st.wifi)), "record", records,
                    "dayStats", obj("_id", "", "isLostPunch", 0));
            return StandIn.ok(info);
        });
        s.method("PunchClock", c -> {
            Store st = store(c.data());
            String user = c.str("User");
            long now = System.currentTimeMillis();
            List<JSONObject> done = today(st, user);
            boolean onWork = done.isEmpty();
            // the result against the day's rule: 1 on time in, 2 late in, 3 on time out, 4 early out
            long ofDay = now - startOfDay(now);
            int state = onWork ? (ofDay <= st.onWorkLimit ? 1 : 2) : (ofDay >= st.offWorkLimit ? 3 : 4);
            JSONObject record = obj("_id", st.id("p"), "recordType", onWork ? "onWork" : "offWork",
                    "punchTime", String.valueOf(now), "punchType", state,
                    "locationName", decode(c.str("LocationName")), "latitude", c.str("Latitude"),
                    "longitude", c.str("Longitude"), "remark", c.str("Remark"), "picture", "");
            if (!onWork) {
                // a later punch of the day replaces the earlier off-work one
                List<JSONObject> all = st.punches.get(user);
                all.removeIf(p -> "offWork".equals(p.getString("recordType")) && done.contains(p));
            }
            st.punches.computeIfAbsent(user, k -> new ArrayList<>()).add(record);
            JSONObject o = StandIn.ok("");
            o.put("punchTime", String.valueOf(now));
            o.put("punchType", record.getString("punchType"));
            return o;
        });
        s.keys(c -> {
            Store st = store(c.data());
            double lat = Double.parseDouble(c.str("latitude"));
            double lng = Double.parseDouble(c.str("longitude"));
            String address = String.format(java.util.Locale.US, "%.5f, %.5f", lat, lng);
            for (JSONObject l : st.locations) {
                if (distanceMeters(lat, lng, l.getDoubleValue("latitude"), l.getDoubleValue("longitude")) <= st.deviation) {
                    address = l.getString("locationName");
                }
            }
            return StandIn.ok(obj("address", address));
        }, "longitude", "latitude");
        // the approval templates an attendance appeal can use (made on the H5 approval pages: two seeded)
        s.method("QueryAttendanceTemplate", c -> StandIn.ok(new JSONArray(Arrays.<Object>asList(
                obj("_id", "at1", "classType", "1", "templateName", "补卡"),
                obj("_id", "at2", "classType", "2", "templateName", "请假")))));
        s.method("GetUserAttendanceStats", c -> {
            Store st = store(c.data());
            long begin = c.params.getLongValue("BeginTime");
            long end = c.params.getLongValue("EndTime");
            JSONArray zc = new JSONArray();
            for (JSONObject p : st.punches.getOrDefault(c.str("User"), new ArrayList<>())) {
                long t = Long.parseLong(p.getString("punchTime"));
                if ("onWork".equals(p.getString("recordType")) && t >= begin && t <= end) {
                    zc.add(String.valueOf(startOfDay(t)));
                }
            }
            JSONObject o = StandIn.ok(obj("zc", zc, "yc", new JSONArray()));
            o.put("isLock", false);
            return o;
        });
        s.method("QueryWifiAndLocation", c -> {
            Store st = store(c.data());
            return StandIn.ok(obj("location", new JSONArray(new ArrayList<Object>(st.locations)),
                    "wifi", new JSONArray(new ArrayList<Object>(st.wifi)), "rule", rule(st)));
        });
        s.method("SaveWifiAndLocation", c -> {
            Store st = store(c.data());
            st.deviation = c.params.getIntValue("Deviation");
            st.wifi.clear();
            st.locations.clear();
            for (Object o : list(c.params.getJSONArray("Wifi"))) {
                JSONObject w = (JSONObject) o;
                st.wifi.add(obj("_id", st.id("w"), "ssid", w.getString("ssid"), "mac", w.getString("mac")));
            }
            for (Object o : list(c.params.getJSONArray("Location"))) {
                JSONObject l = (JSONObject) o;
                st.locations.add(obj("_id", st.id("l"), "locationName", decode(l.getString("locationName")),
                        "latitude", l.getDoubleValue("latitude"), "longitude", l.getDoubleValue("longitude")));
            }
            return StandIn.ok("");
        });
        s.method("QueryAdmin", c -> StandIn.ok(new JSONArray(new ArrayList<Object>(store(c.data()).admins))));
        s.method("QueryFreeAttendance", c -> StandIn.ok(new JSONArray(new ArrayList<Object>(store(c.data()).freeAttendance))));
        s.method("SaveAdmin", c -> {
            Store st = store(c.data());
            st.admins.clear();
            for (Object o : list(c.params.getJSONArray("Admin"))) {
                st.admins.add(String.valueOf(o));
            }
            return StandIn.ok("");
        });
        s.method("SaveFreeAttendance", c -> {
            Store st = store(c.data());
            st.freeAttendance.clear();
            for (Object o : list(c.params.getJSONArray("FreeAttendance"))) {
                st.freeAttendance.add(String.valueOf(o));
            }
            return StandIn.ok("");
        });

        s.method("SaveWorkTime", c -> {
            Store st = store(c.data());
            st.onWorkLimit = c.params.getLongValue("OnWorkTimeLimit");
            st.offWorkLimit = c.params.getLongValue("OffWorkTimeLimit");
            st.autoHoliday = c.params.getBooleanValue("AutoHoliday");
            st.freeDays.clear();
            st.freeDays.addAll(list(c.params.getJSONArray("FreeAttendanceDay")));
            if (c.params.getJSONArray("") != null) {
                st.workdays.clear();
                for (Object o : c.params.getJSONArray("")) {
                    st.workdays.add(Integer.valueOf(String.valueOf(o)));
                }
            }
            return StandIn.ok("");
        });
        s.method("QueryLockRule", c -> {
            Store st = store(c.data());
            return StandIn.ok(obj("attendanceFrom", st.attendanceFrom, "lockDay", st.lockDay));
        });
        s.method("SaveLockRule", c -> {
            Store st = store(c.data());
            st.attendanceFrom = c.params.getIntValue("AttendanceFrom");
            st.lockDay = c.params.getIntValue("LockDay");
            return StandIn.ok("");
        });
        s.method("SaveWorkTimeLimit", c -> {
            Store st = store(c.data());
            st.onWorkLimit = c.params.getLongValue("OnWorkTimeLimit");
            st.offWorkLimit = c.params.getLongValue("OffWorkTimeLimit");
            st.flexTime = c.params.getDoubleValue("FlexTimeValue");
            return StandIn.ok("");
        });
        s.method("QuerySpecial", c -> {
            Store st = store(c.data());
            return StandIn.ok(obj("list", new JSONArray(new ArrayList<Object>(st.specials)), "onWorkTimeLimit", st.onWorkLimit,
                    "offWorkTimeLimit", st.offWorkLimit, "flexTimeValue", st.flexTime));
        });
        s.method("SaveSpecial", c -> {
            Store st = store(c.data());
            String id = c.str("Special").isEmpty() ? st.id("sg") : c.str("Special");
            st.specials.removeIf(g -> g.getString("_id").equals(id));
            st.specials.add(obj("_id", id, "name", c.str("Name"), "members", list(c.params.getJSONArray("UserList")),
                    "onWorkTimeLimit", c.params.getLongValue("OnWorkTimeLimit"), "offWorkTimeLimit", c.params.getLongValue("OffWorkTimeLimit"),
                    "flexTimeValue", c.params.getDoubleValue("FlexTimeValue"), "isFieldStaff", 0));
            return StandIn.ok("");
        });
        s.method("RemoveSpecial", c -> {
            store(c.data()).specials.removeIf(g -> g.getString("_id").equals(c.str("Special")));
            return StandIn.ok("");
        });
        s.method("QueryDeptFreeRule", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject r : store(c.data()).deptFree) {
                if (c.str("Department").isEmpty() || c.str("Department").equals(r.getString("department"))) {
                    list.add(r);
                }
            }
            return StandIn.ok(obj("list", list));
        });
        s.method("SaveDeptFreeRule", c -> {
            Store st = store(c.data());
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long begin = day.parse(c.str("START_DATE")).getTime();
            long end = day.parse(c.str("END_DATE")).getTime();
            if (end < begin) {
                return StandIn.fail("403", "结束时间早于开始时间");
            }
            String id = c.str("ID").isEmpty() ? st.id("df") : c.str("ID");
            st.deptFree.removeIf(r -> r.getString("_id").equals(id));
            st.deptFree.add(obj("_id", id, "accountId", Data.ACCOUNT, "department", c.str("Department"),
                    "freeAttendanceBeginDay", begin, "freeAttendanceEndDay", end, "reason", c.str("Reason"),
                    "type", c.params.getIntValue("Type"), "userList", list(c.params.getJSONArray("UserList"))));
            return StandIn.ok("");
        });
        s.method("RemoveDeptFreeRule", c -> {
            store(c.data()).deptFree.removeIf(r -> r.getString("_id").equals(c.str("")));
            return StandIn.ok("");
        });

        // what is tied to an asset (its id under the blank key), by PAGE_INDEX: 0 the approvals
        // (made on the H5 pages; one is seeded), 1 work orders (none here names an asset), 2 the
        // change records: one per hand-over bill of the asset
        s.method("QueryProductRelationTab", c -> {
            String asset = c.str("");
            int type = c.params.getIntValue("PAGE_INDEX");
            JSONArray tabs = new JSONArray();
            if (type == 0) {
                for (JSONObject a : store(c.data()).approvals) {
                    if (asset.equals(a.getString("productId"))) {
                        tabs.add(a);
                    }
                }
            } else if (type == 2) {
                AssetsHandlers.Depot depot = AssetsHandlers.depot(c.data());
                synchronized (depot) {
                    for (JSONObject bill : depot.assetBills.values()) {
                        if (asset.equals(bill.getString("productId"))) {
                            tabs.add(obj("_id", "r" + bill.getString("_id"), "productId", asset, "createUser", bill.getString("createUser"),
                                    "createTime", format(new Date(bill.getLongValue("createTime")), "yyyy-MM-dd HH:mm"),
                                    "content", bill.getString("productName") + " ", "productBillId", bill.getString("_id"),
                                    "classType", bill.getIntValue("classType"), "confirmState", bill.getIntValue("confirmState")));
                        }
                    }
                }
            }
            return StandIn.ok(obj("tabList", tabs));
        });

        // an admin lets a join request in (Message: the helper message that asked); 403 when it
        // was let in already, 404 when there is no such request
        s.method("PassJoinApply", c -> {
            Store st = store(c.data());
            JSONObject join = st.joins.get(c.str("Message"));
            if (join == null) {
                return StandIn.fail("404", "");
            }
            if (join.getIntValue("state") == 2) {
                return StandIn.fail("403", "");
            }
            join.put("state", 2);
            c.data().addUser("u" + (1001 + c.data().members.size()), join.getString("mobile"), "", join.getString("name"),
                    join.getString("mobile"), "");
            return StandIn.ok("");
        });

        // ----- field sign-in -----
        s.method("CreateSign", c -> {
            saveSign(c, "Sc", "Oc", "Qc", "bd");
            return StandIn.ok("");
        });
        s.method("NewCreateSign", c -> {
            String id = saveSign(c, "ATTACHMENTS", "USER_CODE", "DEPARTMENT_CODE", "RELATED_ID");
            JSONObject o = StandIn.ok("");
            o.put("signId", id);
            o.put("followIds", CrmHandlers.signFollows(c, id));
            return o;
        });
        s.method("querySignData", c -> {
            Store st = store(c.data());
            String group = c.str("SIGN_ID");
            long begin = c.params.containsKey("START_MILLIS") ? c.params.getLongValue("START_MILLIS") : Long.MIN_VALUE;
            long end = c.params.containsKey("END_MILLIS") ? c.params.getLongValue("END_MILLIS") : Long.MAX_VALUE;
            JSONArray found = new JSONArray();
            List<JSONObject> all = new ArrayList<>(st.signs.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject sign = all.get(i);
                long t = sign.getLongValue("signDate");
                if ((group.isEmpty() || group.equals(sign.getString("signGroup"))) && t >= begin && t <= end) {
                    found.add(sign);
                }
            }
            return answer(obj("sign", found));
        });
        s.method("querySignDetail", c -> {
            JSONObject sign = store(c.data()).signs.get(c.str("SIGN_DETAIL_ID"));
            return sign == null ? StandIn.fail("404", "") : answer(obj("sign", sign));
        });
    }

    /**
     * A request to join the company, as the invite web page (not part of the app) files it: an
     * "approval" message from the company's helper to each admin ("title#key=value#..."; the app
     * turns the pairs into "key：value" lines, "state：1" marking a request still open).
     * Returns the message's id.
     */
    public static String applyToJoin(Data data, String name, String mobile) {
        Store st = store(data);
        String helper = data.staff.getString("helperId");
        String id = st.id("join");
        st.joins.put(id, obj("name", name, "mobile", mobile, "state", 1));
        long now = System.currentTimeMillis();
        for (Object admin : data.staff.getJSONArray("admins")) {
            String user = String.valueOf(admin);
            JSONObject event = obj("Event", "Message", "_id", id, "type", "User", "platform", "", "from", helper,
                    "sessionid", user.compareTo(helper) < 0 ? user + helper : helper + user, "messagetype", "approval",
                    "message", name + "申请加入#手机号=" + mobile + "#state=1", "account", data.account,
                    "when", format(new Date(now), "yyyy-MM-dd HH:mm:ss"), "notify_date_long", now, "title", "", "external", "",
                    "ToFind", "", "fileId", "", "fileName", "", "ossId", "", "extendField1", "");
            data.queue(user, event);
            ChatHandlers.keep(data, event);
        }
        return id;
    }

    // ----- helpers -----

    private static JSONObject rule(Store st) {
        return obj("accountId", Data.ACCOUNT, "adminList", new JSONArray(new ArrayList<Object>(st.admins)),
                "freeAttendanceList", new JSONArray(new ArrayList<Object>(st.freeAttendance)),
                "deviation", String.valueOf(st.deviation), "onWorkTimeLimit", String.valueOf(st.onWorkLimit),
                "offWorkTimeLimit", String.valueOf(st.offWorkLimit), "flexTimeValue", String.valueOf(st.flexTime), "isFlexTime", "false",
                "isFieldStaff", 0, "peroidFrom", "1", "peroidTo", "31", "attendanceFrom", String.valueOf(st.attendanceFrom),
                "workdayOfWeek", new JSONArray(new ArrayList<Object>(st.workdays)));
    }

    /** The group's sections under the parent section (blank: the top level). */
    private static JSONArray sections(Store st, String session, String parent) {
        JSONArray out = new JSONArray();
        for (JSONObject section : st.sections.values()) {
            if (session.equals(section.getString("sessionID")) && parent.equals(section.getString("parentSection"))) {
                out.add(section);
            }
        }
        return out;
    }

    /** The tasks the sections list, by id; in the state asked (1 going, 2 done), or all for 0. */
    private static JSONObject taskMap(Store st, JSONArray sections, int state) {
        JSONObject map = new JSONObject();
        for (Object section : sections) {
            for (Object id : list(((JSONObject) section).getJSONArray("taskList"))) {
                JSONObject t = st.tasks.get(String.valueOf(id));
                if (t != null && (state == 0 || t.getIntValue("state") == state)) {
                    map.put(t.getString("_id"), t);
                }
            }
        }
        return map;
    }

    private static JSONArray templates(Store st, int state) {
        JSONArray out = new JSONArray();
        for (JSONObject t : st.templates.values()) {
            if (t.getIntValue("state") == state) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<JSONObject> today(Store st, String user) {
        long start = startOfDay(System.currentTimeMillis());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : st.punches.getOrDefault(user, new ArrayList<>())) {
            if (Long.parseLong(p.getString("punchTime")) >= start) {
                out.add(p);
            }
        }
        return out;
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** A success whose payload is top-level keys (the form, report and sign-in tasks read them there). */
    private static JSONObject answer(JSONObject payload) {
        JSONObject o = StandIn.ok("");
        o.putAll(payload);
        return o;
    }

    /** Stores a check-in; the old and the new call name its files, user, group and task under their own keys. */
    private static String saveSign(StandIn.Call c, String filesKey, String userKey, String groupKey, String taskKey) {
        Store st = store(c.data());
        String id = st.id("s");
        JSONArray files = list(c.params.getJSONArray(filesKey));
        st.signs.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "signUser", c.str(userKey),
                "signDate", System.currentTimeMillis(), "createTime", format(new Date(), "yyyy-MM-dd HH:mm"),
                "remark", c.str("Remark"), "location", c.params.get("Location"), "file", files,
                "fileSize", files.size(), "signGroup", c.str(groupKey), "taskID", c.str(taskKey)));
        return id;
    }

    private static JSONArray list(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }

    private static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private OfficeHandlers() {
    }
}
