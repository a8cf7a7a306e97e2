package standin;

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
 * One template "Daily report" and one attendance place (the head office) are seeded. A punch is
 * stored as the day's "onWork" record when it is the user's first of that day, else as "offWork";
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
        int deviation = 300;
        long onWorkLimit = 9 * 3600_000L;
        long offWorkLimit = 18 * 3600_000L;
        int next = 1;

        Store() {
            JSONArray fields = new JSONArray();
            fields.add(obj("_id", "f1", "infoName", "Today's work", "infoType", 0, "mustFill", true, "hint", "What was done"));
            fields.add(obj("_id", "f2", "infoName", "Hours", "infoType", 1, "mustFill", false, "hint", "0"));
            templates.put("t1", obj("_id", "t1", "accountId", Data.ACCOUNT, "logName", "Daily report", "desc", "",
                    "createUser", "u1001", "createTime", System.currentTimeMillis(), "delState", 0, "admins",
                    new JSONArray(new ArrayList<Object>(Arrays.asList("u1001"))), "openImg", 0, "openFile", 1,
                    "openLocal", 0, "openSender", 1, "infoList", fields));
            locations.add(obj("_id", "l1", "locationName", "Head office", "latitude", 22.5431, "longitude", 114.0579));
            admins.add("u1001");
        }

        String id(String prefix) {
            return prefix + (next++);
        }
    }

    private static final Map<Data, Store> STORES = new WeakHashMap<>();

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
            JSONArray use = new JSONArray();
            for (JSONObject t : store(c.data()).templates.values()) {
                if (t.getIntValue("delState") == 0) {
                    use.add(t);
                }
            }
            return answer(obj("useList", use, "viewList", use));
        });
        s.method("QueryModelById", c -> {
            JSONObject t = store(c.data()).templates.get(c.str("MODEL_ID"));
            if (t == null || t.getIntValue("delState") != 0) {
                return answer(obj());
            }
            return answer(obj("logModel", t, "infoList", t.getJSONArray("infoList")));
        });
        s.method("CreateLogModel", c -> {
            Store st = store(c.data());
            String id = st.id("t");
            JSONArray fields = c.params.getJSONArray("rc");
            st.templates.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "logName", c.str("qc"), "desc", "",
                    "createUser", c.str("User"), "createTime", System.currentTimeMillis(), "delState", 0,
                    "admins", new JSONArray(new ArrayList<Object>(Arrays.asList(c.str("User")))),
                    "infoList", fields == null ? new JSONArray() : fields));
            return StandIn.ok("");
        });
        s.method("SubmitLogsInfo", c -> {
            Store st = store(c.data());
            JSONObject t = st.templates.get(c.str("LogID"));
            if (t == null) {
                return StandIn.fail("404", "Template not found");
            }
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
                    "LogModelId", t.getString("_id"), "creator", c.str("User"), "fillUser", c.str("User"),
                    "createTime", System.currentTimeMillis(), "delState", 0, "remark", decode(c.str("Remark")),
                    "sessionId", c.str("AttachType"), "location", c.params.get("Location"),
                    "attachImg", list(c.params.getJSONArray("AttachFiles")), "attachFile", list(c.params.getJSONArray("CheckFiles")),
                    "sendWhos", list(c.params.getJSONArray("ImageList")), "comment", new JSONArray(), "infoList", filled,
                    "logModelInfo", obj("desc", t.getString("desc")));
            st.logs.put(id, log);
            return StandIn.ok("");
        });
        s.method("QueryLogsList", c -> {
            Store st = store(c.data());
            String creator = c.str("Creator");
            String filter = c.str("FILTER_ID");
            JSONArray found = new JSONArray();
            JSONObject model = null;
            List<JSONObject> all = new ArrayList<>(st.logs.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject log = all.get(i);
                if (log.getIntValue("delState") != 0) {
                    continue;
                }
                boolean mine = creator.equals(log.getString("creator"));
                boolean toMe = log.getJSONArray("sendWhos").contains(creator);
                if ("1".equals(filter) && !mine || "2".equals(filter) && !toMe) {
                    continue;
                }
                if (st.templates.containsKey(filter) && !filter.equals(log.getString("LogModelId"))) {
                    continue;
                }
                found.add(log);
            }
            if (st.templates.containsKey(filter)) {
                model = st.templates.get(filter);
            }
            return answer(obj("logList", found, "logInfoList", model == null ? new JSONArray() : model.getJSONArray("infoList"),
                    "logModel", model == null ? "" : model));
        });
        s.method("QueryLogsInfoDetail", c -> {
            JSONObject log = store(c.data()).logs.get(c.str("LOG_ID"));
            if (log == null || log.getIntValue("delState") != 0) {
                return StandIn.fail("404", "");
            }
            return answer(obj("Logs", log));
        });
        s.method("DeleteLog", c -> {
            JSONObject log = store(c.data()).logs.get(c.str("LOG_ID"));
            if (log == null) {
                JSONObject o = StandIn.fail("404", "");
                o.put("Message", "404");
                return o;
            }
            log.put("delState", 1);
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
                dayMap.put(d, i == 0 ? "Today " + format(day.getTime(), "MM-dd") : format(day.getTime(), "MM-dd"));
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            JSONArray list = new JSONArray();
            for (JSONObject r : st.reports) {
                if (user.equals(r.getString("creator"))) {
                    list.add(obj("day", r.getString("day"), "times", r.getDoubleValue("time"),
                            "projectID", r.getString("projectID"), "projectName", r.getString("projectName")));
                }
            }
            return answer(obj("list", list, "dayMap", dayMap, "allTime", "8", "workTimeType", "0", "workDay", ""));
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
            return answer(obj("list8", list, "hasSub", "false", "maxTime", "24",
                    "surplus", String.valueOf(24 - used), "workTimeType", "0"));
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
            if (items == null || items.isEmpty() || total > 24) {
                JSONObject f = StandIn.fail("", "");
                f.put("errorMsg", items == null || items.isEmpty() ? "Nothing to report" : "More than 24 hours on " + day);
                return f;
            }
            for (Object o : items) {
                JSONObject w = (JSONObject) o;
                st.reports.add(obj("_id", st.id("wt"), "accountID", Data.ACCOUNT, "creator", user, "creater", user,
                        "createTime", System.currentTimeMillis(), "day", day, "time", w.getDoubleValue("Time"),
                        "projectID", w.getString("ProjectID"), "projectName", w.getString("projectName"),
                        "workType", w.getString("WorkType"), "workInfo", w.getString("WorkInfo"),
                        "taskID", w.getString("WorkTaskId"), "taskTitle", w.getString("WorkTaskTitle"),
                        "currentProcessId", w.getString("WorkProcessId"), "currentProcessName", w.getString("WorkProcessName"),
                        "state", "0"));
            }
            return StandIn.ok("");
        });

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
            JSONObject record = obj("_id", st.id("p"), "recordType", onWork ? "onWork" : "offWork",
                    "punchTime", String.valueOf(now), "punchType", onWork ? 1 : 2,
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
        s.method("QueryAttendanceTemplate", c -> StandIn.ok(new JSONArray()));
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
                st.locations.add(obj("_id", st.id("l"), "locationName", l.getString("locationName"),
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

        // ----- field sign-in -----
        s.method("CreateSign", c -> {
            Store st = store(c.data());
            String id = st.id("s");
            JSONArray files = list(c.params.getJSONArray("Sc"));
            st.signs.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "signUser", c.str("Oc"),
                    "signDate", System.currentTimeMillis(), "createTime", String.valueOf(System.currentTimeMillis()),
                    "remark", c.str("Remark"), "location", c.params.get("Location"), "file", files,
                    "fileSize", files.size(), "signGroup", c.str("Qc"), "taskID", c.str("bd")));
            return StandIn.ok("");
        });
        s.method("NewCreateSign", c -> {
            Store st = store(c.data());
            String id = st.id("s");
            JSONArray files = list(c.params.getJSONArray("ATTACHMENTS"));
            st.signs.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "signUser", c.str("USER_CODE"),
                    "signDate", System.currentTimeMillis(), "createTime", String.valueOf(System.currentTimeMillis()),
                    "remark", c.str("Remark"), "location", c.params.get("Location"), "file", files,
                    "fileSize", files.size(), "signGroup", c.str("DEPARTMENT_CODE"), "taskID", c.str("RELATED_ID")));
            JSONObject o = StandIn.ok("");
            o.put("signId", id);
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

    // ----- helpers -----

    private static JSONObject rule(Store st) {
        return obj("accountId", Data.ACCOUNT, "adminList", new JSONArray(new ArrayList<Object>(st.admins)),
                "freeAttendanceList", new JSONArray(new ArrayList<Object>(st.freeAttendance)),
                "deviation", String.valueOf(st.deviation), "onWorkTimeLimit", String.valueOf(st.onWorkLimit),
                "offWorkTimeLimit", String.valueOf(st.offWorkLimit), "flexTimeValue", "0", "isFlexTime", "false",
                "isFieldStaff", 0, "peroidFrom", "1", "peroidTo", "31", "attendanceFrom", "",
                "workdayOfWeek", new JSONArray(new ArrayList<Object>(Arrays.asList("1", "2", "3", "4", "5"))));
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

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    private OfficeHandlers() {
    }
}
