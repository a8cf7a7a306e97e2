package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.net.request.ApiKeys;

/**
 * Server stand-in part: the login service (https://login.*.example/...): user_login (password or
 * verify code) with the list of the user's companies, verify codes (sent codes are kept in
 * {@link Data#codes} and printed, the stand-in's SMS/mail), register, find password, bind, bind
 * info, change password, get_callcenter_domain and get_latest_version. Answers {errcode, tip,
 * message, result}.
 */
final class LoginService {

    /** How long a company login may follow user_login without the password. */
    private static final long GRANT_MILLIS = 10 * 60 * 1000;

    private LoginService() {
    }

    static void register(StandIn s) {
        s.path("/service/login/user_login", LoginService::userLogin);
        s.path("/portal/login/user_login", LoginService::userLogin);
        s.path("/api/register/get_image_code", LoginService::imageCode);
        s.path("/api/common/validate_image_code", LoginService::validateImageCode);
        s.path("/portal/common/send_verifycode", c -> sendCode(c, c.str("mobile")));
        s.path("/api/user/send_message_verifycode", c -> sendCode(c, c.str("mobile")));
        s.path("/api/user/send_email_verifycode", c -> sendCode(c, c.str("email")));
        s.path("/api/user/send_common_verifycode", c -> sendCode(c, c.str("rangeValue")));
        s.path("/api/user/send_login_verify_code",
                c -> sendCode(c, c.str("mobile").isEmpty() ? c.str("email") : c.str("mobile")));
        s.path("/api/user/check_login_verify_code", LoginService::checkLoginCode);
        s.path("/portal/register/validate_verifycode",
                c -> checked(c, c.str("mobile"), c.str("verifyCode")) ? answer(0, "", "") : answer(1, "验证码错误", ""));
        s.path("/portal/register/mobile_register", LoginService::register);
        s.path("/api/user/find_password", LoginService::findPassword);
        s.path("/api/user/binding", LoginService::binding);
        s.path("/portal/user/get_bind_info", LoginService::bindInfo);
        s.path("/partner/user/update_password", LoginService::updatePassword);
        s.path("/account/get_callcenter_domain", LoginService::callCenterDomain);
        s.path("/version/get_latest_version", LoginService::latestVersion);
    }

    static JSONObject answer(int errcode, String tip, Object result) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", errcode);
        o.put("tip", tip);
        o.put("message", tip);
        o.put("errmsg", tip);
        o.put("result", result);
        return o;
    }

    /**
     * LoginName (login name, mobile, email or name@account) with Password, or a verify code: the
     * list of the companies (the seed one, then StandIn.others) where that user's login holds.
     */
    static Object userLogin(StandIn.Call c) {
        String name = c.str("LoginName");
        boolean byCode = "true".equals(c.str("isCodeLogin"));
        JSONArray list = new JSONArray();
        List<Data> companies = new ArrayList<>();
        companies.add(c.server.data);
        companies.addAll(c.server.others.values());
        for (Data data : companies) {
            String userId = data.findUser(name);
            boolean ok = byCode ? userId != null && checked(c, name, c.str("Password"))
                    : data.checkPassword(userId, c.str("Password"));
            if (ok) {
                list.add(company(c, data, userId));
            }
        }
        if (list.isEmpty()) {
            return answer(1, c.data().findUser(name) == null ? "用户不存在" : "密码错误", "");
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return answer(0, "", result);
    }

    private static JSONObject company(StandIn.Call c, Data data, String userId) {
        JSONObject m = data.members.get(userId);
        JSONObject company = new JSONObject(true);
        company.put("accountId", data.account);
        company.put("accountName", data.account);
        company.put("userId", userId);
        company.put("loginName", data.loginName(userId));
        // the app XOR-decodes this with its own (blanked) key: nothing usable is sent, the
        // company login that follows is taken on this login's word (see CompanyLogin.login)
        company.put("password", "");
        company.put("serverDomain", c.server.serverUrl());
        company.put("companyName", data.company);
        company.put("userNum", data.members.size());
        company.put("login2ndValidate", "0");
        company.put("mobile", m.getString("mobile"));
        company.put("email", m.getString("email"));
        company.put("mobileIsCheck", "1");
        company.put("emailIsCheck", "1");
        company.put("isResetPwd", "0");
        company.put("isManager", data.isAdmin(userId) ? "1" : "0");
        synchronized (data) {
            data.grants.put(userId, System.currentTimeMillis() + GRANT_MILLIS);
        }
        return company;
    }

    /** Takes (once) the grant a user_login left for this user. */
    static boolean takeGrant(Data data, String userId) {
        synchronized (data) {
            Long until = data.grants.remove(userId);
            return until != null && until > System.currentTimeMillis();
        }
    }

    static Object imageCode(StandIn.Call c) {
        String codeId = "img" + System.nanoTime();
        String code = newCode(c.data(), codeId);
        JSONObject result = new JSONObject(true);
        result.put("codeId", codeId);
        // a stand-in picture: the code's text, base64 (the app shows what it decodes)
        result.put("codeBase64", java.util.Base64.getEncoder().encodeToString(code.getBytes()));
        return answer(0, "", result);
    }

    static Object validateImageCode(StandIn.Call c) {
        return checked(c, c.str("codeId"), c.str("codeValue")) ? answer(0, "", "") : answer(1, "图形验证码错误", "");
    }

    static Object sendCode(StandIn.Call c, String target) {
        if (target.isEmpty()) {
            return answer(1, "请输入手机号或邮箱", "");
        }
        if (!c.str("codeId").isEmpty() && !checked(c, c.str("codeId"), c.str("codeValue"))) {
            return answer(1, "图形验证码错误", "");
        }
        newCode(c.data(), target);
        return answer(0, "", "");
    }

    static Object checkLoginCode(StandIn.Call c) {
        String target = c.str("mobile").isEmpty() ? c.str("email") : c.str("mobile");
        return checked(c, target, c.str("verifyCode")) ? answer(0, "", "") : answer(1, "验证码错误", "");
    }

    /** A new user of the company, logging in by mobile and password. */
    static Object register(StandIn.Call c) {
        Data data = c.data();
        String mobile = c.str("mobile");
        if (!checked(c, mobile, c.str("verifyCode"))) {
            return answer(1, "验证码错误", "");
        }
        if (data.findUser(mobile) != null) {
            return answer(1, "该手机号已注册", "");
        }
        String id;
        synchronized (data) {
            id = "u" + (1001 + data.members.size());
        }
        data.addUser(id, mobile, c.str("password"), c.str("userName"), mobile, "");
        return answer(0, "", "");
    }

    /** RetrievePasswordActivity sends the account under MAIL and the new password under ACCOUNT. */
    static Object findPassword(StandIn.Call c) {
        Data data = c.data();
        String target = c.str(ApiKeys.MAIL);
        String userId = data.findUser(target);
        if (userId == null || !checked(c, target, c.str(ApiKeys.VERIFY_CODE))) {
            return answer(1, userId == null ? "用户不存在" : "验证码错误", "");
        }
        data.setPassword(userId, c.str(ApiKeys.ACCOUNT));
        return answer(0, "", "");
    }

    /** Binds the mobile or email the code was sent to, to the logged-in user. */
    static Object binding(StandIn.Call c) {
        Data data = c.data();
        String userId = c.str("LoginUser");
        String target = c.str(ApiKeys.LOGIN_ACCOUNT);
        String code = c.str(ApiKeys.VERIFY_CODE);
        JSONObject m = data.members.get(userId);
        if (m == null || !checked(c, target, code)) {
            return answer(1, m == null ? "未登录" : "验证码错误", "");
        }
        synchronized (data) {
            m.put(target.contains("@") ? "email" : "mobile", target);
            m.put("lastupdate", data.stamp());
        }
        return answer(0, "", "");
    }

    static Object bindInfo(StandIn.Call c) {
        JSONObject m = c.data().members.get(c.str("LoginUser"));
        if (m == null) {
            return answer(1, "未登录", "");
        }
        JSONObject result = new JSONObject(true);
        result.put("mobile", m.getString("mobile"));
        result.put("email", m.getString("email"));
        return answer(0, "", result);
    }

    static Object updatePassword(StandIn.Call c) {
        Data data = c.data();
        String userId = c.str("LoginUser");
        if (!data.checkPassword(userId, c.str(ApiKeys.OLD_PASSWORD))) {
            return answer(1, "密码错误", "");
        }
        data.setPassword(userId, c.str(ApiKeys.NEW_PASSWORD));
        return answer(0, "", "");
    }

    /** The call-centre domain of a company: the stand-in itself. */
    static Object callCenterDomain(StandIn.Call c) {
        String name = c.str("accountName");
        if (c.data().findUser(name) == null && !CallsHandlers.ACCOUNTS.contains(name)) {
            return answer(1, "账号不存在", "");
        }
        JSONObject result = new JSONObject(true);
        result.put("domain", "a1.callcenter.example");
        return answer(0, "", result);
    }

    /** The update service: the build in Data.latestBuild when it is newer than the asking one. */
    static Object latestVersion(StandIn.Call c) {
        JSONObject build = c.server.data.latestBuild;
        boolean newer = build != null && Data.compareVersions(build.getString("Version"), c.str("version")) > 0;
        JSONObject o = StandIn.ok("");
        o.put("HasNewVersion", newer ? "1" : "0");
        o.put("Version", newer ? build.getString("Version") : c.str("version"));
        o.put("Url", newer ? build.getString("Url") : "");
        o.put("Desc", newer ? build.getString("Desc") : "");
        return o;
    }

    private static String newCode(Data data, String target) {
        String code = String.format("%06d", new Random().nextInt(1_000_000));
        synchronized (data) {
            data.codes.put(target, code);
        }
        System.out.println("server stand-in: verify code for " + target + ": " + code);
        return code;
    }

    /** Whether this is the code last sent to the target (register checks it at each step). */
    private static boolean checked(StandIn.Call c, String target, String code) {
        Data data = c.data();
        synchronized (data) {
            return !code.isEmpty() && code.equals(data.codes.get(target));
        }
    }
}
