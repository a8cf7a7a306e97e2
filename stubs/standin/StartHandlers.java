package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Server stand-in part: the start/account calls of the app that the other parts don't answer:
 * the logout check (WorkOrderApi.checkAccount: Account, User, MepSessionID; ends the session), the
 * push device registration (WorkOrderApi.fetchByKey: PUSH_TOKEN), the welcome picture
 * (QuerySatrtPage), the invite setting (QueryInviteConf / SetInviteConf) and the web/PC login
 * confirmations (phone_confirm_login, phone_scan_login).
 */
final class StartHandlers {

    /** The company's invite setting (JoinMemberSettingActivity): 1 on, 0 off. */
    static volatile int inviteConf;

    private StartHandlers() {
    }

    static void register(StandIn s) {
        s.method("CheckAccount", StartHandlers::checkAccount);
        s.method("BindDevice", StartHandlers::bindDevice);
        s.method("QuerySatrtPage", c -> {
            JSONObject o = StandIn.ok("");
            o.put("address", "");
            return o;
        });
        s.method("QueryInviteConf", c -> StandIn.ok(inviteConf));
        s.method("SetInviteConf", c -> {
            inviteConf = Integer.parseInt(c.str("Type").isEmpty() ? "0" : c.str("Type"));
            return StandIn.ok("");
        });
        s.path("/service/login/phone_confirm_login", StartHandlers::loginService);
        s.path("/app/login/phone_scan_login", StartHandlers::loginService);
    }

    /** Logging out: the session ends, so the user's next GetState is told 503. */
    static Object checkAccount(StandIn.Call c) {
        Data data = c.data();
        String userId = data.sessionUser(c.str("MepSessionID"));
        if (userId == null) {
            return StandIn.fail("503", "session expired");
        }
        synchronized (data) {
            data.sessions.remove(c.str("MepSessionID"));
        }
        return StandIn.ok("");
    }

    static Object bindDevice(StandIn.Call c) {
        if (!c.data().members.containsKey(c.str("User"))) {
            return StandIn.fail("404", "no such user");
        }
        return StandIn.ok("");
    }

    static Object loginService(StandIn.Call c) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", 0);
        o.put("tip", "");
        return o;
    }
}
