package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Server stand-in part: the company login (WorkOrderApi.login, a blank-action request told apart
 * by Password + UserID + IsRelogin) and the basic-data sync (BasicUpdateData, and the
 * blank-action forms of CommonUtils.requestLastUpdate and WorkOrderApi.reportLastUpdate) that
 * fills members, departments and groups.
 */
final class CompanyLogin {

    private CompanyLogin() {
    }

    static void register(StandIn s) {
        s.keys(CompanyLogin::login, "Password", "UserID", "IsRelogin");
        s.method("BasicUpdateData", CompanyLogin::basicData);
        s.keys(CompanyLogin::basicData, "LastUpdate");
        // WorkOrderApi.reportLastUpdate: a null LastUpdate is left out of the JSON
        s.keysLast(CompanyLogin::basicData, "Account", "User", "Platform");
    }

    /**
     * Account is the company, UserID the user ("loginName@account", or the account id itself).
     * The password is the user's, or blank right after the login service vouched for the user
     * (LoginService.user_login: its list carries no usable password).
     */
    static Object login(StandIn.Call c) {
        Data data = c.data();
        String userId = data.findUser(c.str("UserID"));
        if (!data.account.equals(c.str("Account")) || userId == null) {
            return StandIn.fail("404", "用户不存在");
        }
        String password = c.str("Password");
        boolean vouched = password.isEmpty() && LoginService.takeGrant(data, userId);
        if (!vouched && !data.checkPassword(userId, password)) {
            return StandIn.fail("405", "密码错误");
        }
        JSONObject m = data.members.get(userId);
        if ("false".equals(m.getString("enable"))) {
            return StandIn.fail("406", "账号已停用");
        }
        StandIn server = c.server;
        JSONObject o = StandIn.ok("");
        o.put("id", userId);
        o.put("Account", data.account);
        o.put("MepSessionID", data.openSession(userId));
        o.put("displayname", m.getString("displayname"));
        o.put("email", m.getString("email"));
        o.put("mobile", m.getString("mobile"));
        o.put("exten", m.getString("exten"));
        o.put("extentype", "Local");
        o.put("localexten", m.getString("exten"));
        o.put("picture", m.getString("picture"));
        o.put("signature", m.getString("signature"));
        o.put("title", m.getString("title"));
        o.put("isadmin", data.isAdmin(userId));
        o.put("rolelist", m.getJSONArray("rolelist"));
        o.put("emailIsCheck", "true");
        o.put("mobileIsCheck", "true");
        o.put("loginName", data.loginName(userId));
        o.put("serverdomain", server.serverUrl());
        o.put("webServiceURL", server.webServiceUrl());
        o.put("webServiceH5URL", server.webServiceH5Url());
        o.put("fileServiceURL", server.fileServiceUrl());
        o.put("imgServiceURL", server.imgServiceUrl());
        o.put("ccDomain", server.hostPort());
        o.put("loginFreq", 0);
        return o;
    }

    /** The rows changed after the client's LastUpdate (all of them for a first sync). */
    static Object basicData(StandIn.Call c) {
        Data data = c.data();
        if (!data.members.containsKey(c.str("User"))) {
            return StandIn.fail("503", "用户不存在");
        }
        long since;
        try {
            since = Long.parseLong(c.str("LastUpdate"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        JSONObject o = StandIn.ok("");
        synchronized (data) {
            o.put("CompanyName", data.company);
            o.put("isWatermark", false);
            o.put("ccDomain", c.server.hostPort());
            o.put("Staff", data.staff.toJSONString());
            o.put("Members", changed(data.members.values(), since));
            o.put("Department", changed(data.departments.values(), since));
            o.put("Group", changed(data.groups.values(), since));
            JSONObject removed = new JSONObject(true);
            removed.put("Group", new JSONArray());
            removed.put("Department", new JSONArray());
            o.put("Removed", removed);
            o.put("CanUpload", "true");
            o.put("appMenu", data.appMenu);
            o.put("LastUpdate", data.lastUpdate());
        }
        return o;
    }

    private static JSONArray changed(Iterable<JSONObject> rows, long since) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (Long.parseLong(row.getString("lastupdate")) > since) {
                list.add(row);
            }
        }
        return list;
    }
}
