package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.linphone.core.Core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in part: the call centre. "Yunkefu" getSip (a SIP extension per user, kept),
 * directDial (the PBX rings the caller's registered extension back, through the linphone
 * stand-in; "Local" only answers the text), queryAddressBook (the company's members with their
 * mobiles); the call centre's /commonInte (flag 1139 the service number's SIP servers, 1166 the
 * video PBX, 1168 the seat avatar); and the video PBX's /version and /app (VideoCall queues the
 * visitor and an agent takes it: the next pull gets videoOriginateEvent and videoAgentLinkEvent;
 * Hangup ends it with videoHangupEvent; VideoInvestigateResult stores the rating); QueryCallSheet
 * (the calls directDial has put through to the work sheet's contact mobile).
 */
public final class CallsHandlers {
    /** The PBX host the extensions register at (the SIP engines are stand-ins; nothing dials it). */
    static final String PBX = "phonesdk.example";
    /** The video PBX (the app takes the call id's prefix from its host, up to the first '-'). */
    static final String VIDEO_PBX = "http://video-pbx.example";

    static final class Store {
        final Map<String, String> sipNos = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> events = new LinkedHashMap<>();
        final List<JSONObject> ratings = new ArrayList<>();
        final List<JSONObject> calls = new ArrayList<>();
        int next = 1;
    }

    private static final Map<Data, Store> STORES = new java.util.WeakHashMap<>();

    static synchronized Store store(Data data) {
        Store s = STORES.get(data);
        if (s == null) {
            s = new Store();
            STORES.put(data, s);
        }
        return s;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void register(StandIn s) {
        s.method("getSip", c -> {
            String user = c.data().findUser(c.str("USER_NAME"));
            if (user == null) {
                user = c.data().findUser(c.str("Account"));
            }
            if (user == null) {
                return StandIn.ok(obj("success", true, "resultCode", "4444", "resultMsg", "该账号未开通坐席"));
            }
            Store st = store(c.data());
            String sipNo;
            synchronized (st) {
                sipNo = st.sipNos.get(user);
                if (sipNo == null) {
                    sipNo = String.valueOf(8000 + st.next++);
                    st.sipNos.put(user, sipNo);
                }
            }
            return StandIn.ok(obj("success", true, "resultCode", "0000", "result", obj("sipNo", sipNo,
                    "sipPassword", "sip" + sipNo, "pbx", PBX, "standbyPbxExIp", "", "proxyUrl", "",
                    "standbyProxyUrl", "", "pbxID", "pbx1")));
        });
        s.method("directDial", c -> {
            String sipNo = c.str("USER_NAME");
            String exten = c.str("EXTEN");
            if (exten.isEmpty()) {
                return StandIn.ok(obj("success", false, "message", "号码为空"));
            }
            if ("Local".equals(c.str("ExtenType"))) {
                called(c, exten);
                return StandIn.ok(obj("success", true, "message", "系统将呼叫您的手机，接通后转接 " + exten));
            }
            if (!Core.callRegistered(sipNo, exten)) {
                return StandIn.ok(obj("success", false, "message", "分机未注册"));
            }
            called(c, exten);
            return StandIn.ok(obj("success", true, "message", "正在呼叫 " + exten));
        });
        s.method("QueryCallSheet", c -> {
            JSONObject sheet;
            synchronized (WorkSheetHandlers.store(c.data())) {
                sheet = WorkSheetHandlers.store(c.data()).sheets.get(c.str("EFORM_ID"));
            }
            if (sheet == null) {
                return StandIn.fail("", "工单不存在");
            }
            JSONArray list = new JSONArray();
            Store st = store(c.data());
            synchronized (st) {
                for (JSONObject call : st.calls) {
                    if (call.getString("calledNo").equals(sheet.getString("contactMobile"))) {
                        list.add(obj("callSheetInfo", call.toJSONString(), "content", "呼出 " + call.getString("calledNo")));
                    }
                }
            }
            return StandIn.ok(obj("list", list, "isCall", true, "A6url", ""));
        });
        s.method("queryAddressBook", c -> {
            JSONArray list = new JSONArray();
            synchronized (c.data()) {
                for (JSONObject m : c.data().members.values()) {
                    list.add(obj("name", m.getString("displayname"), "mobile", m.getString("mobile")));
                }
            }
            return StandIn.ok(obj("success", true, "list", list));
        });
        s.path("/commonInte", CallsHandlers::commonInte);
        s.path("/version", c -> obj("success", true, "version", "1.0"));
        s.path("/app", CallsHandlers::pbxApp);
    }

    /** Keeps a call the PBX put through from the extension (or the user's mobile) to exten. */
    static void called(StandIn.Call c, String exten) {
        Store st = store(c.data());
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        synchronized (st) {
            st.calls.add(obj("_id", "cs" + st.next++, "accountId", c.str("Account"), "callNo", c.str("USER_NAME"),
                    "calledNo", exten, "exten", c.str("USER_NAME"), "callType", "dialout", "begin", now,
                    "ringingTime", now, "pbx", PBX, "monitorFilename", ""));
        }
    }

    static Object commonInte(StandIn.Call c) {
        switch (c.str("flag")) {
            case "1139":
                return obj("success", true, "pbxSipServer", PBX, "pbxStandbySipServer", "");
            case "1166":
                JSONArray interfaces = new JSONArray();
                interfaces.add(obj("domain", "video." + c.str("accountId"), "url", VIDEO_PBX));
                return obj("success", true, "proxyUrl", VIDEO_PBX, "secure", "0", "pbxId", "pbx1",
                        "interfaceList", interfaces);
            case "1168":
                JSONArray logos = new JSONArray();
                logos.add(obj("url", c.server.baseUrl() + "/seat.png"));
                return obj("success", true, "data", obj("customerServiceVideoLogo", logos));
            default:
                return obj("success", false, "Message", "unknown flag");
        }
    }

    static Object pbxApp(StandIn.Call c) {
        Store st = store(c.data());
        String action = c.str("Action");
        synchronized (st) {
            if ("VideoCall".equals(action)) {
                String channel = "ch" + st.next++;
                List<JSONObject> queue = new ArrayList<>();
                queue.add(obj("eventType", "videoOriginateEvent", "channelName", channel, "visitorId", c.str("visitorId")));
                queue.add(obj("eventType", "videoAgentLinkEvent", "channelName", channel, "roomId", channel,
                        "trtcAppId", 1400000001, "trtcUserId", "visitor_" + c.str("visitorId"),
                        "trtcUserSig", "sig-" + channel, "exten", "1001", "displayName", "客服1001"));
                st.events.put(c.str("visitorId"), queue);
                return obj("Succeed", true, "ChannelName", channel);
            }
            if ("VisitorPullMessage".equals(action)) {
                List<JSONObject> queue = st.events.remove(c.str("visitorId"));
                JSONArray data = new JSONArray();
                if (queue != null) {
                    data.addAll(queue);
                }
                return obj("Succeed", true, "data", data);
            }
            if ("Hangup".equals(action)) {
                return obj("Succeed", true);
            }
            if ("VideoInvestigateResult".equals(action)) {
                st.ratings.add(obj("Channel", c.str("Channel"), "Content", c.str("Content")));
                return obj("Succeed", true);
            }
        }
        return obj("Succeed", false, "Message", "unknown action");
    }
}
