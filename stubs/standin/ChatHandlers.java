package standin;

import com.alibaba.fastjson.JSON;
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
        /** group id -> its notices, oldest first. */
        final Map<String, List<JSONObject>> notices = new LinkedHashMap<>();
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
        s.method("QueryGroupNotice", ChatHandlers::queryNotice);
        s.method("SaveGroupNotice", ChatHandlers::saveNotice);
        s.method("QueryMoreGroupNotice", ChatHandlers::moreNotices);
        s.method("DelGroupNotice", ChatHandlers::deleteNotice);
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
            return StandIn.fail("404", "no such message of this sender");
        }
        JSONObject event = (JSONObject) recalled.clone();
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
        result.put("Notice", notice == null ? "" : notice.toJSONString());
        return StandIn.ok(result);
    }

    /** Publishes a notice of group "Type" by user "ID" and tells the group's members in the chat. */
    static Object saveNotice(StandIn.Call c) throws Exception {
        Data data = c.data();
        Store store = store(data);
        String group = c.str("Type");
        JSONObject notice = new JSONObject(true);
        notice.put("_id", UUID.randomUUID().toString());
        notice.put("content", URLDecoder.decode(c.str("NOTICE_CONTENT"), "UTF-8"));
        notice.put("createUser", c.str("ID"));
        notice.put("sessionId", group);
        notice.put("accountId", c.str("Account"));
        notice.put("notice", "1");
        notice.put("lastUpdateTime", System.currentTimeMillis());
        if (!c.str("NOTICE_FILE_ID").isEmpty()) {
            notice.put("fileList", JSON.parseArray("[{\"_id\":" + JSON.toJSONString(c.str("NOTICE_FILE_ID")) + "}]"));
        }
        synchronized (store) {
            store.notices.computeIfAbsent(group, k -> new ArrayList<>()).add(notice);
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
        return removed ? StandIn.ok("") : StandIn.fail("404", "no such notice");
    }
}
