package standin;

import static standin.StandIn.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Server stand-in part: work orders. Keeps the sheets with their states (0 pending assignment,
 * 1 in the pool, 2 pending acceptance, 3 accepted, 4 in progress, 5 completed, 6 closed, 7 voided,
 * 9 paused), their process rows, receipts, settlement and return visits, and the company's templates
 * (each with its own fields, receipt, settlement and return-visit fields). The client never sets a state itself: each action asks for a move and the answer is
 * Succeed, or a refusal with Reason/Tip (406 operation prohibited, 404 no such sheet, 405 no such
 * template, 410 "assigned to someone else, take it anyway?" that the client resends with its force
 * flag). The request keys differ per method, so a sheet is found by the first request value that is
 * a stored sheet id and an assignee by the first value of the named keys that is a member id.
 */
public final class WorkSheetHandlers {

    static final class Store {
        final Map<String, JSONObject> templates = new LinkedHashMap<>();
        final Map<String, JSONObject> sheets = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> processes = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> receipts = new LinkedHashMap<>();
        final Map<String, JSONObject> balances = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> visits = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> approvalRecords = new LinkedHashMap<>();
        /** sheet id -> the text messages sent to its contact. */
        final Map<String, List<JSONObject>> sms = new LinkedHashMap<>();
        /** user id -> that engineer's delegation (engineerInfo). */
        final Map<String, JSONObject> delegates = new LinkedHashMap<>();
        /** The spare parts each engineer carries (user id -> parts). */
        final Map<String, List<JSONObject>> stock = new LinkedHashMap<>();
        int next = 1;

        Store() {
            for (String user : Arrays.asList("u1001", "u1002", "u1003")) {
                List<JSONObject> parts = new ArrayList<>();
                parts.add(obj("_id", "sp-" + user + "-1", "partId", "p1", "partName", "定影组件", "partModel", "FU-2",
                        "storeId", "s-" + user, "storeName", "Van stock", "num", 3, "price", 120.0, "unitName", "个", "assignee", user));
                parts.add(obj("_id", "sp-" + user + "-2", "partId", "p2", "partName", "墨粉", "partModel", "TN-1",
                        "storeId", "s-" + user, "storeName", "Van stock", "num", 10, "price", 35.5, "unitName", "个", "assignee", user));
                stock.put(user, parts);
            }
            JSONObject field = new JSONObject(true);
            field.put("_id", "f1");
            field.put("type", 2);
            field.put("fieldName", "故障描述");
            field.put("fieldTip", "");
            field.put("isNeed", "1");
            JSONObject fieldData = new JSONObject(true);
            fieldData.put("f1", field);
            fieldData.put("contactMobile", obj("isShow", "1", "isNeed", "0", "fieldTip", ""));
            fieldData.put("title", obj("isShow", "1", "isNeed", "1", "fieldTip", ""));
            fieldData.put("serviceAddress", obj("isShow", "1", "isNeed", "0", "fieldTip", ""));
            JSONObject t = new JSONObject(true);
            t.put("_id", "t1");
            t.put("templateName", "维修");
            t.put("enable", true);
            t.put("canCreate", true);
            t.put("canGetSheet", true);
            t.put("canRefuse", true);
            t.put("canTransfer", true);
            t.put("sheetFieldsOrder", new JSONArray(Arrays.asList("title", "f1", "contactMobile", "address")));
            t.put("fieldData", fieldData);
            t.put("sheetFields", new JSONArray(Arrays.asList(obj("_id", "f1", "type", 2, "fieldName", "故障描述", "fieldTip", "", "isNeed", true, "subShow", 1))));
            t.put("receiptFieldsOrder", new JSONArray());
            t.put("receiptFieldData", new JSONObject());
            t.put("acceptConfig", obj("needChangeAssignee", false, "transferTag", new JSONArray()));
            t.put("receiptConfig", obj("needOtherFees", false, "isOpenStorage", false, "need_estimatedFinishTime", false));
            t.put("appoint_config", obj("need_approval", false, "approval_templateids", new JSONArray(),
                    "reAppoint_remark_must", false, "reAppoint_remark_tag", new JSONArray()));
            t.put("discard_config", obj("needDisableReason", false, "disableReasonList", new JSONArray()));
            templates.put("t1", t);
            // An installation template whose serial number is filled in when the sheet is accepted or grabbed.
            JSONObject install = JSON.parseObject(t.toJSONString());
            install.put("_id", "t2");
            install.put("templateName", "安装");
            install.put("sheetFieldsOrder", new JSONArray(Arrays.asList("f2")));
            install.put("isOpenStartLocation", true);
            install.put("sheetFields", new JSONArray(Arrays.asList(obj("_id", "f2", "type", 2,
                    "fieldName", "序列号", "fieldTip", "", "isNeed", true, "subShow", 2))));
            templates.put("t2", install);
            // An inspection template with a number (must-fill), a single-choice and a date field, and a
            // receipt that asks for the customer's signature and the hours worked.
            JSONObject check = JSON.parseObject(t.toJSONString());
            check.put("_id", "t3");
            check.put("templateName", "巡检");
            check.put("sheetFieldsOrder", new JSONArray(Arrays.asList("title", "f3", "f4", "f5", "address")));
            check.put("sheetFields", new JSONArray(Arrays.asList(
                    obj("_id", "f3", "type", 2, "fieldName", "压力(bar)", "fieldTip", "", "isNeed", true, "subShow", 1),
                    obj("_id", "f4", "type", 3, "fieldName", "检查结果", "fieldTip", "", "isNeed", false, "subShow", 1,
                            "fieldSource", JSON.toJSONString(Arrays.asList(obj("_id", "o1", "label", "合格"), obj("_id", "o2", "label", "不合格")))),
                    obj("_id", "f5", "type", 6, "fieldName", "下次检查", "fieldTip", "", "isNeed", false, "subShow", 1,
                            "fieldSource", "yyyy-MM-dd"))));
            check.put("receiptFieldsOrder", new JSONArray(Arrays.asList("remark", "sign", "f6")));
            check.put("receiptFieldData", obj("remark", obj("isShow", "1", "isNeed", "0", "fieldTip", ""),
                    "sign", obj("isShow", "1", "isNeed", "1", "fieldTip", "")));
            check.put("receiptFields", new JSONArray(Arrays.asList(
                    obj("_id", "f6", "type", 2, "fieldName", "工时", "fieldTip", "", "isNeed", false))));
            // Its settlement asks for the amount paid, its return visit for the customer's satisfaction.
            check.put("balanceFieldsOrder", new JSONArray(Arrays.asList("balanceRemark", "bf1")));
            check.put("balanceFields", new JSONArray(Arrays.asList(
                    obj("_id", "bf1", "type", 2, "fieldName", "实收金额", "fieldTip", "", "isNeed", false))));
            check.put("visitFieldsOrder", new JSONArray(Arrays.asList("vf1")));
            check.put("visitFields", new JSONArray(Arrays.asList(obj("_id", "vf1", "type", 3, "fieldName", "满意度",
                    "fieldTip", "", "isNeed", true, "fieldSource", JSON.toJSONString(Arrays.asList(
                            obj("_id", "s1", "label", "满意"), obj("_id", "s2", "label", "不满意")))))));
            templates.put("t3", check);
            // A sheet of it at the customer's boiler room, waiting to be assigned.
            JSONObject sheet = obj("_id", "ws0", "accountId", "demo", "sheetNo", "GD000000", "title", "Boiler inspection",
                    "templateId", "t3", "templateName", "巡检", "createUser", "u1001", "createTime", System.currentTimeMillis(),
                    "remark", "", "contactName", "", "contactMobile", "", "fields", new JSONObject(),
                    "attentionList", new JSONArray(),
                    "approvalState", 0, "state", 0, "currentUser", "", "currentUserName", "", "addressType", 0, "planArriveTime", 0L,
                    "addressData", obj("locationName", "Boiler room, 8 Harbour Road", "latitude", "31.2304", "longitude", "121.4737"));
            sheets.put("ws0", sheet);
        }
    }

    private static final Map<Data, Store> STORES = new WeakHashMap<>();

    private WorkSheetHandlers() {
    }

    static synchronized Store store(Data data) {
        return STORES.computeIfAbsent(data, d -> new Store());
    }

    static void register(StandIn s) {
        s.method("Init", WorkSheetHandlers::init);
        s.method("CreateSheet", WorkSheetHandlers::create);
        s.method("UpdateSheet", WorkSheetHandlers::update);
        s.method("QueryAppSheetHome", WorkSheetHandlers::home);
        s.method("QueryAppSheetHomeList", WorkSheetHandlers::homeList);
        s.method("QueryAppSheetAllList", WorkSheetHandlers::allList);
        s.method("QueryAppSheetWorkTable", WorkSheetHandlers::workTable);
        s.method("QueryPendingSheet", WorkSheetHandlers::pending);
        s.method("QuerySheetInfo", WorkSheetHandlers::info);
        s.method("AcceptSheet", c -> take(c, 3, "AcceptSheet", c.params.getBooleanValue("IS_URGENT")));
        s.method("GetSheet", c -> take(c, 3, "GetSheet", c.params.getBooleanValue("Lj")));
        s.method("RefuseSheet", c -> move(c, new int[]{2}, 0, "拒单", "DESCRIPTION"));
        s.method("StartSheet", c -> startedAt(c, move(c, new int[]{3}, 4, "开始处理", "LocationName")));
        s.method("OverSheet", c -> move(c, new int[]{4}, 5, "完成", "CONTENT"));
        s.method("CloseSheet", c -> move(c, new int[]{0, 1, 2, 3, 4, 5, 9}, 6, "关闭", "Reason"));
        s.method("DisableSheet", c -> move(c, new int[]{0, 1, 2, 3, 4, 9}, 7, "作废", "FORBIDDEN_NOTE"));
        s.method("PauseWorkSheet", c -> move(c, new int[]{3, 4}, 9, "暂停", "Reason"));
        s.method("RenewWorkSheet", c -> move(c, new int[]{9}, 4, "恢复", null));
        s.method("AppointSheet", c -> assign(c, "指派", "SHEET_ID"));
        s.method("ReAppointSheet", c -> assign(c, "改派", "DEAL_USER_PROPERTY"));
        s.method("TransferSheet", c -> assign(c, "转派", "TARGET_NAME"));
        s.method("ReopenSheet", c -> assign(c, "重启", "CurrentUser", "RECEIVERS"));
        s.method("UrgeSheet", c -> note(c, 0, "催单", "Reason"));
        s.method("DiscussSheet", c -> note(c, 16, "评论", "Message"));
        s.method("send_replenish_msg", c -> note(c, 0, "补充信息", null));
        s.method("add_attention", WorkSheetHandlers::attention);
        s.method("DeleteDiscussSheet", WorkSheetHandlers::deleteComment);
        // The appoint picker reads this answer's top level: the engineers, the service teams and
        // whether sheets may go to the pool.
        s.method("QueryAppointMapInfo", c -> obj("Succeed", "true", "Tip", "", "canGetSheet", true,
                "engineerIds", new JSONArray(new ArrayList<>(c.data().members.keySet())), "serviceTeamList", new JSONArray()));
        s.method("relocation", WorkSheetHandlers::relocate);
        s.method("auto_create_approval", c -> approval(c, 1));
        s.method("OutboundCall", c -> c.str("PHONE").isEmpty() ? StandIn.fail("", "没有可拨打的号码") : StandIn.ok(""));
        s.method("ReSendSheetSms", WorkSheetHandlers::resendSms);
        s.method("ChangeAddress", c -> obj("Succeed", "true", "Tip", "", "addressType", 0,
                "addressData", obj("locationName", c.str("Address"), "latitude", "", "longitude", "")));
        s.method("Request3rdWorkSheetInterface", c -> StandIn.fail("", "未接入第三方系统"));
        s.method("DeleteSheet", WorkSheetHandlers::delete);
        s.method("archive", c -> flag(c, "archived"));
        s.method("Pass", c -> approval(c, 2));
        s.method("Back", c -> approval(c, 3));
        s.method("Retract", c -> approval(c, 0));
        s.method("ReceiptOverSheet", WorkSheetHandlers::receipt);
        s.method("ReceiptOverSheetStorage", WorkSheetHandlers::receipt);
        s.method("UpdateSheetReceipt", WorkSheetHandlers::updateReceipt);
        s.method("QuerySheetReceiptList", WorkSheetHandlers::receiptList);
        s.method("QuerySheetReceipt", WorkSheetHandlers::receiptOne);
        s.method("QueryInventoryByReceipt", c -> {
            Store st = store(c.data());
            synchronized (st) {
                return obj("Succeed", "true", "Tip", "", "list",
                        new JSONArray(new ArrayList<>(st.stock.getOrDefault(c.str("User"), new ArrayList<>()))));
            }
        });
        s.method("BalanceSheet", WorkSheetHandlers::balance);
        s.method("QueryWorkBalance", c -> StandIn.ok(obj("balanceFields", templateOf(c, "balanceFields", new JSONArray()),
                "balanceFieldsOrder", templateOf(c, "balanceFieldsOrder", new JSONArray(Arrays.asList("balanceRemark"))),
                "balanceFieldData", obj("balanceRemark", obj("isNeed", true, "isShow", true, "fieldTip", "")))));
        s.method("QueryAppBalanceInfo", WorkSheetHandlers::balanceInfo);
        s.method("CallVisitSheet", WorkSheetHandlers::visit);
        s.method("QuerySheetVisitList", WorkSheetHandlers::visitList);
        s.method("QuerySheetClassAndLevel", c -> StandIn.ok(obj("configList", new JSONArray(Arrays.asList(
                obj("_id", "v1", "name", "满意"), obj("_id", "v2", "name", "不满意"))),
                "visitFields", templateOf(c, "visitFields", new JSONArray()), "visitFieldData", new JSONObject())));
        s.method("get_visit_link", c -> StandIn.ok(obj("sheet_visit_url", "https://visit.example/v/" + c.str("ih"))));
        s.method("QueryWorkSheetRouteTree", c -> StandIn.ok(obj("list", new JSONArray(), "faqi_nodes", new JSONArray(),
                "routeObj", new JSONObject(), "engineerList", new JSONArray(new ArrayList<>(c.data().members.keySet())),
                "serviceTeamMap", new JSONObject())));
        s.method("GetAutoAppointAssignee", c -> StandIn.ok(obj("assignee", "", "attentionList", new JSONArray(),
                "attention_TeamMap", new JSONObject(), "currentType", 0, "serviceTeamName", "", "resignedTip", "")));
        s.method("QueryTagRelationData", c -> StandIn.ok(obj("contactList", new JSONArray(), "productList", new JSONArray(),
                "tagInfo", new JSONObject(), "tagExtMap", new JSONObject())));
        s.method("QuerySheetSms", WorkSheetHandlers::smsList);
        s.method("QuerySheetApprovalListForApp", WorkSheetHandlers::approvals);
        s.method("query_worksheet_approval_sheet", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONObject sheet = sheet(c);
                return sheet == null ? StandIn.fail("404", "") : StandIn.ok(obj("list",
                        new JSONArray(new ArrayList<>(st.approvalRecords.getOrDefault(sheet.getString("_id"), new ArrayList<>())))));
            }
        });
        // The company's service items that a receipt may bill (the search text comes under CLASS_ID,
        // the class chosen under ENT_NAME).
        s.method("GetServiceItem", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject item : Arrays.asList(obj("_id", "sv1", "name", "清洁", "price", 50.0, "minNum", 1, "classId", "c11"),
                    obj("_id", "sv2", "name", "校准", "price", 80.0, "minNum", 1, "classId", "c2"))) {
                if (item.getString("name").contains(c.str("CLASS_ID"))
                        && (c.str("ENT_NAME").isEmpty() || c.str("ENT_NAME").equals(item.getString("classId")))) {
                    list.add(item);
                }
            }
            return obj("Succeed", "true", "Tip", "", "list", list);
        });
        s.method("GetServiceItemClassTree", c -> StandIn.ok(obj("nodes", new JSONArray(Arrays.asList(
                obj("_id", "c1", "name", "保养", "subClassList", new JSONArray(Arrays.asList("c11")),
                        "children", new JSONArray(Arrays.asList(obj("_id", "c11", "name", "清洁作业", "children", new JSONArray())))),
                obj("_id", "c2", "name", "校准作业", "children", new JSONArray()))))));
        s.method("new_search_user", WorkSheetHandlers::users);
        s.method("search_engineer_and_team", WorkSheetHandlers::users);
        s.method("get_delegate_info", c -> StandIn.ok(obj("engineerInfo", delegate(c))));
        s.method("QueryDelegateEngineerList", c -> StandIn.ok(obj("engineerList",
                new JSONArray(new ArrayList<>(c.data().members.keySet())))));
        s.method("StartDelegate", WorkSheetHandlers::startDelegate);
        s.method("CancelDelegate", c -> {
            synchronized (store(c.data())) {
                idle(delegate(c));
            }
            return StandIn.ok("");
        });
    }

    // ----- helpers -----


    private static String name(StandIn.Call c, String userId) {
        JSONObject m = c.data().members.get(userId);
        return m == null ? "" : m.getString("displayname");
    }

    /** The sheet the request is about: the first request value (or list item) that is a stored sheet id. */
    private static JSONObject sheet(StandIn.Call c) {
        Store st = store(c.data());
        for (Object v : c.params.values()) {
            for (Object one : v instanceof List ? (List<?>) v : Arrays.asList(v)) {
                if (one instanceof String && st.sheets.containsKey(one)) {
                    return st.sheets.get(one);
                }
            }
        }
        return null;
    }

    /** The setting of the template of the sheet the request names, or the default. */
    private static Object templateOf(StandIn.Call c, String key, Object otherwise) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            JSONObject t = sheet == null ? null : st.templates.get(sheet.getString("templateId"));
            return t == null || !t.containsKey(key) ? otherwise : t.get(key);
        }
    }

    /** The first value under the keys (a string or a list) that is a member id, else "". */
    private static String member(StandIn.Call c, String... keys) {
        for (String key : keys) {
            Object v = c.params.get(key);
            List<Object> values = v instanceof List ? new ArrayList<>((List<?>) v) : Arrays.asList(v);
            for (Object one : values) {
                if (one instanceof String && c.data().members.containsKey(one)) {
                    return (String) one;
                }
            }
        }
        return "";
    }

    private static void process(StandIn.Call c, JSONObject sheet, int state, String title, String content) {
        Store st = store(c.data());
        String user = c.str("User");
        JSONObject row = obj("_id", "p" + (st.next++), "sheetId", sheet.getString("_id"), "title", title,
                "content", content == null ? "" : content, "createUser", user, "createUserName", name(c, user),
                "createTime", System.currentTimeMillis(), "currentUser", sheet.getString("currentUser"),
                "state", state, "fileList", new JSONArray(), "attentionList", new JSONArray());
        st.processes.computeIfAbsent(sheet.getString("_id"), k -> new ArrayList<>()).add(row);
        sheet.put("updateTime", System.currentTimeMillis());
    }

    private static JSONObject setUser(StandIn.Call c, JSONObject sheet, String userId) {
        sheet.put("currentUser", userId);
        sheet.put("currentUserName", name(c, userId));
        return sheet;
    }

    private static boolean in(int state, int[] states) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    // ----- create and lists -----

    static Object init(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            return StandIn.ok(obj("list", new JSONArray(new ArrayList<>(st.templates.values())),
                    "tagInfo", new JSONObject(), "contactList", new JSONArray(), "productList", new JSONArray(),
                    "levelList", new JSONArray(), "tagExtMap", new JSONObject(), "contactMap", new JSONObject(),
                    "productMap", new JSONObject(), "templateClassList", new JSONArray(),
                    "externalRouteConfig", "{\"channel\":\"\"}"));
        }
    }

    static Object create(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject template = st.templates.get(c.str("TEMPLATE_ID"));
            if (template == null) {
                return StandIn.fail("405", "");
            }
            if (c.str("Title").trim().isEmpty()) {
                return StandIn.fail("", "请填写标题");
            }
            String user = c.str("User");
            String id = "ws" + (st.next++);
            JSONObject sheet = obj("_id", id, "accountId", c.str("Account"),
                    "sheetNo", String.format("GD%06d", st.sheets.size() + 1), "title", c.str("Title"),
                    "templateId", template.getString("_id"), "templateName", template.getString("templateName"),
                    "createUser", user, "createTime", System.currentTimeMillis(), "remark", c.str("Remark"),
                    "contactName", c.str("CONTACT_NAME"), "contactMobile", c.str("CONTACT_MOBILE"),
                    "fields", c.params.get("Fields") == null ? new JSONObject() : c.params.get("Fields"),
                    "attentionList", new JSONArray(), "approvalState", 0);
            sheet.put("addressData", c.params.get("ADDRESS_DATA") instanceof Map ? c.params.get("ADDRESS_DATA") : new JSONObject());
            sheet.put("addressType", c.params.getIntValue("LOCATION_TYPE"));
            sheet.put("addressDetail", c.str("ADDRESS_DETAIL"));
            sheet.put("planArriveTime", c.params.getLongValue("PLAN_ARRIVE_TIME"));
            sheet.put("levelId", c.str("LEVEL_ID"));
            Object attend = c.params.get("ATTEND_LIST");
            if (attend instanceof List) {
                sheet.put("attentionList", new JSONArray(new ArrayList<>((List<?>) attend)));
            }
            String assignee = member(c, "ASSIGNEE");
            setUser(c, sheet, assignee);
            sheet.put("state", assignee.isEmpty() ? 0 : 2);
            st.sheets.put(id, sheet);
            if (!c.str("CONTACT_MOBILE").isEmpty()) {
                // The customer is told by text message; the stand-in reaches no phone network, so
                // the message is recorded as not delivered (the client offers to resend it).
                st.sms.computeIfAbsent(id, k -> new ArrayList<>()).add(obj("_id", "sms" + (st.next++), "accountId", c.str("Account"),
                        "mobile", c.str("CONTACT_MOBILE"), "msg", "工单" + sheet.getString("sheetNo") + "已受理：" + c.str("Title"),
                        "linkId", id, "sendTimes", 1, "success", false, "createTime", System.currentTimeMillis()));
            }
            process(c, sheet, 0, "创建工单", c.str("Title"));
            return StandIn.ok(obj("id", id, "resignedTip", ""));
        }
    }

    static Object update(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = st.sheets.get(c.str("WORKSHEET_ID"));
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            if (!c.str("Title").isEmpty()) {
                sheet.put("title", c.str("Title"));
            }
            if (c.params.get("Fields") != null) {
                sheet.put("fields", c.params.get("Fields"));
            }
            if (c.params.get("ADDRESS_DATA") instanceof Map) {
                sheet.put("addressData", c.params.get("ADDRESS_DATA"));
                sheet.put("addressType", c.params.getIntValue("LOCATION_TYPE"));
            }
            if (c.params.containsKey("ADDRESS_DETAIL")) {
                sheet.put("addressDetail", c.str("ADDRESS_DETAIL"));
            }
            if (c.params.containsKey("PLAN_ARRIVE_TIME")) {
                sheet.put("planArriveTime", c.params.getLongValue("PLAN_ARRIVE_TIME"));
            }
            process(c, sheet, 19, "编辑", "");
            return StandIn.ok(obj("id", sheet.getString("_id")));
        }
    }

    /** Sheets of one list: 1 overdue (past the plan-arrive time, not done), 2 mine, 3 the pool, else all. */
    private static List<JSONObject> select(StandIn.Call c, int type) {
        Store st = store(c.data());
        String user = c.str("User");
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject s : st.sheets.values()) {
            int state = s.getIntValue("state");
            boolean mine = user.equals(s.getString("createUser")) || user.equals(s.getString("currentUser"))
                    || s.getJSONArray("attentionList").contains(user);
            long plan = s.getLongValue("planArriveTime");
            boolean overdue = plan > 0 && plan < now && state < 5;
            s.put("isSlaOverTime", overdue ? 1 : 0);
            s.put("canGet", state == 1);
            if ((type == 1 && overdue) || (type == 2 && mine) || (type == 3 && state == 1) || type == 0) {
                out.add(s);
            }
        }
        java.util.Collections.reverse(out);
        return out;
    }

    /** One page of the list; the app counts PageNum from 0. */
    private static List<JSONObject> page(StandIn.Call c, List<JSONObject> all) {
        int size = c.params.getIntValue("PageSize");
        int num = Math.max(0, c.params.getIntValue("PageNum"));
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), num * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static Object home(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String user = c.str("User");
            String key = c.str("SEARCH_KEY");
            List<JSONObject> pendingList = new ArrayList<>();
            for (JSONObject s : select(c, 2)) {
                if (user.equals(s.getString("currentUser")) && in(s.getIntValue("state"), new int[]{0, 2, 3, 4, 9})
                        && (s.getString("title").contains(key) || s.getString("sheetNo").contains(key))) {
                    pendingList.add(s);
                }
            }
            return StandIn.ok(obj("pendingList", new JSONArray(new ArrayList<>(pendingList)),
                    "overtimeNum", select(c, 1).size(), "poolNum", select(c, 3).size(),
                    // the user's work-order roles: alice and bob 工程师 and 工单管理员, the others 工程师
                    "roleTypeList", new JSONArray(Arrays.asList("alice", "bob").contains(c.data().loginName(user))
                            ? Arrays.asList(0, 1) : Arrays.asList(0)),
                    "delegateMap", obj("isEngineer", true, "engineerInfo", delegate(c))));
        }
    }

    static Object homeList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            List<JSONObject> all = select(c, c.params.getIntValue("SHEET_TYPE"));
            if (c.params.getIntValue("SHEET_CATEGORY") > 0) {
                // The pool on the map (a search distance is sent): only sheets with a place.
                all.removeIf(s -> s.getJSONObject("addressData").getString("latitude") == null);
            }
            JSONObject o = StandIn.ok(obj("list", new JSONArray(new ArrayList<>(page(c, all))),
                    "totalNum", String.valueOf(all.size()), "templateMap", new JSONObject(new LinkedHashMap<String, Object>(st.templates)),
                    "templateClassList", new JSONArray(), "fieldData", new JSONObject()));
            o.put("ActionID", c.str("ActionID"));
            return o;
        }
    }

    /**
     * All sheets, filtered by the states chosen (SHEET_STATUS_LIST), the search text (sent under
     * MEMBER_ID) and the responsible person (sent under SHEET_ID).
     */
    static Object allList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray states = c.params.getJSONArray("SHEET_STATUS_LIST");
            String text = c.str("MEMBER_ID");
            String assignee = c.str("SHEET_ID");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject s : select(c, 0)) {
                if ((states == null || states.isEmpty() || states.contains(s.getIntValue("state")))
                        && s.getString("title").contains(text) && (assignee.isEmpty() || assignee.equals(s.getString("currentUser")))) {
                    all.add(s);
                }
            }
            return StandIn.ok(obj("list", new JSONArray(new ArrayList<>(page(c, all))),
                    "templateMap", new JSONObject(new LinkedHashMap<String, Object>(st.templates)), "levelMap", new JSONObject(),
                    "callVisitLevelMap", new JSONObject(), "templateClassList", new JSONArray(), "totalNum", all.size()));
        }
    }

    /** The dashboard: the user's sheets counted per tile, and all sheets per state (s0..s7) for the bar chart. */
    static Object workTable(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String user = c.str("User");
            int[] mine = new int[10];
            int[] all = new int[10];
            int created = 0;
            int assigned = 0;
            int attending = 0;
            int applied = 0;
            int toApprove = 0;
            for (JSONObject s : select(c, 0)) {
                int state = s.getIntValue("state");
                all[state]++;
                if (user.equals(s.getString("currentUser")) || state == 0) {
                    mine[state]++;
                }
                created += user.equals(s.getString("createUser")) ? 1 : 0;
                assigned += user.equals(s.getString("currentUser")) ? 1 : 0;
                attending += s.getJSONArray("attentionList").contains(user) ? 1 : 0;
                applied += user.equals(s.getString("createUser")) && s.getIntValue("approvalState") != 0 ? 1 : 0;
                toApprove += !user.equals(s.getString("createUser")) && s.getIntValue("approvalState") == 1 ? 1 : 0;
            }
            JSONObject chart = new JSONObject(true);
            for (int i = 0; i <= 7; i++) {
                chart.put("s" + i, all[i]);
            }
            return StandIn.ok(obj("tab", c.params.getIntValue("State"), "isAdmin", c.data().isAdmin(user),
                    "pendingMap", obj("waitAppointNum", mine[0], "waitAcceptNum", mine[2], "alreadyAcceptNum", mine[3], "handingNum", mine[4]),
                    "myMap", obj("createNum", created, "assigneeNum", assigned, "attentionNum", attending),
                    "finishMap", obj("todayNum", mine[5] + mine[6], "currentMonNum", mine[5] + mine[6], "lastMonNum", 0),
                    "approvalMap", obj("applyNum", applied, "pendingNum", toApprove), "chartMap", chart));
        }
    }

    static Object pending(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : select(c, 2)) {
                if (c.str("User").equals(s.getString("currentUser")) && in(s.getIntValue("state"), new int[]{2, 3, 4})) {
                    out.add(s);
                }
            }
            return StandIn.ok(obj("list", new JSONArray(new ArrayList<>(out))));
        }
    }

    // ----- the detail -----

    /** The actions the user may take on the sheet now, as the detail's bottom bar shows them. */
    private static JSONObject buttons(StandIn.Call c, JSONObject sheet) {
        String user = c.str("User");
        int state = sheet.getIntValue("state");
        boolean current = user.equals(sheet.getString("currentUser"));
        boolean creator = user.equals(sheet.getString("createUser"));
        boolean receipt = !store(c.data()).receipts.getOrDefault(sheet.getString("_id"), new ArrayList<>()).isEmpty();
        JSONObject b = new JSONObject(true);
        switch (state) {
            case 0:
                b.put("appoint", "指派");
                b.put("editor", "编辑");
                break;
            case 1:
                b.put("get", "抢单");
                b.put("appoint", "指派");
                break;
            case 2:
                if (current) {
                    b.put("accept", "接单");
                    b.put("refuse", "拒单");
                    b.put("transfer", "转派");
                    b.put("replenish", "补充信息");
                } else {
                    b.put("accept", "接单");
                    b.put("reAppoint", "改派");
                }
                if (creator && !current) {
                    b.put("urge", "催单");
                }
                break;
            case 3:
                if (current) {
                    b.put("start", "开始");
                    b.put("transfer", "转派");
                }
                break;
            case 4:
                if (current) {
                    b.put("over", "完成");
                    b.put("receiptOver", "回执");
                    b.put("pause", "暂停");
                }
                break;
            case 9:
                if (current) {
                    b.put("renew", "恢复");
                }
                break;
            case 5:
                b.put(receipt ? "receiptEdit" : "receiptOver", receipt ? "编辑回执" : "回执");
                b.put("visit", "回访");
                b.put("visit_link", "回访链接");
                b.put("balance", "结算");
                b.put("closeSheet", "关闭");
                b.put("reopen", "重启");
                break;
            case 6:
                b.put("reopen", "重启");
                b.put("archive", "归档");
                b.put("delete", "删除");
                break;
            default:
                b.put("delete", "删除");
        }
        if (state < 5 && state != 7) {
            b.put("closeSheet", "关闭");
            b.put("disable", "作废");
        }
        // Approval: the creator applies and may retract while it waits; any other user passes or sends back.
        if (sheet.getIntValue("approvalState") == 1) {
            b.put(creator ? "retract" : "pass", creator ? "撤回" : "通过");
            if (!creator) {
                b.put("back", "退回");
            }
        } else if (creator && state < 5) {
            b.put("approval", "申请审批");
        }
        b.put("discuss", "评论");
        b.put("attention", "协同人");
        return b;
    }

    static Object info(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = st.sheets.get(c.str("SHEET_NO"));
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            return StandIn.ok(obj("buttons", buttons(c, sheet), "sheetInfo", sheet,
                    "templateInfo", st.templates.get(sheet.getString("templateId")),
                    "tagInfo", new JSONObject(), "productInfo", new JSONObject(), "contactList", new JSONArray(),
                    "engineerList", new JSONArray(new ArrayList<>(c.data().members.keySet())),
                    "serviceTeamMap", new JSONObject(),
                    "processList", new JSONArray(new ArrayList<>(st.processes.getOrDefault(sheet.getString("_id"), new ArrayList<>()))),
                    "productList", new JSONArray(), "levelList", new JSONArray(), "editRange", sheet.getIntValue("state") == 0 ? 1 : 0,
                    "canUpdateField", new JSONArray(), "callVisitList", new JSONArray(), "tagExtMap", new JSONObject(),
                    "isHidePhone", false, "needHidePhone", false, "canOutboundCall", true, "outboundCallType", 3,
                    "outboundCallBlockTip", "", "is_auto_approval", true, "approval_templateid", "af1",
                    "copyAndCreate", true, "updateTime", sheet.getLongValue("updateTime"), "fieldValue", sheet.get("fields")));
        }
    }

    // ----- actions -----

    /**
     * Accept or grab: a sheet in the pool, pending assignment or pending this user's acceptance is
     * taken at once; one pending another engineer's acceptance is refused with 410 unless forced.
     */
    static Object take(StandIn.Call c, int to, String what, boolean force) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            String user = c.str("User");
            int state = sheet.getIntValue("state");
            if (!in(state, new int[]{0, 1, 2})) {
                return StandIn.fail("406", "");
            }
            String other = sheet.getString("currentUser");
            if (state == 2 && !user.equals(other) && !force) {
                return StandIn.fail("410", "该工单正等待" + name(c, other) + "接单，是否继续接单？");
            }
            setUser(c, sheet, user);
            sheet.put("acceptUser", user);
            sheet.put("confirmAcceptTime", System.currentTimeMillis());
            sheet.put("state", to);
            process(c, sheet, 3, "GetSheet".equals(what) ? "抢单" : "接单", "");
            return StandIn.ok("");
        }
    }

    /** Moves a sheet the user handles from one of the states to another. */
    static Object move(StandIn.Call c, int[] from, int to, String title, String contentKey) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            if (!in(sheet.getIntValue("state"), from)) {
                return StandIn.fail("406", "");
            }
            sheet.put("state", to);
            if (to == 0) {
                setUser(c, sheet, "");
                sheet.put("refuseTimes", sheet.getIntValue("refuseTimes") + 1);
            } else if (to == 5) {
                sheet.put("finishUser", c.str("User"));
                sheet.put("finishTime", System.currentTimeMillis());
            } else if (to == 6) {
                sheet.put("closeUser", c.str("User"));
                sheet.put("closeTime", System.currentTimeMillis());
            } else if (to == 7) {
                sheet.put("disableUser", c.str("User"));
                sheet.put("disableTime", System.currentTimeMillis());
            }
            process(c, sheet, to == 4 ? 6 : to == 5 ? 8 : to, title, contentKey == null ? "" : c.str(contentKey));
            return StandIn.ok("");
        }
    }

    /** Puts the place a start was made at on its row (longitude and latitude come under SHEET_ID and SHEET_NAME). */
    static Object startedAt(StandIn.Call c, Object answer) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet != null && "true".equals(((JSONObject) answer).getString("Succeed"))) {
                List<JSONObject> rows = st.processes.get(sheet.getString("_id"));
                rows.get(rows.size() - 1).put("addressMap", obj("locationName", c.str("LocationName"),
                        "longitude", c.str("SHEET_ID"), "latitude", c.str("SHEET_NAME")));
            }
            return answer;
        }
    }

    /**
     * Assign, reassign, transfer, reopen: the sheet goes to the engineer named, pending acceptance;
     * an assignment of Type 0 puts it in the pool.
     */
    static Object assign(StandIn.Call c, String title, String... keys) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            int state = sheet.getIntValue("state");
            boolean reopen = "重启".equals(title);
            if (reopen ? !in(state, new int[]{5, 6}) : !in(state, new int[]{0, 1, 2, 3, 4})) {
                return StandIn.fail("406", "");
            }
            boolean pool = "指派".equals(title) && c.params.getIntValue("Type") == 0;
            String assignee = pool ? "" : member(c, keys);
            if (assignee.isEmpty() && !reopen && !pool) {
                return StandIn.fail("", "请选择工单负责人");
            }
            if (assignee.equals(sheet.getString("currentUser")) && state == 2) {
                return StandIn.fail("407", "");
            }
            setUser(c, sheet, assignee);
            sheet.put("state", pool ? 1 : assignee.isEmpty() ? 0 : 2);
            if (reopen) {
                sheet.put("reopenTimes", sheet.getIntValue("reopenTimes") + 1);
                sheet.put("lastReopenTime", System.currentTimeMillis());
            }
            process(c, sheet, 2, title, name(c, assignee));
            return StandIn.ok(obj("resignedTip", ""));
        }
    }

    static Object note(StandIn.Call c, int state, String title, String contentKey) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            process(c, sheet, state, title, contentKey == null ? "" : c.str(contentKey));
            return StandIn.ok("");
        }
    }

    /** GetVirtualNumber for a sheet (its id under FLAG); CRM's handler of the same method hands these on here. */
    static Object virtualNumber(StandIn.Call c) {
        JSONObject sheet = sheet(c);
        return sheet == null ? StandIn.fail("404", "") : StandIn.ok(obj("virtualNumber", sheet.getString("contactMobile")));
    }

    /** The sheet's text messages (its id under PHONE); SMS_FLAG hides the middle of the numbers. */
    static Object smsList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            JSONArray list = new JSONArray();
            for (JSONObject m : sheet == null ? new ArrayList<JSONObject>() : st.sms.getOrDefault(sheet.getString("_id"), new ArrayList<>())) {
                JSONObject one = JSON.parseObject(m.toJSONString());
                String mobile = one.getString("mobile");
                if (c.params.getBooleanValue("SMS_FLAG") && mobile.length() > 7) {
                    one.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                }
                list.add(one);
            }
            return StandIn.ok(obj("list", list));
        }
    }

    /** Sends a message again (its id under ID): one more try, still without a phone network. */
    static Object resendSms(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            for (List<JSONObject> list : st.sms.values()) {
                for (JSONObject m : list) {
                    if (m.getString("_id").equals(c.str("ID"))) {
                        m.put("sendTimes", m.getIntValue("sendTimes") + 1);
                        return StandIn.ok("");
                    }
                }
            }
            return StandIn.fail("404", "");
        }
    }

    static Object attention(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            Object ids = c.params.get("kh");
            sheet.put("attentionList", ids instanceof List ? new JSONArray(new ArrayList<>((List<?>) ids)) : new JSONArray());
            process(c, sheet, 0, "协同人", "");
            return StandIn.ok("");
        }
    }

    /** Deletes one comment row: the request value that is a process row id. */
    static Object deleteComment(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            for (List<JSONObject> rows : st.processes.values()) {
                for (JSONObject row : rows) {
                    if (c.params.containsValue(row.getString("_id")) && row.getIntValue("state") == 16) {
                        rows.remove(row);
                        return StandIn.ok("");
                    }
                }
            }
            return StandIn.fail("404", "");
        }
    }

    /** Moves the location of a start/finish row (or of the sheet) to the one sent. */
    static Object relocate(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject where = obj("locationName", c.str("LocationName"), "longitude", c.str("LONGITUDE"),
                    "latitude", c.str("LATITUDE"));
            for (List<JSONObject> rows : st.processes.values()) {
                for (JSONObject row : rows) {
                    if (c.params.containsValue(row.getString("_id"))) {
                        row.put("addressMap", where);
                        return StandIn.ok("");
                    }
                }
            }
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            sheet.put("addressData", where);
            return StandIn.ok("");
        }
    }

    static Object delete(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            if (!in(sheet.getIntValue("state"), new int[]{6, 7})) {
                return StandIn.fail("406", "");
            }
            st.sheets.remove(sheet.getString("_id"));
            return StandIn.ok("");
        }
    }

    static Object flag(StandIn.Call c, String key) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            sheet.put(key, true);
            return StandIn.ok("");
        }
    }

    /** Pass (2), back (3), retract (0) set the sheet's approval state. */
    static Object approval(StandIn.Call c, int to) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            sheet.put("approvalState", to);
            process(c, sheet, 0, to == 1 ? "提交审批" : to == 2 ? "审批通过" : to == 3 ? "审批退回" : "撤回审批", "");
            // The sheet's approval records: 0 waiting, 2 returned, 3 closed (passed), 4 withdrawn.
            List<JSONObject> records = st.approvalRecords.computeIfAbsent(sheet.getString("_id"), k -> new ArrayList<>());
            String user = c.str("User");
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            if (to == 1) {
                records.add(obj("_id", "ap" + (st.next++), "sheetNo", sheet.getString("sheetNo"), "state", 0, "close_state", 0,
                        "createUser", user, "createTime", now, "applyUserName", name(c, user),
                        "createMember", obj("userid", user, "displayname", name(c, user))));
            } else if (!records.isEmpty()) {
                JSONObject last = records.get(records.size() - 1);
                last.put("state", to == 2 ? 3 : to == 3 ? 2 : 4);
                last.put("lastApprovalUser", user);
                last.put("lastApprovalTime", now);
            }
            return StandIn.ok("");
        }
    }

    /** The sheets sent for approval: approval state 0 while one waits, 1 once passed or sent back (filter "State"). */
    static Object approvals(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray list = new JSONArray();
            for (JSONObject s : select(c, 0)) {
                int approval = s.getIntValue("approvalState");
                String want = c.str("State");
                if (approval != 0 && (want.isEmpty() || want.equals(approval == 1 ? "0" : "1"))) {
                    list.add(obj("_id", "a-" + s.getString("_id"), "sheetId", s.getString("_id"), "sheetNo", s.getString("sheetNo"),
                            "sheetState", s.getIntValue("state"), "title", s.getString("title"), "templateId", s.getString("templateId"),
                            "approvalState", approval == 1 ? 0 : 1, "createUser", s.getString("createUser"),
                            "createTime", s.getLongValue("createTime")));
                }
            }
            return StandIn.ok(obj("list", list, "totalNum", list.size()));
        }
    }

    // ----- receipts, settlement, visits -----

    /** A receipt ends the work: the sheet is completed (from accepted, in progress or completed). */
    static Object receipt(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            if (!in(sheet.getIntValue("state"), new int[]{3, 4, 5})) {
                return StandIn.fail("406", "");
            }
            JSONObject r = shape(new JSONObject(true), c);
            r.put("_id", "r" + (st.next++));
            r.put("sheetId", sheet.getString("_id"));
            r.put("createUser", c.str("User"));
            r.put("createUserName", name(c, c.str("User")));
            r.put("createTime", System.currentTimeMillis());
            st.receipts.computeIfAbsent(sheet.getString("_id"), k -> new ArrayList<>()).add(r);
            if (!sheet.containsKey("receiptList")) {
                sheet.put("receiptList", new JSONArray());
            }
            sheet.getJSONArray("receiptList").add(r.getString("_id"));
            sheet.put("state", 5);
            sheet.put("receiptUser", c.str("User"));
            sheet.put("receiptTime", System.currentTimeMillis());
            process(c, sheet, 7, "回执", c.str("Remark"));
            return StandIn.ok(obj("id", r.getString("_id")));
        }
    }

    /** The receipt as the client reads it back, from the request keys the receipt screen sends. */
    private static JSONObject shape(JSONObject r, StandIn.Call c) {
        String[][] keys = {{"remark", "Remark"}, {"sign", "SIGN"}, {"partList", "PART_LIST"}, {"partCost", "PART_TOTAL"},
                {"serviceList", "SERVICE_LIST"}, {"serviceCost", "SERVICE_TOTAL"}, {"recyclePartList", "RECYCLE_LIST"},
                {"otherFeesList", "OTHER_COST_LIST"}, {"totalCost", "TOTAL"}, {"fields", "Fields"}, {"atList", "AT_LIST"}};
        for (String[] k : keys) {
            if (c.params.containsKey(k[1])) {
                r.put(k[0], c.params.get(k[1]));
            }
        }
        return r;
    }

    /**
     * The receipt named by RECEIPT_ID; else, for a completed sheet (the detail's "edit receipt" sends
     * only the sheet), the sheet's latest one. A sheet still being worked on gets a new receipt: none.
     */
    private static JSONObject findReceipt(Store st, StandIn.Call c) {
        for (List<JSONObject> list : st.receipts.values()) {
            for (JSONObject r : list) {
                if (r.getString("_id").equals(c.str("RECEIPT_ID"))) {
                    return r;
                }
            }
        }
        JSONObject sheet = sheet(c);
        List<JSONObject> list = sheet == null || sheet.getIntValue("state") != 5 ? null : st.receipts.get(sheet.getString("_id"));
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The receipt form the sheet's template asks for: its own fields (hz_list), their order and settings. */
    private static JSONObject receiptForm(Store st, JSONObject sheet) {
        JSONObject t = sheet == null ? null : st.templates.get(sheet.getString("templateId"));
        return obj("hz_list", t == null || t.get("receiptFields") == null ? new JSONArray() : t.get("receiptFields"),
                "receiptFieldsOrder", t == null ? new JSONArray() : t.get("receiptFieldsOrder"),
                "receiptFieldData", t == null ? new JSONObject() : t.get("receiptFieldData"));
    }

    static Object updateReceipt(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject r = findReceipt(st, c);
            if (r == null) {
                return StandIn.fail("404", "");
            }
            String id = r.getString("_id");
            String sheetId = r.getString("sheetId");
            shape(r, c);
            r.put("_id", id);
            r.put("sheetId", sheetId);
            r.put("updateTime", System.currentTimeMillis());
            JSONObject sheet = st.sheets.get(sheetId);
            if (sheet != null) {
                process(c, sheet, 21, "编辑回执", "");
            }
            return StandIn.ok("");
        }
    }

    static Object receiptList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = st.sheets.get(c.str("SHEET_NO"));
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            List<JSONObject> list = st.receipts.getOrDefault(sheet.getString("_id"), new ArrayList<>());
            JSONObject form = receiptForm(st, sheet);
            // The list's total: the sum of its receipts' totals.
            double total = 0;
            for (JSONObject r : list) {
                total += r.getDoubleValue("totalCost");
            }
            return StandIn.ok(obj("receiptList", new JSONArray(new ArrayList<>(list)),
                    "receiptConfig", obj("receiptFields", form.get("hz_list"), "receiptFieldsOrder", form.get("receiptFieldsOrder"),
                            "receiptFieldData", form.get("receiptFieldData")),
                    "sheetInfoURL", "", "canEdit", sheet.getIntValue("state") == 5, "receiptTotal", String.valueOf(total)));
        }
    }

    static Object receiptOne(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject r = findReceipt(st, c);
            JSONObject info = r == null ? new JSONObject() : r;
            JSONObject answer = obj("canEdit", true, "paymentType", 0, "paymentMoney", 0,
                    "receiptNeedSoldProduct", true, "receiptNeedServiceItem", true,
                    "receiptNeedRecycledProduct", false, "receiptNeedOtherFees", true, "adminBalance", false,
                    "receiptInfo", info);
            answer.putAll(receiptForm(st, r == null ? sheet(c) : st.sheets.get(r.getString("sheetId"))));
            return StandIn.ok(answer);
        }
    }

    static Object balance(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            if (sheet.getIntValue("state") != 5) {
                return StandIn.fail("406", "");
            }
            st.balances.put(sheet.getString("_id"), obj("remark", c.str("BALANCE_REMARK"), "fields", c.params.get("Fields")));
            sheet.put("balanceUser", c.str("User"));
            sheet.put("balanceTime", System.currentTimeMillis());
            process(c, sheet, 0, "结算", c.str("BALANCE_REMARK"));
            return StandIn.ok("");
        }
    }

    static Object balanceInfo(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject b = st.balances.get(c.str("APP_BALANCE_ID"));
            JSONArray list = new JSONArray();
            if (b != null) {
                list.add(obj("fieldType", 1, "typeName", "text", "name", "备注", "content", b.getString("remark")));
            }
            return StandIn.ok(obj("list", list, "balanceFieldsOrder", new JSONArray()));
        }
    }

    static Object visit(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            if (sheet == null) {
                return StandIn.fail("404", "");
            }
            String user = c.str("User");
            JSONArray data = new JSONArray();
            for (Map.Entry<String, Object> e : c.params.entrySet()) {
                if (e.getKey().startsWith("VISIT_") || e.getKey().startsWith("CALL_VISIT")) {
                    data.add(obj("fieldType", 1, "typeName", "text", "name", e.getKey(), "content", String.valueOf(e.getValue()), "content2", ""));
                }
            }
            st.visits.computeIfAbsent(sheet.getString("_id"), k -> new ArrayList<>()).add(obj("callVisitTime",
                    System.currentTimeMillis(), "callVisitUser", user, "callVisitUserName", name(c, user), "callVisitList", data));
            sheet.put("callVisitUser", user);
            sheet.put("callVisitTime", System.currentTimeMillis());
            process(c, sheet, 0, "回访", "");
            return StandIn.ok("");
        }
    }

    static Object visitList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject sheet = sheet(c);
            List<JSONObject> list = sheet == null ? new ArrayList<>() : st.visits.getOrDefault(sheet.getString("_id"), new ArrayList<>());
            return StandIn.ok(obj("visitDataList", new JSONArray(new ArrayList<>(list))));
        }
    }

    // ----- people and delegation -----

    static Object users(StandIn.Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject m : c.data().members.values()) {
            list.add(obj("_id", m.getString("_id"), "name", m.getString("displayname"), "displayname", m.getString("displayname")));
        }
        return StandIn.ok(obj("list", list, "user_list", list, "team_list", new JSONArray()));
    }

    /** The calling engineer's delegation. */
    static JSONObject delegate(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            return st.delegates.computeIfAbsent(c.str("User"), k -> idle(new JSONObject(true)));
        }
    }

    /** No delegation: the home screen reads every one of these keys whenever delegateState is there. */
    static JSONObject idle(JSONObject d) {
        d.clear();
        d.putAll(obj("delegateState", 0, "delegateAcceptUser", "", "delegateBeginTime", 0L, "delegateEndTime", 0L,
                "delegateReason", "", "delegateSheetList", new JSONArray()));
        return d;
    }

    /** Hands the engineer's chosen sheets (DELEGATE_USERS) to the engineer DELEGATE_ID for the time given. */
    static Object startDelegate(StandIn.Call c) {
        String to = member(c, "DELEGATE_ID");
        if (to.isEmpty() || to.equals(c.str("User"))) {
            return StandIn.fail("", "请选择委托人");
        }
        Store st = store(c.data());
        synchronized (st) {
            Object ids = c.params.get("DELEGATE_USERS");
            JSONArray sheets = ids instanceof List ? new JSONArray(new ArrayList<>((List<?>) ids)) : new JSONArray();
            for (Object id : sheets) {
                JSONObject sheet = st.sheets.get(id);
                if (sheet != null && c.str("User").equals(sheet.getString("currentUser"))) {
                    setUser(c, sheet, to);
                    process(c, sheet, 2, "委托", name(c, to));
                }
            }
            JSONObject d = delegate(c);
            d.put("delegateState", 1);
            d.put("delegateAcceptUser", to);
            d.put("delegateBeginTime", c.params.getLongValue("BeginTime"));
            d.put("delegateEndTime", c.params.getLongValue("EndTime"));
            d.put("delegateReason", c.str("Reason"));
            d.put("delegateSheetList", sheets);
        }
        return StandIn.ok("");
    }
}
