package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Server stand-in part: the chat sessions beyond the send and the poll (PushHandlers) - the
 * message history a chat pulls when its local messages run out, read marks, recall, and the
 * group notices. The messages are the events PushHandlers.send stores (see {@link #keep}).
 */
public final class ChatHandlers {

    /** What the chat part keeps beside Data, one per stand-in. */
    static final class Store {
        /** session id -> its messages (the send events), oldest first. */
        final Map<String, List<JSONObject>> history = new LinkedHashMap<>();
        /** user id -> the read marks ("session#ms") it sent. */
        final Map<String, List<String>> readIds = new LinkedHashMap<>();
        /** group id -> the archived group. */
        final Map<String, JSONObject> archived = new LinkedHashMap<>();
        /** group id -> its notices, oldest first. */
        final Map<String, List<JSONObject>> notices = new LinkedHashMap<>();
        /** user id -> "1" when the phone is to be notified while the web client is online. */
        final Map<String, String> webPush = new LinkedHashMap<>();
        /** tasks (made on the web pages, seeded here): the one-to-one chat's task tab lists those of its two users. */
        final List<JSONObject> tasks = new ArrayList<>();
        /** the company's staff notices (published on the web pages, seeded here), by id; "readers" who confirmed. */
        final Map<String, JSONObject> staffNotices = new LinkedHashMap<>();

        Store() {
            tasks.add(task("t901", "u1001u1002", "User", "Draft the offer", 1, "u1001", "u1002"));
            tasks.add(task("t902", "g200", "Group", "Book the venue", 1, "u1002", "u1001"));
            tasks.add(task("t903", "g200", "Group", "Order badges", 2, "u1001", "u1002"));
            tasks.add(task("t904", "g200", "Group", "Call the printer", 1, "u1001", "u1003"));
            long now = System.currentTimeMillis();
            staffNotices.put("sn1", StandIn.obj("_id", "sn1", "type", "0", "notice", "1", "title", "Office move",
                    "content", "We move to the 5th floor on Monday.", "fileList", new JSONArray(), "updateUser", "u1001",
                    "updateTime", now - 86_400_000L, "lastUpdateTime", now - 86_400_000L, "readers", new JSONArray()));
            staffNotices.put("sn2", StandIn.obj("_id", "sn2", "type", "1", "notice", "1", "title", "Holiday plan",
                    "content", "Holiday plan", "fwb_content", "<p>The office is closed on 1 May.</p>", "fileList", new JSONArray(),
                    "updateUser", "u1001", "updateTime", now, "lastUpdateTime", now, "readers", new JSONArray()));
            assistants();
        }

        /**
         * The assistants' streams (the company's assistant and the operations assistant post them from
         * the server, seeded here) in their one-to-one sessions with alice.
         */
        private void assistants() {
            long now = System.currentTimeMillis();
            String helper = Data.ACCOUNT + "helper" + Data.ACCOUNT + "0001";
            String operations = Data.ACCOUNT + "yunying0001";
            assistant(helper, "sms", "您的请假申请已通过", "", now - 7_200_000L);
            assistant(helper, "bookRoom", "会议室预约成功#会议室=A#时间=15:00-16:00", "roomId=r1#areaId=a1", now - 3_600_000L);
            assistant(operations, "sms", "What's new this month", StandIn.obj("name", "Spring release notes",
                    "link", "https://h5.example/news/spring.html", "imageURL", "https://images.example/spring.png").toJSONString(), now);
        }

        private void assistant(String from, String type, String text, String fileId, long when) {
            String session = from.compareTo("u1001") < 0 ? from + "u1001" : "u1001" + from;
            history.computeIfAbsent(session, k -> new ArrayList<>()).add(StandIn.obj("Event", "Message", "_id", UUID.randomUUID().toString(),
                    "type", "User", "platform", "", "from", from, "sessionid", session, "messagetype", type, "message", text,
                    "account", Data.ACCOUNT, "when", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(when)),
                    "notify_date_long", when, "title", "", "external", "", "ToFind", "", "fileId", fileId, "fileName", "",
                    "ossId", "", "extendField1", ""));
        }

        private static JSONObject task(String id, String session, String type, String title, int state, String creator, String assignee) {
            return StandIn.obj("_id", id, "sessionID", session, "groupType", type, "title", title, "text", "", "state", state,
                    "creator", creator, "assignee", new JSONArray(java.util.Arrays.asList(assignee)), "accountID", Data.ACCOUNT,
                    "progressNum", state == 2 ? 100 : 0, "creationTime", System.currentTimeMillis());
        }
    }

    private static final Map<Data, Store> STORES = new WeakHashMap<>();

    private ChatHandlers() {
    }

    static synchronized Store store(Data data) {
        return STORES.computeIfAbsent(data, d -> new Store());
    }

    static void register(StandIn s) {
        s.keys(ChatHandlers::history, "SessionID", "MessageID", "PageSize");
        s.keys(ChatHandlers::markRead, "ReadIds", "User", "Account");
        s.keys(ChatHandlers::recall, "MessageID", "From", "Platform");
        s.method("QueryHistory", ChatHandlers::searchHistory);
        s.method("queryAtmeHistory", ChatHandlers::atMe);
        s.method("QueryUpDownHistory", ChatHandlers::upDown);
        s.method("SendShareMessage", ChatHandlers::share);
        s.method("QueryGroupNotice", ChatHandlers::queryNotice);
        s.method("SaveGroupNotice", ChatHandlers::saveNotice);
        s.method("QueryMoreGroupNotice", ChatHandlers::moreNotices);
        s.method("DelGroupNotice", ChatHandlers::deleteNotice);
        s.method("GroupAddMember", c -> changeMembers(c, "member", "Members", true));
        s.method("GroupRemoveMember", c -> changeMembers(c, "member", "Members", false));
        s.method("AddGroupAdmin", c -> changeMembers(c, "admin", "Admin", true));
        s.method("RemoveGroupAdmin", c -> changeMembers(c, "admin", "Admin", false));
        s.method("AddStaffAdmin", c -> changeStaffAdmins(c, true));
        s.method("RemoveStaffAdmin", c -> changeStaffAdmins(c, false));
        s.keys(ChatHandlers::groupOperation, "", "Group", "Type");
        s.keys(ChatHandlers::quitGroup, "", "Group", "Members");
        s.keys(ChatHandlers::transferGroup, "Group", "Account", "User", "ReceiveUser");
        s.keys(ChatHandlers::createGroup, "Creator", "Members", "Title", "Group");
        s.keys(ChatHandlers::speakState, "", "Type", "RECORD_STATE");
        s.keys(ChatHandlers::restoreGroup, "Account", "Group");
        s.keys(c -> withEvent(StandIn.ok("")), "Account", "Department");
        s.keys(ChatHandlers::userState, "Account", "User");
        s.keys(ChatHandlers::webPush, "WebOnlinePush", "User", "Account");
        // PCOnlineActivity signs the web client out (Platform "Web"); the app's own platform is the sync
        s.keys(c -> "Web".equals(c.str("Platform")) ? webLogout(c) : CompanyLogin.basicData(c), "Account", "User", "Platform");
        s.method("SetDeptLeader", ChatHandlers::setDeptLeader);
        s.keys(ChatHandlers::renameGroup, "", "GroupName", "Group");
        s.method("QueryP2PTaskList", ChatHandlers::p2pTasks);
        s.method("QueryAllTaskList", ChatHandlers::allTasks);
        s.method("QueryStaffNoticeList", ChatHandlers::staffNotices);
        s.method("ConfirmReadStaffNotice", ChatHandlers::confirmStaffNotice);
    }

    /** The group's creator (the user under the key "") renames it (GroupName). */
    static Object renameGroup(StandIn.Call c) {
        Data data = c.data();
        synchronized (data) {
            JSONObject group = data.groups.get(c.str("Group"));
            if (group == null || !c.str("").equals(group.getString("creator")) || c.str("GroupName").trim().isEmpty()) {
                return StandIn.fail("403", "只有群主可以修改群名称");
            }
            group.put("title", c.str("GroupName").trim());
            group.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /**
     * The tasks both users of a one-to-one session (SessionID, UserID) take part in (creator or
     * assignee), in the State asked (1 in progress, 2 done), whose title holds QUERY_KEY.
     */
    static Object p2pTasks(StandIn.Call c) {
        String me = c.str("UserID");
        String other = c.str("SessionID").replace(me, "");
        JSONArray list = new JSONArray();
        Store store = store(c.data());
        synchronized (store) {
            for (JSONObject t : store.tasks) {
                List<String> people = new ArrayList<>(t.getJSONArray("assignee").toJavaList(String.class));
                people.add(t.getString("creator"));
                if (people.contains(me) && people.contains(other) && c.str("State").equals(t.getString("state"))
                        && t.getString("title").contains(c.str(app.net.request.ApiKeys.QUERY_KEY))) {
                    list.add(t);
                }
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("list", list);
        return o;
    }

    /**
     * The task search: the tasks the user (UserID) created or is assigned, whose title holds
     * QUERY_KEY, in State ("0" any), of the group TASK_MULTIPLE and the assignee SHEET_ID (when
     * sent), made between BeginTime and EndTime (yyyy-MM-dd, when sent); each with its group's title.
     */
    static Object allTasks(StandIn.Call c) throws Exception {
        String me = c.str("UserID");
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long from = c.str("BeginTime").isEmpty() ? 0 : day.parse(c.str("BeginTime")).getTime();
        long to = c.str("EndTime").isEmpty() ? Long.MAX_VALUE : day.parse(c.str("EndTime")).getTime() + 86_400_000L;
        JSONArray list = new JSONArray();
        Store store = store(c.data());
        synchronized (store) {
            for (JSONObject t : store.tasks) {
                List<String> assignees = t.getJSONArray("assignee").toJavaList(String.class);
                String group = c.str(app.net.request.ApiKeys.TASK_MULTIPLE);
                String assignee = c.str(app.net.request.ApiKeys.SHEET_ID);
                long made = t.getLongValue("creationTime");
                if ((assignees.contains(me) || me.equals(t.getString("creator")))
                        && t.getString("title").contains(c.str(app.net.request.ApiKeys.QUERY_KEY))
                        && ("0".equals(c.str("State")) || c.str("State").equals(t.getString("state")))
                        && (group.isEmpty() || group.equals(t.getString("sessionID")))
                        && (assignee.isEmpty() || assignees.contains(assignee)) && made >= from && made < to) {
                    JSONObject found = t.clone();
                    JSONObject g = c.data().groups.get(t.getString("sessionID"));
                    found.put("groupTitle", g == null ? "" : g.getString("title"));
                    list.add(found);
                }
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("list", list);
        return o;
    }

    /** The published staff notices whose title or content holds the text sent (under MEMBER_ID), as Result.noticeList. */
    static Object staffNotices(StandIn.Call c) {
        String text = c.str(app.net.request.ApiKeys.MEMBER_ID);
        JSONArray list = new JSONArray();
        Store store = store(c.data());
        synchronized (store) {
            for (JSONObject n : store.staffNotices.values()) {
                if ("1".equals(n.getString("notice")) && (n.getString("title").contains(text) || n.getString("content").contains(text))) {
                    list.add(n);
                }
            }
        }
        return StandIn.ok(StandIn.obj("noticeList", list));
    }

    /** A user confirms having read a staff notice (NOTICE_CODE); the notice comes back as Result.noticeObj. */
    static Object confirmStaffNotice(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            JSONObject n = store.staffNotices.get(c.str(app.net.request.ApiKeys.NOTICE_CODE));
            if (n == null) {
                return StandIn.fail("404", "该公告已撤回");
            }
            if (!n.getJSONArray("readers").contains(c.str("User"))) {
                n.getJSONArray("readers").add(c.str("User"));
            }
            return StandIn.ok(StandIn.obj("noticeObj", n));
        }
    }

    /** Called by PushHandlers.send for every message it accepts. */
    static void keep(Data data, JSONObject event) {
        Store store = store(data);
        synchronized (store) {
            store.history.computeIfAbsent(event.getString("sessionid"), k -> new ArrayList<>()).add(event);
        }
    }

    /** Up to PageSize messages of the session older than MessageID (all when it is unknown), newest first. */
    static Object history(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray value = new JSONArray();
        synchronized (store) {
            List<JSONObject> all = store.history.getOrDefault(c.str("SessionID"), new ArrayList<>());
            int end = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (c.str("MessageID").equals(all.get(i).getString("_id"))) {
                    end = i;
                }
            }
            int size = c.str("PageSize").isEmpty() ? 20 : Integer.parseInt(c.str("PageSize"));
            for (int i = end - 1; i >= 0 && value.size() < size; i--) {
                value.add(all.get(i));
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("Value", value);
        return o;
    }

    /**
     * The history search: the chat's (CHAT_ID) messages, or those of the sessions in USER_LIST,
     * filtered by text (Message), type, sender (User, in a chat search) and day range
     * (BeginTime/EndTime, yyyy-MM-dd), newest first, PageSize of them (Result.list).
     */
    static Object searchHistory(StandIn.Call c) {
        Store store = store(c.data());
        boolean chat = c.params.containsKey("CHAT_ID");
        java.util.Set<String> sessions = new java.util.HashSet<>();
        if (chat) {
            sessions.add(c.str("CHAT_ID"));
        } else if (c.params.get("USER_LIST") instanceof JSONArray) {
            sessions.addAll(c.params.getJSONArray("USER_LIST").toJavaList(String.class));
        } else if (!c.str("USER_LIST").isEmpty()) {
            sessions.add(c.str("USER_LIST"));
        }
        String text = chat ? c.str("Message") : "";
        String type = c.str("MessageType");
        String sender = chat ? c.str("User") : "";
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        int size = c.str("PageSize").isEmpty() ? 20 : Integer.parseInt(c.str("PageSize"));
        JSONArray list = new JSONArray();
        synchronized (store) {
            List<JSONObject> all = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> e : store.history.entrySet()) {
                if (sessions.isEmpty() || sessions.contains(e.getKey())) {
                    all.addAll(e.getValue());
                }
            }
            all.sort((x, y) -> Long.compare(y.getLongValue("notify_date_long"), x.getLongValue("notify_date_long")));
            // paging (the log's screens): FILTER names the anchor message, PROJECT_ID "up" asks for
            // the older ones, "down" for the newer ones next to it
            long anchor = -1;
            for (JSONObject m : all) {
                if (m.getString("_id").equals(c.str("FILTER")) || m.getString("_id").equals(c.str(app.net.request.ApiKeys.LAST_TIME))) {
                    anchor = m.getLongValue("notify_date_long");
                }
            }
            if (anchor >= 0) {
                final long at = anchor;
                boolean down = "down".equals(c.str("PROJECT_ID"));
                all.removeIf(m -> down ? m.getLongValue("notify_date_long") <= at : m.getLongValue("notify_date_long") >= at);
                if (down) {
                    java.util.Collections.reverse(all);
                }
            }
            for (JSONObject m : all) {
                String when = day.format(new java.util.Date(m.getLongValue("notify_date_long")));
                if (list.size() < size && m.getString("message").contains(text)
                        && (type.isEmpty() || type.equals(m.getString("messagetype")))
                        && (sender.isEmpty() || sender.equals(m.getString("from")))
                        && (c.str("BeginTime").isEmpty() || when.compareTo(c.str("BeginTime")) >= 0)
                        && (c.str("EndTime").isEmpty() || when.compareTo(c.str("EndTime")) <= 0)) {
                    list.add(m);
                }
            }
        }
        if ("down".equals(c.str("PROJECT_ID"))) {
            java.util.Collections.reverse(list);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return StandIn.ok(result);
    }

    /** The message POSITION of session HISTORY_SHEET_ID with up to PageSize messages on each side, newest first (Result.list). */
    static Object upDown(StandIn.Call c) {
        Store store = store(c.data());
        int size = c.str("PageSize").isEmpty() ? 10 : Integer.parseInt(c.str("PageSize"));
        JSONArray list = new JSONArray();
        synchronized (store) {
            List<JSONObject> all = store.history.getOrDefault(c.str("HISTORY_SHEET_ID"), new ArrayList<>());
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getString("_id").equals(c.str("POSITION"))) {
                    for (int j = Math.min(all.size() - 1, i + size); j >= Math.max(0, i - size); j--) {
                        list.add(all.get(j));
                    }
                }
            }
        }
        if (list.isEmpty()) {
            return StandIn.fail("404", "消息不存在");
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return StandIn.ok(result);
    }

    /**
     * The messages that name the user (User) in their ToFind list, of the types in IdList (a type
     * covers its numbered kinds: "task" takes task1..14) and from the time range CurrentPageSize
     * (0 the last 3 days, 1 the last 7, 2 this month, 3 last month), oldest first (Result.list).
     */
    static Object atMe(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray types = c.params.getJSONArray("IdList");
        java.util.Calendar from = java.util.Calendar.getInstance();
        java.util.Calendar to = java.util.Calendar.getInstance();
        int range = c.params.getIntValue("CurrentPageSize");
        if (range < 2) {
            from.add(java.util.Calendar.DAY_OF_MONTH, range == 0 ? -3 : -7);
        } else {
            from.set(java.util.Calendar.DAY_OF_MONTH, 1);
            from.set(java.util.Calendar.HOUR_OF_DAY, 0);
            from.set(java.util.Calendar.MINUTE, 0);
            if (range == 3) {
                to.setTime(from.getTime());
                from.add(java.util.Calendar.MONTH, -1);
            }
        }
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (List<JSONObject> messages : store.history.values()) {
                for (JSONObject m : messages) {
                    String toFind = m.getString("ToFind");
                    boolean named = toFind != null && toFind.startsWith("[")
                            && JSONArray.parseArray(toFind).contains(c.str("User"));
                    boolean typed = types == null || types.isEmpty();
                    for (int i = 0; !typed && i < types.size(); i++) {
                        typed = m.getString("messagetype").startsWith(types.getString(i));
                    }
                    long when = m.getLongValue("notify_date_long");
                    if (named && typed && when >= from.getTimeInMillis() && when <= to.getTimeInMillis()) {
                        list.add(m);
                    }
                }
            }
        }
        list.sort((x, y) -> Long.compare(((JSONObject) x).getLongValue("notify_date_long"), ((JSONObject) y).getLongValue("notify_date_long")));
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return StandIn.ok(result);
    }

    /** An H5 object shared into a chat arrives there as a "share" message. */
    static Object share(StandIn.Call c) {
        Data data = c.data();
        if (!data.members.containsKey(c.str("User"))) {
            return StandIn.fail("503", "用户不存在");
        }
        long now = System.currentTimeMillis();
        JSONObject event = new JSONObject(true);
        event.put("Event", "Message");
        event.put("_id", UUID.randomUUID().toString());
        event.put("type", c.str("Type"));
        event.put("platform", c.str("Platform"));
        event.put("from", c.str("User"));
        event.put("sessionid", c.str("SessionID"));
        event.put("messagetype", "share");
        event.put("message", c.str(""));
        event.put("account", c.str("Account"));
        event.put("when", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)));
        event.put("notify_date_long", now);
        event.put("title", "");
        event.put("external", "");
        event.put("ToFind", "");
        event.put("fileId", c.str("SHARE_TYPE"));
        event.put("fileName", "");
        event.put("ossId", "");
        event.put("extendField1", "");
        for (String member : data.sessionMembers(c.str("Type"), c.str("SessionID"), c.str("User"))) {
            data.queue(member, event);
        }
        keep(data, event);
        return StandIn.ok("");
    }

    static Object markRead(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray ids = c.params.getJSONArray("ReadIds");
        synchronized (store) {
            List<String> marks = store.readIds.computeIfAbsent(c.str("User"), k -> new ArrayList<>());
            if (ids != null) {
                marks.addAll(ids.toJavaList(String.class));
            }
        }
        return StandIn.ok("");
    }

    /** The sender takes a message back: it becomes a "revoke" and the session's members are told. */
    static Object recall(StandIn.Call c) {
        Data data = c.data();
        Store store = store(data);
        JSONObject recalled = null;
        synchronized (store) {
            for (List<JSONObject> messages : store.history.values()) {
                for (JSONObject m : messages) {
                    if (c.str("MessageID").equals(m.getString("_id")) && c.str("From").equals(m.getString("from"))) {
                        m.put("messagetype", "revoke");
                        recalled = m;
                    }
                }
            }
        }
        if (recalled == null) {
            return StandIn.fail("404", "该发送人没有此消息");
        }
        JSONObject event = recalled.clone();
        event.put("notify_date_long", System.currentTimeMillis());
        for (String member : data.sessionMembers(recalled.getString("type"), recalled.getString("sessionid"), c.str("From"))) {
            if (!member.equals(c.str("From"))) {
                data.queue(member, event);
            }
        }
        return StandIn.ok("");
    }

    /** The group's latest notice (Result.Notice, a JSON string), or an empty one. */
    static Object queryNotice(StandIn.Call c) {
        Store store = store(c.data());
        JSONObject notice = null;
        synchronized (store) {
            for (JSONObject n : store.notices.getOrDefault(c.str(""), new ArrayList<>())) {
                if (c.str("NoticeID").isEmpty() || c.str("NoticeID").equals(n.getString("_id"))) {
                    notice = n;
                }
            }
        }
        JSONObject result = new JSONObject(true);
        if (notice != null) {
            result.put("Notice", notice.toJSONString());
        }
        return StandIn.ok(result);
    }

    /**
     * Publishes a notice of session "ID" (of type "Type") by user "User"; with NOTICE_FILE_ID naming one
     * of the session's notices (the notice screen sends the edited notice's id there), that one is
     * rewritten.
     */
    static Object saveNotice(StandIn.Call c) throws Exception {
        Store store = store(c.data());
        String session = c.str("ID");
        String content = URLDecoder.decode(c.str("NOTICE_CONTENT"), "UTF-8");
        if (content.isEmpty()) {
            return StandIn.fail("400", "公告内容不能为空");
        }
        synchronized (store) {
            List<JSONObject> notices = store.notices.computeIfAbsent(session, k -> new ArrayList<>());
            JSONObject notice = null;
            for (JSONObject n : notices) {
                if (n.getString("_id").equals(c.str("NOTICE_FILE_ID"))) {
                    notice = n;
                }
            }
            if (notice == null) {
                notice = new JSONObject(true);
                notice.put("_id", UUID.randomUUID().toString());
                notice.put("createUser", c.str("User"));
                notice.put("sessionId", session);
                notice.put("type", c.str("Type"));
                notice.put("accountId", c.str("Account"));
                notice.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                notices.add(notice);
            }
            // the screens show a notice's text from its "notice" field
            notice.put("notice", content);
            notice.put("content", content);
            notice.put("updateUser", c.str("User"));
            notice.put("updateTime", System.currentTimeMillis());
            notice.put("lastUpdateTime", System.currentTimeMillis());
        }
        return StandIn.ok("");
    }

    static Object moreNotices(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray list = new JSONArray();
        synchronized (store) {
            List<JSONObject> all = store.notices.getOrDefault(c.str("GROUP_ID"), new ArrayList<>());
            for (int i = all.size() - 1; i >= 0; i--) {
                list.add(all.get(i));
            }
        }
        JSONObject o = StandIn.ok("");
        o.put("list", list);
        return o;
    }

    static Object deleteNotice(StandIn.Call c) {
        Store store = store(c.data());
        boolean removed = false;
        synchronized (store) {
            for (List<JSONObject> notices : store.notices.values()) {
                removed |= notices.removeIf(n -> c.str("NOTICE_ID").equals(n.getString("_id")));
            }
        }
        return removed ? StandIn.ok("") : StandIn.fail("404", "公告不存在");
    }

    /** Adds or removes ids in a group's member or admin list; the sync sees the group as changed. */
    static Object changeMembers(StandIn.Call c, String field, String key, boolean add) {
        Data data = c.data();
        JSONArray ids = c.params.getJSONArray(key);
        synchronized (data) {
            JSONObject group = data.groups.get(c.str("Group"));
            if (group == null || ids == null) {
                return StandIn.fail("404", "群组不存在");
            }
            JSONArray list = group.getJSONArray(field);
            for (Object id : ids) {
                list.remove(id);
                if (add) {
                    list.add(id);
                }
            }
            group.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /** The company's creator adds or removes staff admins (Admin) in the staff record's "admins". */
    static Object changeStaffAdmins(StandIn.Call c, boolean add) {
        Data data = c.data();
        JSONArray ids = c.params.getJSONArray("Admin");
        if (ids == null) {
            return StandIn.fail("404", "没有成员");
        }
        synchronized (data) {
            JSONArray admins = new JSONArray(new ArrayList<Object>(data.staff.getJSONArray("admins"))); // the seed's list is fixed-size
            for (Object id : ids) {
                admins.remove(id);
                if (add) {
                    admins.add(id);
                }
            }
            data.staff.put("admins", admins);
        }
        return StandIn.ok("");
    }

    /** The user ("" key) leaves the group. */
    static Object quitGroup(StandIn.Call c) {
        Data data = c.data();
        synchronized (data) {
            JSONObject group = data.groups.get(c.str("Group"));
            if (group == null) {
                return StandIn.fail("404", "群组不存在");
            }
            group.getJSONArray("member").remove(c.str(""));
            group.getJSONArray("admin").remove(c.str(""));
            group.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /** Type 0 archives the group, 1 deletes it, 2 deletes an archived one. */
    static Object groupOperation(StandIn.Call c) {
        Data data = c.data();
        Store store = store(data);
        String id = c.str("Group");
        synchronized (data) {
            synchronized (store) {
                if ("2".equals(c.str("Type"))) {
                    return store.archived.remove(id) == null ? StandIn.fail("404", "群组不存在") : StandIn.ok("");
                }
                JSONObject group = data.groups.get(id);
                if (group == null) {
                    return StandIn.fail("404", "群组不存在");
                }
                if (!c.str("").equals(group.getString("creator"))) {
                    return StandIn.fail("403", "只有群主可以操作");
                }
                data.groups.remove(id);
                if ("0".equals(c.str("Type"))) {
                    store.archived.put(id, group);
                }
                data.stamp();
            }
        }
        return StandIn.ok("");
    }

    /** An archived group comes back. */
    static Object restoreGroup(StandIn.Call c) {
        Data data = c.data();
        Store store = store(data);
        synchronized (data) {
            synchronized (store) {
                JSONObject group = store.archived.remove(c.str("Group"));
                if (group == null) {
                    // not archived: the member list asking after the group's members
                    return data.groups.containsKey(c.str("Group")) ? withEvent(StandIn.ok("")) : StandIn.fail("404", "群组不存在");
                }
                group.put("lastupdate", data.stamp());
                data.groups.put(group.getString("_id"), group);
            }
        }
        return StandIn.ok("");
    }

    /**
     * {Account, User}: a contact card asks whether the user is online on the web (event.Web, "": not), the
     * archived-groups list asks for the user's archived groups (HistoryGroups); one answer serves both.
     */
    static Object userState(StandIn.Call c) {
        Store store = store(c.data());
        JSONArray history = new JSONArray();
        synchronized (store) {
            for (JSONObject group : store.archived.values()) {
                if (group.getJSONArray("member").contains(c.str("User"))) {
                    history.add(group);
                }
            }
        }
        JSONObject event = new JSONObject(true);
        event.put("Web", "");
        JSONObject o = StandIn.ok("");
        o.put("event", event);
        o.put("HistoryGroups", history);
        return o;
    }

    /** The member-list answers carry the web settings (event) the app keeps in its config. */
    static JSONObject withEvent(JSONObject o) {
        o.put("event", new JSONObject(true));
        return o;
    }

    /** A new group (its id chosen by the client) of Creator and Members; the members' sync picks it up. */
    static Object createGroup(StandIn.Call c) {
        Data data = c.data();
        JSONArray members = c.params.getJSONArray("Members");
        if (c.str("Title").trim().isEmpty() || members == null || data.groups.containsKey(c.str("Group"))) {
            return StandIn.fail("400", "群组需要编号、名称和成员");
        }
        data.addGroup(c.str("Group"), c.str("Title").trim(), c.str("Creator"), members.toJavaList(String.class));
        return StandIn.ok("");
    }

    /**
     * A group's, department's or the company's (Type) mute: RECORD_STATE 1 lets only its creator and
     * admins speak, 0 everyone; only they may set it. The members' sync picks it up.
     */
    static Object speakState(StandIn.Call c) {
        Data data = c.data();
        synchronized (data) {
            String type = c.str("Type");
            JSONObject target = "Group".equals(type) ? data.groups.get(c.str(""))
                    : "Department".equals(type) ? data.departments.get(c.str("")) : "Staff".equals(type) ? data.staff : null;
            if (target == null) {
                return StandIn.fail("404", "会话不存在");
            }
            JSONArray admins = target.getJSONArray(target.containsKey("admin") ? "admin" : "admins");
            if (!c.str("User").equals(target.getString("creator")) && !admins.contains(c.str("User"))) {
                return StandIn.fail("403", "只有群主和管理员可以设置禁言");
            }
            target.put("speakState", c.params.getIntValue("RECORD_STATE"));
            target.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /** The group's creator hands it to another member (ReceiveUser). */
    static Object transferGroup(StandIn.Call c) {
        Data data = c.data();
        synchronized (data) {
            JSONObject group = data.groups.get(c.str("Group"));
            if (group == null) {
                return StandIn.fail("404", "群组不存在");
            }
            if (!c.str("User").equals(group.getString("creator"))
                    || !group.getJSONArray("member").contains(c.str("ReceiveUser"))) {
                return StandIn.fail("403", "只有群主可以转让群组");
            }
            group.put("creator", c.str("ReceiveUser"));
            group.getJSONArray("admin").remove(c.str("ReceiveUser"));
            group.getJSONArray("admin").add(0, c.str("ReceiveUser"));
            group.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /** PCOnlineActivity: whether the phone is notified while the web client is online. */
    static Object webPush(StandIn.Call c) {
        Store store = store(c.data());
        synchronized (store) {
            store.webPush.put(c.str("User"), c.str("WebOnlinePush"));
        }
        return StandIn.ok("");
    }

    /** PCOnlineActivity: signs the user's web client out (no web client signs in here: a known user is told yes). */
    static Object webLogout(StandIn.Call c) {
        return c.data().findUser(c.str("User")) == null ? StandIn.fail("404", "用户不存在") : StandIn.ok("");
    }

    /** DepartmentExternalMemberActivity: the department's leaders (its external members) become ADMIN_LIST. */
    static Object setDeptLeader(StandIn.Call c) {
        Data data = c.data();
        JSONArray ids = c.params.getJSONArray("ADMIN_LIST");
        synchronized (data) {
            JSONObject department = data.departments.get(c.str("Department"));
            if (department == null || ids == null) {
                return StandIn.fail("404", "部门不存在");
            }
            department.put("leader", ids.toJSONString());
            department.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }
}
