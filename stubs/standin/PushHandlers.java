package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Server stand-in part: the long poll GetState (PushService; "bad-version" for a client older than
 * Data.minClientVersion) and the chat send (MessageSender, a
 * blank-action request told apart by MessageID + MessageType + SessionID + From), so that a
 * message one user sends reaches the other users' polls.
 */
public final class PushHandlers {

    /** How long a GetState is held when the user has no events (the client waits 40 s). */
    public static volatile long holdMillis = 25_000;

    private PushHandlers() {
    }

    static void register(StandIn s) {
        s.method("GetState", PushHandlers::getState);
        s.keys(PushHandlers::send, "MessageID", "MessageType", "SessionID", "From");
    }

    static Object getState(StandIn.Call c) throws InterruptedException {
        Data data = c.data();
        String userId = data.sessionUser(c.str("MepSessionID"));
        JSONObject response = new JSONObject(true);
        JSONObject o = new JSONObject(true);
        if (userId == null) {
            response.put("Succeed", "false");
            o.put("Response", response);
            o.put("Reason", "503");
            return o;
        }
        String min = c.server.data.minClientVersion;
        if (!min.isEmpty() && Data.compareVersions(c.header("XMVersion"), min) < 0) {
            response.put("Succeed", "false");
            o.put("Response", response);
            o.put("Result", "bad-version");
            return o;
        }
        List<String> acks = new ArrayList<>();
        JSONArray ids = c.params.getJSONArray("_id");
        if (ids != null) {
            acks.addAll(ids.toJavaList(String.class));
        }
        List<JSONObject> events = data.poll(userId, acks, holdMillis);
        response.put("Succeed", "true");
        response.put("HasEvent", events.isEmpty() ? "false" : "true");
        response.put("glUpdatetime", data.lastUpdate());
        o.put("Response", response);
        o.put("Event", events);
        o.put("WebState", "");
        o.put("WebOnlinePush", "0");
        o.put("WebReadIds", new JSONArray());
        o.put("Reason", "");
        o.put("Result", "");
        return o;
    }

    /** Stores the message as an event in the queue of every member of its session. */
    static Object send(StandIn.Call c) throws Exception {
        Data data = c.data();
        String from = c.str("From").isEmpty() ? c.str("User") : c.str("From");
        if (!data.members.containsKey(from)) {
            return StandIn.fail("503", "用户不存在");
        }
        Date now = new Date();
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        JSONObject event = new JSONObject(true);
        event.put("Event", "Message");
        event.put("_id", c.str("MessageID"));
        event.put("type", c.str("Type"));
        event.put("platform", c.str("Platform"));
        event.put("from", from);
        event.put("sessionid", c.str("SessionID"));
        event.put("messagetype", c.str("MessageType"));
        event.put("message", URLDecoder.decode(c.str("Message"), "UTF-8"));
        event.put("account", c.str("Account"));
        event.put("when", when);
        event.put("notify_date_long", now.getTime());
        event.put("title", "");
        event.put("external", "");
        event.put("ToFind", c.str("ToFind"));
        event.put("fileId", c.str("FileID"));
        event.put("fileName", c.str("FileName"));
        event.put("ossId", c.str(""));
        event.put("extendField1", c.str(c.str("ExtendField1").isEmpty() ? app.net.request.ApiKeys.PREPARE1 : "ExtendField1"));
        for (String member : data.sessionMembers(c.str("Type"), c.str("SessionID"), from)) {
            data.queue(member, event);
        }
        ChatHandlers.keep(data, event);
        JSONObject o = StandIn.ok("");
        o.put("when", when);
        return o;
    }
}
