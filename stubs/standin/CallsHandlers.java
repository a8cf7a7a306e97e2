package standin;

import static standin.StandIn.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in part: the call centre. "Yunkefu" getSip (a SIP extension per user, kept),
 * directDial (the PBX rings the caller's registered extension back, through the linphone
 * stand-in, and the call's record follows it: answered or not, who hung up, its length; "Local"
 * only answers the text), queryAddressBook (the company's members with their
 * mobiles); the call centre's /commonInte (flag 1139 the service number's SIP servers, 1166 the
 * video PBX, both for its service numbers only, 1168 the seat avatar); and the video PBX's
 * /version and /app (VideoCall queues the visitor and an agent takes it: the next pull gets
 * videoOriginateEvent and videoAgentLinkEvent; the agent's end brings the survey, see agentEnds;
 * VideoInvestigateResult stores the rating, then the PBX ends the call with videoHangupEvent; the
 * visitor's Hangup ends it); QueryCallSheet
 * (the calls directDial has put through to the work sheet's contact mobile, each with its
 * recording under /monitor/); the meet-me conference: the meeting interface (/meetmeinterface,
 * reached by its host name: GetUserInfoForXM gives the user's room and the access numbers,
 * DistributeRoute the room's state and its JSONP server /meetme/<room>, the balance) and the
 * room's server (login, GetState, GetRoomMemberState, invite: each number rings and answers a
 * second later, cancelDial(All), closeMeetme, hang-up, mute, release); the integrated ("ag") call:
 * the token server (/token: a new RTC channel with its signed tokens; /shengwang/renewToken), the
 * call centre's flag 106 (it dials the number into the channel) and the call server
 * (/api/agora/callPSTN puts a service number through into the channel, /api/agora/dtmf).
 */
public final class CallsHandlers {
    /** The PBX host the extensions register at (the SIP engines are stand-ins; nothing dials it). */
    static final String PBX = "phonesdk.example";
    /**
     * The call centre's accounts and inbound service numbers (set up in its web console): the
     * company's, and those the "me" tab's customer-service calls are configured with (the values
     * MineFragment sends; they are literals inside its methods, so there is no constant to read).
     */
    static final java.util.Set<String> ACCOUNTS = new java.util.HashSet<>(java.util.Arrays.asList(
            Data.ACCOUNT, "YOUR_SERVICE_ACCOUNT", "YOUR_ACCOUNT_ID"));
    static final java.util.Set<String> SERVICE_NUMBERS = new java.util.HashSet<>(java.util.Arrays.asList(
            "4001", "YOUR_SERVICE_NUMBER", "YOUR_VIDEO_SERVICE_NUMBER"));
    /** The video PBX (the app takes the call id's prefix from its host, up to the first '-'). */
    static final String VIDEO_PBX = "http://video-pbx.example";

    static final class Store {
        final Map<String, String> sipNos = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> events = new LinkedHashMap<>();
        /** Video calls going on: channel -> visitor id. */
        final Map<String, String> visitors = new LinkedHashMap<>();
        final List<JSONObject> ratings = new ArrayList<>();
        final List<JSONObject> calls = new ArrayList<>();
        /** Conferences: user id -> room; room -> number -> member {CallerIDNum, Usernum, Channel, state, muted, since}. */
        final Map<String, String> rooms = new LinkedHashMap<>();
        final Map<String, Map<String, JSONObject>> roomMembers = new LinkedHashMap<>();
        /** Conference SessionID -> room; SessionID -> events not yet polled. */
        final Map<String, String> meetSessions = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> meetEvents = new LinkedHashMap<>();
        /** Integrated calls: RTC channel -> {token, xswitchToken, renewals, and once dialled: leg, number, from, dtmf}. */
        final Map<String, JSONObject> agChannels = new LinkedHashMap<>();
        double balance = 100;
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
            String agent = c.data().findUser(sipNo);
            synchronized (store(c.data())) { // the app may name the agent by its login name
                sipNo = store(c.data()).sipNos.getOrDefault(agent, sipNo);
            }
            String exten = c.str("EXTEN");
            if (exten.isEmpty()) {
                return StandIn.ok(obj("success", false, "message", "号码为空"));
            }
            Store st = store(c.data());
            boolean local = "Local".equals(c.str("ExtenType"));
            JSONObject call = called(c, exten, local ? null : sipNo);
            if (!local && !Core.callRegistered(sipNo, exten, new Leg(st, call))) {
                return StandIn.ok(obj("success", false, "message", "分机未注册"));
            }
            synchronized (st) {
                st.calls.add(call);
            }
            return StandIn.ok(obj("success", true, "message", local ? "系统将呼叫您的手机，接通后转接 " + exten : "正在呼叫 " + exten));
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
        s.path("/monitor/", CallsHandlers::recording);
        s.path("/meetmeinterface", CallsHandlers::meetmeInterface);
        s.path("/meetme/", CallsHandlers::meetmeRoom);
        s.path("/token", CallsHandlers::agToken);
        s.path("/shengwang/renewToken", CallsHandlers::agRenewToken);
        s.path("/api/agora/callPSTN", CallsHandlers::agCallPstn);
        s.path("/api/agora/dtmf", CallsHandlers::agDtmf);
    }

    /** The token server's tokens: signed with a key of its own over what they are for. */
    static String agSign(String what) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(("standin-ag:" + what).getBytes("UTF-8"));
        return String.format("%064x", new java.math.BigInteger(1, d)).substring(0, 32);
    }

    /** A new RTC channel for one call, its media token and the call server's token for it. */
    static Object agToken(StandIn.Call c) throws Exception {
        Store st = store(c.data());
        synchronized (st) {
            String channel = "ag" + st.next++;
            JSONObject ch = obj("token", agSign("rtc:" + channel + ":0"), "xswitchToken", agSign("xswitch:" + channel), "renewals", 0);
            st.agChannels.put(channel, ch);
            return obj("success", true, "shengwangToken", ch.getString("token"), "shengwangChannelName", channel,
                    "xswitchToken", ch.getString("xswitchToken"), "xswitchHollyDomain", PBX);
        }
    }

    static Object agRenewToken(StandIn.Call c) throws Exception {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject ch = st.agChannels.get(c.str("channelName"));
            if (ch == null) {
                return obj("success", false, "message", "频道不存在");
            }
            ch.put("renewals", ch.getIntValue("renewals") + 1);
            ch.put("token", agSign("rtc:" + c.str("channelName") + ":" + ch.getIntValue("renewals")));
            return obj("success", true, "refreshToken", ch.getString("token"));
        }
    }

    /** Dials number into the channel (once), when the channel's current media token comes along; null when refused. */
    static String agDial(Store st, String channel, String token, String number, String from) {
        JSONObject ch = st.agChannels.get(channel);
        if (ch == null || !ch.getString("token").equals(token) || number.isEmpty() || ch.containsKey("leg")) {
            return null;
        }
        ch.putAll(obj("leg", "leg" + st.next++, "number", number, "from", from, "dtmf", ""));
        return ch.getString("leg");
    }

    /** The call server: the caller's phone first, then the service number, both into the channel. */
    static Object agCallPstn(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject ch = st.agChannels.get(c.str("channel"));
            if (ch == null || !ch.getString("xswitchToken").equals(c.header("X-XTRA-AUTH-ID"))) {
                return obj("code", 401, "msg", "鉴权失败");
            }
            if (!SERVICE_NUMBERS.contains(c.str("destNumber"))) {
                return obj("code", 404, "msg", "服务号不存在");
            }
            String leg = agDial(st, c.str("channel"), c.str("token"), c.str("destNumber"), c.str("cidNumber"));
            return leg == null ? obj("code", 400, "msg", "频道或令牌无效") : obj("code", 200, "data", leg + "@" + c.str("domain"));
        }
    }

    static Object agDtmf(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject ch = st.agChannels.get(c.str("channel_uuid"));
            if (ch == null || !ch.getString("xswitchToken").equals(c.header("X-XTRA-AUTH-ID")) || !ch.containsKey("leg")) {
                return obj("code", 404, "msg", "通话不存在");
            }
            ch.put("dtmf", ch.getString("dtmf") + c.str("data"));
            return obj("code", 200);
        }
    }

    /** The digits keyed into the channel's call, as its far end heard them; null when nothing was dialled into it. */
    public static String keyedDigits(Data data, String channel) {
        Store st = store(data);
        synchronized (st) {
            JSONObject ch = st.agChannels.get(channel);
            return ch == null ? null : ch.getString("dtmf");
        }
    }

    /** The conference service's dial-in numbers ("type|number"). */
    static final String[] ACCESS_NUMBERS = {"1|4008001000", "2|02160001000"};
    /** A called number answers this long after it rings. */
    static final long ANSWER_MILLIS = 1000;

    static Object meetmeInterface(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            if ("GetUserInfoForXM".equals(c.str("Action"))) {
                String user = c.data().sessionUser(c.str("XMSessionID"));
                if (user == null || !user.equals(c.str("userId"))) {
                    return obj("Succeed", "false", "Message", "XMSessionID expired");
                }
                String room = st.rooms.get(user);
                if (room == null) {
                    room = String.valueOf(600000 + st.next++);
                    st.rooms.put(user, room);
                    st.roomMembers.put(room, new LinkedHashMap<>());
                }
                JSONArray numbers = new JSONArray();
                numbers.addAll(java.util.Arrays.asList(ACCESS_NUMBERS));
                return obj("Succeed", "true", "User", obj("conference", room), "Numbers", numbers);
            }
            if ("DistributeRoute".equals(c.str("Action"))) { // QueryDespectedPbx, ObtainPbx
                String room = c.str("Room");
                if (!st.roomMembers.containsKey(room)) {
                    return obj("Succeed", "false", "Message", "no such room");
                }
                // the room's server answers under the key the app reads it by, which is blank
                return obj("Succeed", "true", "IsInMeeting", String.valueOf(inMeeting(st, room)),
                        "", c.server.baseUrl() + "/meetme/" + room);
            }
            if (c.params.containsKey("accountId")) { // the balance: its Action and Method are blank
                return obj("Succeed", "true", "", obj("balance", st.balance));
            }
        }
        return obj("Succeed", "false", "Message", "unknown action");
    }

    /** The room's JSONP server: json=<request>, answered as callbackName(<answer>). */
    static Object meetmeRoom(StandIn.Call c) {
        Store st = store(c.data());
        String room = c.path.substring("/meetme/".length());
        JSONObject req = com.alibaba.fastjson.JSON.parseObject(c.str("json"));
        JSONObject answer;
        synchronized (st) {
            Map<String, JSONObject> members = st.roomMembers.get(room);
            answer = members == null ? obj("Succeed", "false", "Message", "no such room")
                    : roomAnswer(st, room, members, req);
        }
        return c.str("callbackName") + "(" + answer.toJSONString() + ")";
    }

    static JSONObject roomAnswer(Store st, String room, Map<String, JSONObject> members, JSONObject req) {
        answerRinging(st, room, members);
        String sid = req.getString("SessionID");
        String action = req.getString("Action");
        String method = req.getString("Method");
        if (req.containsKey("Password") && req.containsKey("UserName")) { // login: its Action is blank
            if (!room.equals(st.rooms.get(req.getString("UserID"))) || !room.equals(req.getString("Conference"))) {
                return obj("Succeed", "false", "Message", "not the room's host");
            }
            String session = "ms" + st.next++;
            st.meetSessions.put(session, room);
            st.meetEvents.put(session, new ArrayList<>());
            return obj("Succeed", "true", "SessionID", session, "Event", memberState(members));
        }
        if (!room.equals(st.meetSessions.get(sid))) {
            return obj("Succeed", "false", "Expired", "true", "Message", "session expired");
        }
        if ("GetState".equals(action)) {
            List<JSONObject> events = st.meetEvents.put(sid, new ArrayList<>());
            return obj("Response", obj("Succeed", "true", "HasEvent", String.valueOf(!events.isEmpty())),
                    "Event", new JSONArray(new ArrayList<>(events)));
        }
        if ("GetRoomMemberState".equals(action)) {
            return obj("Response", obj("Succeed", "true"), "Event", memberState(members));
        }
        if ("invite".equals(method)) {
            for (String number : req.getString("Exten").split("\\|")) {
                JSONObject m = members.get(number);
                if (number.isEmpty() || m != null && !"left".equals(m.getString("state"))) {
                    continue;
                }
                members.put(number, obj("CallerIDNum", number, "state", "ringing", "since", System.currentTimeMillis()));
                roomEvent(st, room, obj("Event", "ConferenceInvite", "Member", obj("CallerIDNum", number)));
            }
            return obj("Succeed", "true");
        }
        if ("cancelDial".equals(method) || "cancelDialAll".equals(method)) {
            String numbers = "cancelDial".equals(method) ? req.getString("phone") : req.getString("Exten");
            boolean cancelled = false;
            for (String number : numbers.split("\\|")) {
                JSONObject m = members.get(number);
                if (m != null && "ringing".equals(m.getString("state"))) {
                    members.remove(number);
                    cancelled = true;
                }
            }
            return obj("Succeed", String.valueOf(cancelled || "cancelDialAll".equals(method)));
        }
        if ("closeMeetme".equals(method)) {
            for (JSONObject m : members.values()) {
                leave(st, room, m);
            }
            members.clear();
            return obj("Succeed", "true");
        }
        if (req.containsKey("Channel")) { // hang up one channel: its Action is blank
            for (JSONObject m : members.values()) {
                if (req.getString("Channel").equals(m.getString("Channel")) && "joined".equals(m.getString("state"))) {
                    leave(st, room, m);
                    return obj("Succeed", "true");
                }
            }
            return obj("Succeed", "false", "Message", "no such channel");
        }
        if (req.containsKey("Usernum")) {
            // mute and unmute: their Action is blank and they carry the same keys, so a request on a
            // muted member unmutes it and one on a member that speaks mutes it
            for (JSONObject m : members.values()) {
                if (req.getString("Usernum").equals(m.getString("Usernum")) && "joined".equals(m.getString("state"))) {
                    boolean muted = !m.getBooleanValue("muted");
                    m.put("muted", muted);
                    roomEvent(st, room, obj("Event", muted ? "conferenceMute" : "ConferenceUnmute", "Member", member(m)));
                    return obj("Succeed", "true");
                }
            }
            return obj("Succeed", "false", "Message", "no such member");
        }
        // only SessionID left: the release of the session (its Action is blank)
        st.meetSessions.remove(sid);
        st.meetEvents.remove(sid);
        return obj("Succeed", "true");
    }

    static boolean inMeeting(Store st, String room) {
        answerRinging(st, room, st.roomMembers.get(room));
        for (JSONObject m : st.roomMembers.get(room).values()) {
            if ("joined".equals(m.getString("state"))) {
                return true;
            }
        }
        return false;
    }

    /** Numbers that have rung long enough answer and join the room. */
    static void answerRinging(Store st, String room, Map<String, JSONObject> members) {
        for (JSONObject m : members.values()) {
            if ("ringing".equals(m.getString("state")) && System.currentTimeMillis() - m.getLongValue("since") >= ANSWER_MILLIS) {
                m.put("state", "joined");
                m.put("Usernum", String.valueOf(st.next++));
                m.put("Channel", "SIP/" + PBX + "-" + m.getString("Usernum"));
                roomEvent(st, room, obj("Event", "ConferenceJoin", "Member", member(m)));
            }
        }
    }

    static void leave(Store st, String room, JSONObject m) {
        if ("joined".equals(m.getString("state"))) {
            roomEvent(st, room, obj("Event", "ConferenceLeave", "CallerIDNum", m.getString("CallerIDNum"),
                    "Usernum", m.getString("Usernum")));
        }
        m.put("state", "left");
    }

    static JSONObject member(JSONObject m) {
        return obj("CallerIDNum", m.getString("CallerIDNum"), "Usernum", m.getString("Usernum"), "Channel", m.getString("Channel"));
    }

    /** The room's members now, as the events that bring a member to its state. */
    static JSONArray memberState(Map<String, JSONObject> members) {
        JSONArray events = new JSONArray();
        for (JSONObject m : members.values()) {
            if ("ringing".equals(m.getString("state"))) {
                events.add(obj("Event", "ConferenceInvite", "Member", obj("CallerIDNum", m.getString("CallerIDNum"))));
            } else if ("joined".equals(m.getString("state"))) {
                events.add(obj("Event", m.getBooleanValue("muted") ? "conferenceMute" : "ConferenceJoin", "Member", member(m)));
            }
        }
        return events;
    }

    /** An event for every session logged into the room. */
    static void roomEvent(Store st, String room, JSONObject event) {
        for (Map.Entry<String, String> e : st.meetSessions.entrySet()) {
            if (room.equals(e.getValue())) {
                st.meetEvents.get(e.getKey()).add(event);
            }
        }
    }

    /** The call centre's number segments: a number's first digits -> its province and city. */
    static final String[][] SEGMENTS = {{"1380000", "广东", "深圳"}, {"1391234", "广东", "广州"}, {"010", "北京", "北京"},
            {"0755", "广东", "深圳"}};

    /** The record of a call the PBX puts through from the extension sipNo (null: the user's mobile, a Local callback) to exten. */
    static JSONObject called(StandIn.Call c, String exten, String sipNo) {
        Store st = store(c.data());
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String[] place = {"", "", ""};
        for (String[] segment : SEGMENTS) {
            if (exten.startsWith(segment[0]) && segment[0].length() > place[0].length()) {
                place = segment;
            }
        }
        String agent = c.data().findUser(c.str("USER_NAME"));
        synchronized (st) {
            for (Map.Entry<String, String> e : st.sipNos.entrySet()) {
                agent = e.getValue().equals(c.str("USER_NAME")) ? e.getKey() : agent;
            }
        }
        JSONObject member = agent == null ? null : c.data().members.get(agent);
        String from = sipNo != null ? sipNo : member == null ? "" : member.getString("mobile");
        synchronized (st) {
            String id = "cs" + st.next++;
            return obj("_id", id, "accountId", c.str("Account"), "callNo", from,
                    "calledNo", exten, "exten", from, "callType", "dialout", "callTypeStr", "呼出",
                    "begin", now, "ring", now, "ringingTime", now, "province", place[1], "district", place[2],
                    "agent", agent == null ? "" : agent, "agentName", member == null ? "" : member.getString("displayname"),
                    "pbx", PBX, "monitorFilename", c.server.baseUrl() + "/monitor/" + id + ".wav");
        }
    }

    /**
     * The PBX's side of a call it put through to the extension: the record follows the call as the
     * phone runs it (answered when it connects; at its end who hung up, the far end's hang-up being
     * "Call ended", and how long it talked).
     */
    static final class Leg extends CoreListenerStub {
        final Store st;
        final JSONObject record;
        Call call;

        Leg(Store st, JSONObject record) {
            this.st = st;
            this.record = record;
        }

        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            this.call = this.call == null ? call : this.call; // added with its call's IncomingReceived
            if (call != this.call) {
                return;
            }
            synchronized (st) {
                if (state == Call.State.Connected) {
                    record.put("stateStr", "已接听");
                } else if (state == Call.State.End) {
                    record.putIfAbsent("stateStr", "未接听");
                    record.put("hanguper", "Call ended".equals(message) ? "callee" : "caller");
                    record.put("callTimeLength", String.valueOf(call.getDuration()));
                }
            }
            if (state == Call.State.Released) {
                core.removeListener(this);
            }
        }
    }

    /**
     * A call's recording (the PBX records each call it puts through): a WAV file; the engine
     * stand-ins carry no sound, so it is a second of silence.
     */
    static Object recording(StandIn.Call c) {
        String id = c.path.substring("/monitor/".length()).replace(".wav", "");
        Store st = store(c.data());
        synchronized (st) {
            if (st.calls.stream().noneMatch(call -> id.equals(call.getString("_id")))) {
                return null;
            }
        }
        int samples = 8000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(samples).putInt(samples).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    static Object commonInte(StandIn.Call c) {
        switch (c.str("flag")) {
            case "1139":
                if (!SERVICE_NUMBERS.contains(c.str("serviceNo"))) {
                    return obj("success", false, "message", "服务号不存在");
                }
                return obj("success", true, "pbxSipServer", PBX, "pbxStandbySipServer", "");
            case "1166":
                if (!ACCOUNTS.contains(c.str("accountId")) || !SERVICE_NUMBERS.contains(c.str("serviceNo"))) {
                    return obj("success", false, "Message", "服务号不存在");
                }
                JSONArray interfaces = new JSONArray();
                interfaces.add(obj("domain", "video." + c.str("accountId"), "url", VIDEO_PBX));
                return obj("success", true, "proxyUrl", VIDEO_PBX, "secure", "0", "pbxId", "pbx1",
                        "interfaceList", interfaces);
            case "106": { // the integrated call: the agent's number is dialled into the RTC channel
                if (c.data().findUser(c.str("account")) == null) {
                    return obj("success", false, "message", "坐席不存在");
                }
                Store st = store(c.data());
                synchronized (st) {
                    return agDial(st, c.str("channel"), c.str("token"), c.str("phonenum"), c.str("account")) != null
                            ? "200" : obj("success", false, "message", "频道或令牌无效");
                }
            }
            case "1168":
                JSONArray logos = new JSONArray();
                logos.add(obj("url", c.server.baseUrl() + "/seat.png"));
                return obj("success", true, "data", obj("customerServiceVideoLogo", logos));
            default:
                return obj("success", false, "Message", "unknown flag");
        }
    }

    /**
     * The agent ends the talk at the seat (a client of its own): the visitor's next pull gets the
     * satisfaction survey with its options. False when the channel has no call.
     */
    public static boolean agentEnds(Data data, String channel) {
        Store st = store(data);
        synchronized (st) {
            String visitor = st.visitors.get(channel);
            if (visitor == null) {
                return false;
            }
            st.events.computeIfAbsent(visitor, v -> new ArrayList<>()).add(obj("eventType", "videoInvestigateEvent",
                    "channelName", channel, "options", obj("1", "满意", "2", "一般", "3", "不满意")));
            return true;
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
                st.visitors.put(channel, c.str("visitorId"));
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
                st.visitors.remove(c.str("Channel"));
                return obj("Succeed", true);
            }
            if ("VideoInvestigateResult".equals(action)) {
                String visitor = st.visitors.remove(c.str("Channel"));
                if (visitor == null) {
                    return obj("Succeed", false, "Message", "通话不存在");
                }
                st.ratings.add(obj("Channel", c.str("Channel"), "Content", c.str("Content")));
                // the survey was the call's last step: the PBX ends it
                st.events.computeIfAbsent(visitor, v -> new ArrayList<>()).add(obj("eventType", "videoHangupEvent", "channelName", c.str("Channel")));
                return obj("Succeed", true);
            }
        }
        return obj("Succeed", false, "Message", "unknown action");
    }
}
