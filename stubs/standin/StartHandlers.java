package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.net.request.ApiKeys;

/**
 * Server stand-in part: the start/account calls of the app that the other parts don't answer:
 * the logout check (WorkOrderApi.checkAccount: Account, User, MepSessionID; ends the session), the
 * push device registration (WorkOrderApi.fetchByKey: PUSH_TOKEN), the welcome picture
 * (QuerySatrtPage), the signature, the picture, the team leaders, cancelling one's account, the
 * invite setting (QueryInviteConf / SetInviteConf), the web/PC login confirmations
 * (phone_confirm_login, phone_scan_login) of the logins a web page asks for, and a second company.
 */
public final class StartHandlers {

    /**
     * The web/PC logins waiting for the phone, by request id (asked by push) or QR code
     * (secondCode): {user, status}. Status 0 asked; push: 2 confirmed, 3 declined; QR: 2 scanned,
     * 3 confirmed (user then holds the login name the phone sent).
     */
    static final Map<String, JSONObject> webLogins = new ConcurrentHashMap<>();

    /** Each company's invite setting (JoinMemberSettingActivity): 1 on, 0 (none stored) off. */
    static final Map<Data, Integer> inviteConf = Collections.synchronizedMap(new WeakHashMap<>());

    private StartHandlers() {
    }

    /** A second company, "lab": bob belongs to it as well (the company switch), with a colleague; and a third. */
    static Map<String, Data> otherCompanies() {
        Data lab = new Data("lab", "Lab Company");
        lab.addUser("u2001", "bob", "bob123", "Bob Li", "13800000002", "Lead");
        lab.addUser("u2002", "dan", "dan123", "Dan Zhao", "13800000004", "Engineer");
        lab.setUpStaff("u2001");
        lab.addDepartment("d300", lab.company, "true", "u2001", Arrays.asList("u2001", "u2002"),
                new ArrayList<>());
        // the account MineFragment shows the admin settings row (管理员设置) in, to its users of role 1
        Data head = new Data("N000000000001", "Head Company");
        head.addUser("u3001", "frank", "frank123", "Frank Zhou", "13800000007", "Admin");
        head.members.get("u3001").getJSONArray("rolelist").add(1);
        head.addUser("u3002", "grace", "grace123", "Grace Sun", "13800000008", "Engineer");
        head.addUser("u3003", "henry", "henry123", "Henry Wu", "13800000009", "Engineer");
        head.setUpStaff("u3001");
        head.addDepartment("d400", head.company, "true", "u3001", Arrays.asList("u3001", "u3002", "u3003"), new ArrayList<>());
        Map<String, Data> others = new LinkedHashMap<>();
        others.put(lab.account, lab);
        others.put(head.account, head);
        return others;
    }

    static void register(StandIn s) {
        s.method("CheckAccount", StartHandlers::checkAccount);
        s.method("BindDevice", StartHandlers::bindDevice);
        s.method("QuerySatrtPage", c -> {
            JSONObject o = StandIn.ok("");
            o.put("address", "");
            return o;
        });
        s.method("QueryInviteConf", c -> {
            JSONObject result = new JSONObject(true);
            result.put("i", inviteConf.getOrDefault(c.data(), 0));
            return StandIn.ok(result);
        });
        s.method("SetInviteConf", c -> {
            inviteConf.put(c.data(), Integer.parseInt(c.str("Type").isEmpty() ? "0" : c.str("Type")));
            return StandIn.ok("");
        });
        s.keys(StartHandlers::signature, "UserID", "Signature");
        s.method("SetUserLevel", StartHandlers::setUserLevel);
        s.keys(StartHandlers::picture, "Picture");
        s.path("/service/login/phone_confirm_login", StartHandlers::confirmWebLogin);
        s.path("/app/login/phone_scan_login", StartHandlers::scanWebLogin);
    }

    /** Logging out: the session ends, so the user's next GetState is told 503. */
    static Object checkAccount(StandIn.Call c) {
        Data data = c.data();
        String userId = data.sessionUser(c.str("MepSessionID"));
        if (userId == null) {
            return StandIn.fail("503", "登录已过期");
        }
        synchronized (data) {
            data.sessions.remove(c.str("MepSessionID"));
        }
        return StandIn.ok("");
    }

    /** WorkOrderApi.verifySignature: the user's signature, handed out by the next sync. */
    static Object signature(StandIn.Call c) {
        Data data = c.data();
        JSONObject m = data.members.get(c.str("UserID"));
        if (m == null) {
            return StandIn.fail("404", "用户不存在");
        }
        synchronized (data) {
            m.put("signature", c.str("Signature"));
            m.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /** AvatarChooseActivity: the uploaded file's name as the user's (under the blank key) picture. */
    static Object picture(StandIn.Call c) {
        Data data = c.data();
        JSONObject m = data.members.get(c.str(""));
        if (m == null || !data.files.containsKey("/" + c.str("Account") + "/" + c.str("Picture"))) {
            return StandIn.fail("404", m == null ? "用户不存在" : "文件不存在");
        }
        synchronized (data) {
            m.put("picture", c.str("Picture"));
            m.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    /** The team leaders (MamagerSettingActivity): level 1 for the users in UserList, 0 for the rest. */
    static Object setUserLevel(StandIn.Call c) {
        Data data = c.data();
        JSONArray leaders = c.params.getJSONArray("UserList");
        if (leaders == null || !data.account.equals(c.str("Account"))) {
            return StandIn.fail("400", "缺少用户列表");
        }
        synchronized (data) {
            for (JSONObject m : data.members.values()) {
                m.put("level", leaders.contains(m.getString("_id")) ? "1" : "0");
                m.put("lastupdate", data.stamp());
            }
        }
        return StandIn.ok("");
    }

    /** Cancelling one's own account (CancellationActivity; DisableUser with the user under the blank key). */
    static Object disableUser(StandIn.Call c) {
        Data data = c.data();
        JSONObject m = data.members.get(c.str("User"));
        if (m == null) {
            return StandIn.fail("404", "用户不存在");
        }
        synchronized (data) {
            m.put("enable", "false");
            m.put("lastupdate", data.stamp());
        }
        return StandIn.ok("");
    }

    static Object bindDevice(StandIn.Call c) {
        if (!c.data().members.containsKey(c.str("User"))) {
            return StandIn.fail("404", "用户不存在");
        }
        return StandIn.ok("");
    }

    /**
     * The web page's side: asks to log in as a user, who is told by the long poll (an "autoLogin"
     * event, linkId = the request id). Returns the id.
     */
    public static String askWebLogin(StandIn s, String userId) {
        String id = "w" + System.nanoTime();
        webLogins.put(id, webLogin(userId));
        long now = System.currentTimeMillis();
        JSONObject event = new JSONObject(true);
        event.put("Event", "Message");
        event.put("_id", id);
        event.put("type", "User");
        event.put("platform", "Web");
        event.put("from", userId);
        event.put("sessionid", userId);
        event.put("messagetype", "autoLogin");
        event.put("message", "");
        event.put("account", s.data.account);
        event.put("when", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        event.put("notify_date_long", now);
        event.put("title", "");
        event.put("external", "");
        event.put("linkId", id);
        s.data.queue(userId, event);
        return id;
    }

    /** The web page's side: the text of a QR login code (the phone sends it as secondCode). */
    public static String showLoginCode() {
        String code = "https://login.workplace.example/install-guide.html?q=" + System.nanoTime();
        webLogins.put(code, webLogin(""));
        return code;
    }

    /** The state of a web login: {user, status}, or null when there is no such request. */
    public static JSONObject webLoginState(String id) {
        return webLogins.get(id);
    }

    private static JSONObject webLogin(String userId) {
        JSONObject o = new JSONObject(true);
        o.put("user", userId);
        o.put("status", 0);
        return o;
    }

    /** WorkOrderApi.setStatus: the request id under the (blank) key the app sends it with. */
    static Object confirmWebLogin(StandIn.Call c) {
        JSONObject login = webLogins.get(c.str(""));
        if (login == null || login.getIntValue("status") != 0) {
            return LoginService.answer(1, "登录请求不存在", "");
        }
        login.put("status", c.params.getIntValue("status"));
        return LoginService.answer(0, "", "");
    }

    /** WorkOrderApi.updateStatus: the QR code under the blank key, status 2 scanned, 3 confirmed. */
    static Object scanWebLogin(StandIn.Call c) {
        JSONObject login = webLogins.get(c.str(""));
        int status = c.params.getIntValue("status");
        if (login == null || login.getIntValue("status") >= status) {
            return LoginService.answer(1, "二维码已过期", "");
        }
        login.put("status", status);
        login.put("user", c.str(ApiKeys.MESSAGE));
        return LoginService.answer(0, "", "");
    }
}
