package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's data, in memory only: one company with a few users, departments and
 * groups (the seed below; the README gives the logins), the sessions of logged-in users, each
 * user's queue of long-poll events and the file service's bytes. Rows carry a "lastupdate" stamp so
 * that the basic-data sync hands out what changed after the client's LastUpdate.
 */
public final class Data {

    /** The company's account id, also its account name (login name "alice@demo"). */
    public static final String ACCOUNT = "demo";
    public static final String COMPANY = "Demo Company";
    /** This company's account id and name (another company: StartHandlers.otherCompanies). */
    public final String account;
    public final String company;

    public final Map<String, JSONObject> members = new LinkedHashMap<>();
    public final Map<String, JSONObject> departments = new LinkedHashMap<>();
    public final Map<String, JSONObject> groups = new LinkedHashMap<>();
    public final JSONObject staff = new JSONObject(true);
    /**
     * The oldest client the company server still serves (GetState's XMVersion header, e.g.
     * "Android-9.4"; "" = any: older ones are told "bad-version"), and the newest app build on the
     * update service ({Version, Url, Desc}; null = none newer than the asking one).
     */
    public volatile String minClientVersion = "";
    public volatile JSONObject latestBuild;
    /** The company's app menu (basic data "appMenu"; the chat tab's pull-down launcher shows it). */
    public final JSONArray appMenu = new JSONArray();
    /** user id -> password; user id -> login name. */
    final Map<String, String> passwords = new LinkedHashMap<>();
    final Map<String, String> loginNames = new LinkedHashMap<>();
    /** MepSessionID -> user id. */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** user id -> events not yet acknowledged. */
    private final Map<String, List<JSONObject>> queues = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** login name, mobile or email -> the verify code last sent there (read by tests). */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** user id -> until when a company login without password is taken (after user_login). */
    final Map<String, Long> grants = new LinkedHashMap<>();
    private long lastUpdate;

    Data() {
        this(ACCOUNT, COMPANY);
        addUser("u1001", "alice", "alice123", "Alice Chen", "13800000001", "Manager");
        addUser("u1002", "bob", "bob123", "Bob Li", "13800000002", "Engineer");
        addUser("u1003", "carol", "carol123", "Carol Wang", "13800000003", "Sales");
        setUpStaff("u1001");
        addDepartment("d100", COMPANY, "true", "u1001", Arrays.asList("u1001"), Arrays.asList("d101", "d102"));
        addDepartment("d101", "Service", "false", "u1002", Arrays.asList("u1002"), new ArrayList<>());
        addDepartment("d102", "Sales", "false", "u1003", Arrays.asList("u1003"), new ArrayList<>());
        addGroup("g200", "Project team", "u1001", Arrays.asList("u1001", "u1002", "u1003"));
        addGroup("p2", "Warehouse upgrade", "u1002", Arrays.asList("u1002", "u1001"));
        groups.get("p2").put("type", "1");
        members.get("u1001").put("rolelist", JSONArray.parseArray("[1,2,4,14]"));
        for (String app : Arrays.asList("attendance:考勤", "crm:CRM", "workSheet:工单", "form:表单",
                "project:项目", "contract:合同", "assets:资产", "inventory:备件", "bookRoom:会议室", "baogong:报工")) {
            JSONObject item = new JSONObject(true);
            item.put("_id", "app" + (appMenu.size() + 1));
            item.put("accountId", ACCOUNT);
            item.put("fieldName", app.split(":")[0]);
            item.put("fieldDes", app.split(":")[1]);
            item.put("enable", true);
            item.put("level", 0);
            item.put("sNo", appMenu.size() + 1);
            appMenu.add(item);
        }
    }

    /** A company with no users yet. */
    Data(String account, String company) {
        this.account = account;
        this.company = company;
    }

    /** Compares dotted versions ("5.3.0", "Android-9.4": the part after the last '-') number by number. */
    public static int compareVersions(String a, String b) {
        String[] x = a.substring(a.lastIndexOf('-') + 1).split("\\.");
        String[] y = b.substring(b.lastIndexOf('-') + 1).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    public synchronized String stamp() {
        lastUpdate = Math.max(lastUpdate + 1, System.currentTimeMillis());
        return String.valueOf(lastUpdate);
    }

    /** The time of the latest change (GetState's glUpdatetime, the sync's LastUpdate). */
    public synchronized String lastUpdate() {
        return String.valueOf(lastUpdate);
    }

    public synchronized void addUser(String id, String loginName, String password, String name,
                                     String mobile, String title) {
        JSONObject m = new JSONObject(true);
        m.put("_id", id);
        m.put("account", account);
        m.put("name", loginName);
        m.put("displayname", name);
        m.put("mobile", mobile);
        m.put("email", loginName + "@" + ACCOUNT + ".example");
        m.put("exten", "8" + id.substring(id.length() - 3));
        m.put("localeexten", "");
        m.put("title", title);
        m.put("signature", "");
        m.put("picture", "");
        m.put("enable", "true");
        m.put("state", "0");
        m.put("rolelist", new JSONArray());
        m.put("level", "0");
        m.put("range", "1");
        m.put("path", "");
        m.put("createDate", "2026-01-05 09:00:00");
        m.put("uversion", "1");
        m.put("lastupdate", stamp());
        members.put(id, m);
        passwords.put(id, password);
        loginNames.put(id, loginName);
    }

    /** Whether the user is one of the company's admins (the staff record's "admins"). */
    boolean isAdmin(String user) {
        return staff.getJSONArray("admins").contains(user);
    }

    /** The company's staff record: its creator, who is its admin, and its helper. */
    void setUpStaff(String creator) {
        staff.put("id", account);
        staff.put("creator", creator);
        staff.put("admins", new JSONArray(Arrays.asList(creator)));
        staff.put("helperId", account + "helper" + account + "0001");
        addHelper();
        staff.put("speakState", 0);
    }

    /** The helper that sends the company's notices (staff helperId): a member, as the chat list needs of a chat's other end; no one logs in as it. */
    synchronized void addHelper() {
        String id = staff.getString("helperId");
        addUser(id, id, UUID.randomUUID().toString(), "群助手", "", "");
        members.get(id).put("exten", "");
    }

    public synchronized void addDepartment(String id, String name, String root, String leader,
                                           List<String> memberIds, List<String> subs) {
        JSONObject d = new JSONObject(true);
        d.put("_id", id);
        d.put("account", account);
        d.put("name", name);
        d.put("root", root);
        d.put("leader", leader);
        d.put("admins", new JSONArray(new ArrayList<Object>(Arrays.asList(leader))));
        d.put("members", new JSONArray(new ArrayList<Object>(memberIds)));
        d.put("subdepartments", new JSONArray(new ArrayList<Object>(subs)));
        d.put("description", "");
        d.put("create_user", "u1001");
        d.put("update_user", "u1001");
        d.put("create_date", "2026-01-05 09:00:00");
        d.put("isAutoCreate", "false");
        d.put("sNo", String.valueOf(departments.size() + 1));
        d.put("speakState", 0);
        d.put("lastupdate", stamp());
        departments.put(id, d);
    }

    public synchronized void addGroup(String id, String title, String creator, List<String> memberIds) {
        JSONObject g = new JSONObject(true);
        g.put("_id", id);
        g.put("title", title);
        g.put("creator", creator);
        g.put("admin", new JSONArray(new ArrayList<Object>(Arrays.asList(creator))));
        g.put("member", new JSONArray(new ArrayList<Object>(memberIds)));
        g.put("type", "0");
        g.put("speakState", 0);
        g.put("create_date", "2026-01-05 09:00:00");
        g.put("lastupdate", stamp());
        groups.put(id, g);
    }

    /** The user whose login name, mobile, email or "loginName@account" this is, or null. */
    public synchronized String findUser(String name) {
        for (JSONObject m : members.values()) {
            String id = m.getString("_id");
            String login = loginNames.get(id);
            if (name.equals(login) || name.equals(login + "@" + account) || name.equals(id)
                    || name.equals(m.getString("mobile")) || name.equals(m.getString("email"))) {
                return id;
            }
        }
        return null;
    }

    public synchronized boolean checkPassword(String userId, String password) {
        return userId != null && password != null && password.equals(passwords.get(userId));
    }

    public synchronized void setPassword(String userId, String password) {
        passwords.put(userId, password);
    }

    public synchronized String loginName(String userId) {
        return loginNames.get(userId);
    }

    public synchronized String openSession(String userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userId);
        return session;
    }

    /** The user of a MepSessionID, or null when the session is unknown (expired). */
    public synchronized String sessionUser(String session) {
        return sessions.get(session);
    }

    /** The ids of the users a chat session reaches (a user chat: both ends). */
    public synchronized List<String> sessionMembers(String type, String sessionId, String from) {
        List<String> ids = new ArrayList<>();
        if ("Group".equals(type) && groups.containsKey(sessionId)) {
            ids.addAll(groups.get(sessionId).getJSONArray("member").toJavaList(String.class));
        } else if ("Department".equals(type) && departments.containsKey(sessionId)) {
            ids.addAll(departments.get(sessionId).getJSONArray("members").toJavaList(String.class));
        } else if ("Staff".equals(type)) {
            ids.addAll(members.keySet());
        } else {
            for (String id : members.keySet()) {
                if (sessionId.contains(id)) {
                    ids.add(id);
                }
            }
        }
        if (!ids.contains(from)) {
            ids.add(from);
        }
        return ids;
    }

    /** Queues an event for a user and wakes that user's held poll. */
    public synchronized void queue(String userId, JSONObject event) {
        queues.computeIfAbsent(userId, k -> new ArrayList<>()).add(event);
        notifyAll();
    }

    /**
     * Drops the acknowledged events (ack ids as PushService sends them: "id", "id#me", "id#M", with
     * "#revoke" after a revoke) and waits up to timeoutMillis for the user to have events.
     */
    public synchronized List<JSONObject> poll(String userId, List<String> acks, long timeoutMillis)
            throws InterruptedException {
        List<JSONObject> queue = queues.computeIfAbsent(userId, k -> new ArrayList<>());
        for (String ack : acks) {
            String id = ack.split("#")[0];
            queue.removeIf(e -> id.equals(e.getString("_id")));
        }
        long end = System.currentTimeMillis() + timeoutMillis;
        long left;
        while (queue.isEmpty() && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        return new ArrayList<>(queue);
    }
}
