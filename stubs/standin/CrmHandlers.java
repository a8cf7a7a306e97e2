package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Server stand-in part: CRM, contracts, projects and company info. Keeps the two CRM models
 * (customer "m1" with contacts, supplier "m2"), their clients ("tags") with follow-ups, comments,
 * follow-up plans and contacts, the company's info items and dictionary entries, and a few
 * projects. Lists page by cursor (the last row's _id) or by page number, newest first. A deleted
 * client answers Reason 402 (404 when it never was); a second client of the same name in a model
 * answers Reason 401 on update and a Tip on create. Contract and project reports are computed from
 * the stored rows (none are seeded, so they come back empty but well formed).
 */
public final class CrmHandlers {

    static final class Store {
        final Map<String, JSONObject> models = new LinkedHashMap<>();
        final Map<String, JSONObject> clients = new LinkedHashMap<>();
        final Map<String, JSONObject> follows = new LinkedHashMap<>();
        final Map<String, JSONObject> contacts = new LinkedHashMap<>();
        final Map<String, JSONObject> projects = new LinkedHashMap<>();
        final List<JSONObject> companyInfo = new ArrayList<>();
        final List<JSONObject> dictionary = new ArrayList<>();
        int next = 1;

        Store(Data data) {
            List<String> users = new ArrayList<>(data.members.keySet());
            models.put("m1", obj("_id", "m1", "accountId", Data.ACCOUNT, "typeName", "Customers", "classify", 1,
                    "classType", 1, "modelList", new JSONArray(new ArrayList<Object>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11))),
                    "updateAllList", new JSONArray(new ArrayList<Object>(users)), "updateSelfList", new JSONArray(), "state", 1));
            models.put("m2", obj("_id", "m2", "accountId", Data.ACCOUNT, "typeName", "Suppliers", "classify", 2,
                    "classType", 0, "modelList", new JSONArray(new ArrayList<Object>(Arrays.asList(2, 3, 6))),
                    "updateAllList", new JSONArray(new ArrayList<Object>(users)), "updateSelfList", new JSONArray(), "state", 1));
            companyInfo.add(obj("Business hours", "Mon-Fri 9:00-18:00"));
            dictionary.add(obj("_id", "d1", "accountID", Data.ACCOUNT, "type", 2, "name", Data.COMPANY,
                    "companyName", Data.COMPANY, "billName", "Tax no. 9100000000", "province", "Guangdong", "city", "Shenzhen",
                    "placeDesc", "1 Demo Road", "description", ""));
            dictionary.add(obj("_id", "d2", "accountID", Data.ACCOUNT, "type", 4, "name", "Head office",
                    "companyName", Data.COMPANY, "province", "Guangdong", "city", "Shenzhen", "placeDesc", "1 Demo Road",
                    "description", "Floor 3"));
            projects.put("p1", obj("_id", "p1", "projectID", "PRJ-001", "projectName", "Office network", "status", 1,
                    "typeId", "pt1", "typeName", "Installation", "ProjectManager", users.isEmpty() ? "" : users.get(0),
                    "admin", users.isEmpty() ? "" : users.get(0), "budget", 10000.0, "bx", 0.0, "baoXiaoKuan", 0.0,
                    "workTime", 0.0, "totalTime", 100.0, "createTime", System.currentTimeMillis(), "members",
                    new JSONArray(new ArrayList<Object>(users.subList(0, Math.min(1, users.size())))), "applicants", new JSONArray()));
            projects.put("p2", obj("_id", "p2", "projectID", "PRJ-002", "projectName", "Warehouse upgrade", "status", 2,
                    "typeId", "pt1", "typeName", "Installation", "ProjectManager", users.size() > 1 ? users.get(1) : "",
                    "admin", users.size() > 1 ? users.get(1) : "", "budget", 5000.0, "bx", 0.0, "baoXiaoKuan", 0.0,
                    "workTime", 0.0, "totalTime", 50.0, "createTime", System.currentTimeMillis(), "members", new JSONArray(),
                    "applicants", new JSONArray()));
        }

        String id(String prefix) {
            return prefix + (next++);
        }
    }

    private static final Map<Data, Store> STORES = new WeakHashMap<>();

    static synchronized Store store(Data data) {
        Store s = STORES.get(data);
        if (s == null) {
            s = new Store(data);
            STORES.put(data, s);
        }
        return s;
    }

    /** Status ids and names of every client model. */
    private static final String[][] STATUSES = {{"s1", "New"}, {"s2", "Following"}, {"s3", "Signed"}, {"s4", "Lost"}};
    /** Follow-up ways, as a tree with one group. */
    private static final String[][] FOLLOW_WAYS = {{"w1", "Visit"}, {"w2", "Phone"}, {"w3", "Email"}};

    static void register(StandIn s) {
        s.method("QueryType", CrmHandlers::models);
        s.method("QueryTagTypeConfig", CrmHandlers::config);
        s.method("QueryTypeInfo", CrmHandlers::clients);
        s.method("AddTag", CrmHandlers::addClient);
        s.method("QueryTagInfo", CrmHandlers::clientInfo);
        s.method("UpdateTag", CrmHandlers::updateClient);
        s.method("DisableUser", CrmHandlers::deleteClient);
        s.method("AddStar", c -> client(c, c.str("")) == null ? StandIn.fail("404", "") : StandIn.ok(""));
        s.method("QuerySimilarTag", CrmHandlers::similar);
        s.method("AddTagFlow", CrmHandlers::addFollow);
        s.method("DisscussTagFlow", CrmHandlers::comment);
        s.method("RemoveTagFlow", CrmHandlers::removeFollow);
        s.method("SaveTagFollowPlan", CrmHandlers::followPlan);
        s.method("SaveFollowTarget", c -> {
            JSONObject tag = client(c, c.str("CALL_RECORD_ID"));
            if (tag == null) {
                return StandIn.fail("404", "");
            }
            tag.put("followTarget", URLDecoder.decode(c.str("CONTACT_CONTENT"), "UTF-8"));
            return StandIn.ok("");
        });
        s.method("QuerySeniorTagFollow", CrmHandlers::followList);
        s.method("QuerySeniorTagFollowPlan", CrmHandlers::planList);
        s.method("QuerySeniorTagContact", CrmHandlers::contactList);
        s.method("QueryContactLabel", c -> obj("Succeed", "true", "Tip", "", "contactCofigList", new JSONArray(),
                "contactFieldData", new JSONObject()));
        s.method("AddTagContact", CrmHandlers::addContact);
        s.method("UpdateTagContact", CrmHandlers::updateContact);
        s.method("RemoveTagContact", c -> {
            Store st = store(c.data());
            synchronized (st) {
                return st.contacts.remove(c.str("")) == null ? StandIn.fail("404", "") : StandIn.ok("");
            }
        });
        s.method("QueryCommonTagType", CrmHandlers::selectModels);
        s.method("QueryCommonTagList", CrmHandlers::selectClients);
        s.method("QueryCompanyInfo", CrmHandlers::companyInfo);
        s.method("SaveCompanyInfo", CrmHandlers::saveCompanyInfo);
        s.method("queryZiDian", CrmHandlers::dictionary);
        s.method("QueryNotInProjects", CrmHandlers::notInProjects);
        s.method("ApplyForProject", CrmHandlers::applyForProject);
        // Contracts are written in the H5 pages, not by the app; none are stored, so every report
        // comes back as the empty form of its answer.
        for (String report : new String[]{"queryContract", "QueryContractForecast", "querySeniorContractPlan",
                "QuerySeniorContractCheckin", "QuerySeniorContractBill", "QuerySeniorContractIncome"}) {
            s.method(report, CrmHandlers::contractReport);
        }
        s.method("QueryFormContract", c -> obj("Succeed", "true", "Tip", "", "list", new JSONArray()));
        s.method("queryProject", CrmHandlers::projectList);
        s.method("QueryFormProject", c -> obj("Succeed", "true", "Tip", "", "list", myProjects(c)));
        s.method("GetAllProject", c -> obj("Succeed", "true", "Tip", "", "list", allProjects(c)));
        s.method("GetProjectConfigData3", CrmHandlers::projectConfig);
        s.method("QueryTypeAndProject", CrmHandlers::projectConfig);
        s.method("queryTypeAndProcess", c -> {
            JSONArray types = new JSONArray();
            types.add(obj("_id", "pt1", "typeName", "Installation"));
            JSONObject processes = obj("pt1", JSON.toJSONString(Arrays.asList("Survey", "Install", "Acceptance")));
            return StandIn.ok(obj("configList", new JSONArray(), "typeList", types, "processMap", processes));
        });
        s.method("QueryProjectCost", CrmHandlers::projectCost);
        s.method("QuerySheetWorkTime", c -> c.str("BeginTime").isEmpty() || c.str("EndTime").isEmpty()
                ? StandIn.fail("", "No period") : StandIn.ok(""));
    }

    // ----- CRM models and clients -----

    private static Object models(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject o = StandIn.ok(new JSONArray(new ArrayList<Object>(st.models.values())));
            o.put("isAdmin", true);
            return o;
        }
    }

    private static JSONObject statusMap() {
        JSONObject m = new JSONObject(true);
        for (String[] s : STATUSES) {
            m.put(s[0], s[1]);
        }
        return m;
    }

    private static JSONArray statusIds() {
        JSONArray a = new JSONArray();
        for (String[] s : STATUSES) {
            a.add(s[0]);
        }
        return a;
    }

    private static JSONArray followWays() {
        JSONArray children = new JSONArray();
        for (String[] w : FOLLOW_WAYS) {
            children.add(obj("_id", w[0], "name", w[1], "children", new JSONArray(), "isDefault", 0, "sNo", children.size()));
        }
        JSONArray tree = new JSONArray();
        tree.add(obj("_id", "g1", "name", "Contact", "children", children, "isDefault", 1, "sNo", 0));
        return tree;
    }

    /** The built-in fields of a client form: shown, whether needed, and the label. */
    private static JSONObject fieldData() {
        JSONObject m = new JSONObject(true);
        String[][] fields = {{"tagName", "1", "Name"}, {"statusId", "0", "Status"}, {"assignee", "0", "Owner"},
                {"attentionList", "0", "Followers"}, {"mobile", "0", "Mobile"}, {"locationName", "0", "Address"},
                {"billInfo", "0", "Billing"}};
        for (String[] f : fields) {
            m.put(f[0], obj("isShow", "1", "isNeed", f[1], "value", f[2]));
        }
        return m;
    }

    /** The field labels of a list answer (field -> label). */
    private static JSONObject fieldLabels() {
        JSONObject m = new JSONObject(true);
        for (Map.Entry<String, Object> e : fieldData().entrySet()) {
            m.put(e.getKey(), ((JSONObject) e.getValue()).getString("value"));
        }
        return m;
    }

    private static Object config(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            if (!st.models.containsKey(c.str("TAG_TYPE"))) {
                return StandIn.fail("404", "");
            }
            return obj("Succeed", "true", "Tip", "", "newFieldData", fieldData(), "list", new JSONArray(),
                    "statusMap", statusMap(), "statusIds", statusIds(),
                    "assigneeList", new JSONArray(new ArrayList<Object>(c.data().members.keySet())));
        }
    }

    static JSONObject client(StandIn.Call c, String id) {
        JSONObject tag = store(c.data()).clients.get(id);
        return tag == null || tag.getIntValue("state") == 0 ? null : tag;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String memberName(StandIn.Call c, String userId) {
        JSONObject m = c.data().members.get(userId);
        return m == null ? "" : m.getString("displayname");
    }

    private static JSONArray list(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray a = new JSONArray();
        if (value instanceof List) {
            a.addAll((List<?>) value);
        } else if (value != null && !value.toString().isEmpty()) {
            a.add(value);
        }
        return a;
    }

    private static String statusName(String statusId) {
        for (String[] s : STATUSES) {
            if (s[0].equals(statusId)) {
                return s[1];
            }
        }
        return "";
    }

    /** Copies a client's editable values from a request (the keys differ between add and update). */
    private static void fill(StandIn.Call c, JSONObject tag, String assignee, String attention, String addressType,
                             String addressData, String detail, String bill, String custom) {
        tag.put("tagName", c.str("Name"));
        tag.put("statusId", c.str("Status"));
        tag.put("statusName", statusName(c.str("Status")));
        tag.put("assignee", list(c.params.get(assignee)));
        tag.put("attentionList", list(c.params.get(attention)));
        List<String> names = new ArrayList<>();
        for (Object id : tag.getJSONArray("assignee")) {
            names.add(memberName(c, String.valueOf(id)));
        }
        tag.put("assigneeNames", String.join(",", names));
        tag.put("mobile", c.str("Mobile"));
        tag.put("mobileList", list(c.str("Mobile")));
        tag.put("wholeMobileList", list(c.str("Mobile")));
        tag.put("addressType", c.params.getIntValue(addressType));
        JSONObject address = c.params.getJSONObject(addressData);
        tag.put("addressData", address == null ? new JSONObject() : address);
        tag.put("addressDetail", c.str(detail));
        tag.put("wholeAddress", (address == null ? "" : address.getString("locationName") == null ? "" : address.getString("locationName")) + c.str(detail));
        tag.put("billInfo", c.str(bill));
        JSONObject values = c.params.getJSONObject(custom);
        tag.put("configMapNew", values == null ? new JSONObject() : values);
        tag.put("updateUser", c.str("User"));
        tag.put("updateTime", now());
        tag.put("updateTimeLong", System.currentTimeMillis());
    }

    private static boolean nameTaken(Store st, String typeId, String name, String except) {
        for (JSONObject t : st.clients.values()) {
            if (t.getIntValue("state") == 1 && typeId.equals(t.getString("typeId")) && name.equals(t.getString("tagName"))
                    && !t.getString("_id").equals(except)) {
                return true;
            }
        }
        return false;
    }

    private static Object addClient(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String typeId = c.str("OWNER_ID");
            JSONObject model = st.models.get(typeId);
            if (model == null) {
                return StandIn.fail("404", "No such CRM model");
            }
            if (c.str("Name").isEmpty()) {
                return StandIn.fail("", "Enter a name");
            }
            if (nameTaken(st, typeId, c.str("Name"), "")) {
                return StandIn.fail("401", "A client of this name exists");
            }
            JSONObject tag = obj("_id", st.id("c"), "accountId", Data.ACCOUNT, "typeId", typeId,
                    "typeName", model.getString("typeName"), "classType", model.getIntValue("classType"), "state", 1,
                    "createUser", c.str("User"), "createTime", now(), "createTimeLong", System.currentTimeMillis(),
                    "contact", "", "followPlanTime", 0, "followTarget", "", "tipSwitch", 0, "tipTimeLimit", 0);
            fill(c, tag, "TAG_NAME", "POWER_MEN", "LEVEL", "TAG_DATA", "MODEL", "TAG_DATE", "FEE");
            tag.put("updateTime", tag.getString("createTime"));
            st.clients.put(tag.getString("_id"), tag);
            JSONObject o = StandIn.ok("");
            o.put("ID", tag.getString("_id"));
            return o;
        }
    }

    private static Object updateClient(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject tag = st.clients.get(c.str(""));
            if (tag == null) {
                return StandIn.fail("404", "");
            }
            if (tag.getIntValue("state") == 0) {
                return StandIn.fail("402", "");
            }
            if (nameTaken(st, tag.getString("typeId"), c.str("Name"), tag.getString("_id"))) {
                return StandIn.fail("401", "");
            }
            fill(c, tag, "Fields", "Values", "UseBranchLayer", "Range", "Remark", "Template", "Minor");
            return StandIn.ok("");
        }
    }

    private static Object deleteClient(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject tag = client(c, c.str(""));
            if (tag == null) {
                return StandIn.fail("404", "No such client");
            }
            tag.put("state", 0);
            return StandIn.ok("");
        }
    }

    /** Newest first, from the row after the cursor, at most pageSize rows (0 = all). */
    private static JSONArray page(List<JSONObject> rows, String cursor, int pageSize) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.getLongValue("createTimeLong"), a.getLongValue("createTimeLong")) != 0
                ? Long.compare(b.getLongValue("createTimeLong"), a.getLongValue("createTimeLong"))
                : b.getString("_id").compareTo(a.getString("_id")));
        int from = 0;
        if (!cursor.isEmpty()) {
            for (int i = 0; i < sorted.size(); i++) {
                if (cursor.equals(sorted.get(i).getString("_id"))) {
                    from = i + 1;
                }
            }
        }
        int to = pageSize <= 0 ? sorted.size() : Math.min(sorted.size(), from + pageSize);
        return new JSONArray(new ArrayList<Object>(sorted.subList(Math.min(from, to), to)));
    }

    private static JSONObject listResult(JSONArray list, int total) {
        return obj("list", list, "total", total, "statusMap", statusMap(), "statusIds", statusIds(),
                "newFieldData", fieldLabels());
    }

    private static Object clients(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String typeId = c.str("");
            if (!st.models.containsKey(typeId)) {
                return StandIn.fail("404", "");
            }
            String name = c.str("TypeId");
            JSONArray statuses = list(c.params.get("ValueList"));
            String mobile = c.str("Mobile");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : st.clients.values()) {
                if (t.getIntValue("state") == 1 && typeId.equals(t.getString("typeId"))
                        && t.getString("tagName").contains(name) && t.getString("mobile").contains(mobile)
                        && (statuses.isEmpty() || statuses.contains(t.getString("statusId")))) {
                    rows.add(t);
                }
            }
            return StandIn.ok(listResult(page(rows, c.str("LastKey"), c.params.getIntValue("PageSize")), rows.size()));
        }
    }

    private static Object similar(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String key = c.params.getIntValue("TAG_LEVEL") == 2 ? "mobile" : "tagName";
            String text = c.str("Name");
            JSONArray list = new JSONArray();
            for (JSONObject t : st.clients.values()) {
                if (t.getIntValue("state") == 1 && c.str("Type").equals(t.getString("typeId")) && !text.isEmpty()
                        && t.getString(key).contains(text)) {
                    list.add(t);
                }
            }
            return StandIn.ok(obj("list", list));
        }
    }

    private static List<JSONObject> followsOf(Store st, String clientId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : st.follows.values()) {
            if (clientId.equals(f.getString("tagId"))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static List<JSONObject> contactsOf(Store st, String clientId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : st.contacts.values()) {
            if (clientId.equals(f.getString("tagId"))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static Object clientInfo(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject tag = st.clients.get(c.str(""));
            if (tag == null) {
                return StandIn.fail("404", "");
            }
            if (tag.getIntValue("state") == 0) {
                return StandIn.fail("402", "");
            }
            JSONObject model = st.models.get(tag.getString("typeId"));
            JSONObject t = (JSONObject) tag.clone();
            t.put("contactList", new JSONArray(new ArrayList<Object>(contactsOf(st, tag.getString("_id")))));
            JSONObject r = obj("typeName", model.getString("typeName"), "tag", t,
                    "assigneeList", new JSONArray(new ArrayList<Object>(c.data().members.keySet())),
                    "classType", model.getIntValue("classType"), "classify", model.getIntValue("classify"),
                    "followTypeList", followWays(), "followWayList", followWays(), "configList", new JSONArray(),
                    "newFieldData", fieldData(), "statusMap", statusMap(), "statusIds", statusIds(),
                    "modelList", model.getJSONArray("modelList"), "contactList", t.getJSONArray("contactList"),
                    "followList", page(followsOf(st, tag.getString("_id")), "", 0));
            for (String empty : new String[]{"taskList", "contractList1", "contractList2", "projectList", "logList",
                    "signList", "approvalList", "productList", "workSheetList", "partPersonalrecordList", "callSheetList",
                    "tabList"}) {
                r.put(empty, new JSONArray());
            }
            JSONObject o = StandIn.ok(r);
            boolean mine = tag.getString("createUser").equals(c.str("User"))
                    || tag.getJSONArray("assignee").contains(c.str("User"));
            o.put("isRemove", mine);
            o.put("isRole", mine);
            return o;
        }
    }

    // ----- follow-ups -----

    private static Object addFollow(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject tag = st.clients.get(c.str("TAG_NAME"));
            if (tag == null || tag.getIntValue("state") == 0) {
                return StandIn.fail("402", "");
            }
            if (c.str("Content").isEmpty()) {
                return StandIn.fail("", "Empty follow-up");
            }
            String way = c.str("TAG_TYPE");
            String wayName = "";
            for (String[] w : FOLLOW_WAYS) {
                if (w[0].equals(way)) {
                    wayName = w[1];
                }
            }
            JSONObject f = obj("_id", st.id("f"), "accountId", Data.ACCOUNT, "tagId", tag.getString("_id"),
                    "tagName", tag.getString("tagName"), "typeId", tag.getString("typeId"),
                    "statusName", tag.getString("statusName"), "content", c.str("Content"), "followWay", way,
                    "followType", wayName, "type", 0, "createUser", c.str("User"), "createTime", now(),
                    "createTimeLong", System.currentTimeMillis(), "plData", new JSONArray(), "fjList", new JSONArray(),
                    "tagsList", new JSONArray(), "assignee", tag.getJSONArray("assignee"));
            st.follows.put(f.getString("_id"), f);
            return StandIn.ok(obj("id", f.getString("_id")));
        }
    }

    private static Object comment(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject f = st.follows.get(c.str(""));
            if (f == null) {
                return StandIn.fail("404", "");
            }
            JSONObject tag = st.clients.get(f.getString("tagId"));
            if (tag == null || tag.getIntValue("state") == 0) {
                return StandIn.fail("402", "");
            }
            JSONObject pl = obj("content", c.str("Content"), "createTime", now(),
                    "createTimeLong", System.currentTimeMillis(), "createUser", c.str("User"));
            f.getJSONArray("plData").add(pl);
            return StandIn.ok(obj("plData", pl));
        }
    }

    private static Object removeFollow(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject f = st.follows.get(c.str(""));
            if (f == null || !f.getString("tagId").equals(c.str("TAG_ID"))) {
                return StandIn.fail("404", "No such follow-up");
            }
            if (!f.getString("createUser").equals(c.str("User"))) {
                return StandIn.fail("403", "Only the author may delete it");
            }
            st.follows.remove(f.getString("_id"));
            return StandIn.ok("");
        }
    }

    private static Object followPlan(StandIn.Call c) throws Exception {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject tag = client(c, c.str("Ue"));
            if (tag == null) {
                return StandIn.fail("402", "");
            }
            String time = c.str("Hf");
            tag.put("followPlanTime", time.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
            tag.put("tipSwitch", c.params.getIntValue("If"));
            tag.put("tipTimeLimit", c.params.getIntValue("Jf"));
            tag.put("followTarget", URLDecoder.decode(c.str("il"), "UTF-8"));
            return StandIn.ok("");
        }
    }

    private static Object followList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String typeId = c.str("TagId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : st.follows.values()) {
                JSONObject tag = st.clients.get(f.getString("tagId"));
                if (typeId.equals(f.getString("typeId")) && tag != null && tag.getIntValue("state") == 1
                        && tag.getString("tagName").contains(c.str("Name"))) {
                    rows.add(f);
                }
            }
            JSONObject r = listResult(page(rows, c.str("LastKey"), c.params.getIntValue("PageSize")), rows.size());
            r.put("followTypeList", followWays());
            return StandIn.ok(r);
        }
    }

    private static Object planList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String typeId = c.str("DESIGNATED_TAG_ID");
            List<JSONObject> rows = new ArrayList<>();
            int over = 0;
            for (JSONObject t : st.clients.values()) {
                if (t.getIntValue("state") == 1 && typeId.equals(t.getString("typeId")) && t.getLongValue("followPlanTime") > 0
                        && t.getString("tagName").contains(c.str("Name"))) {
                    JSONObject p = obj("_id", t.getString("_id"), "tagName", t.getString("tagName"),
                            "statusId", t.getString("statusId"), "statusName", t.getString("statusName"),
                            "assignee", t.getJSONArray("assignee"), "content", t.getString("followTarget"),
                            "followPlanTime", t.getLongValue("followPlanTime"), "tipSwitch", t.getIntValue("tipSwitch"),
                            "tipTimeLimit", t.getIntValue("tipTimeLimit"), "mobile", t.getString("mobile"),
                            "typeId", typeId, "state", 1, "createTimeLong", t.getLongValue("followPlanTime"));
                    rows.add(p);
                    if (t.getLongValue("followPlanTime") < System.currentTimeMillis()) {
                        over++;
                    }
                }
            }
            int size = Math.max(1, c.params.getIntValue("PageSize"));
            int from = Math.max(0, c.params.getIntValue("PageNum") - 1) * size;
            JSONArray all = page(rows, "", 0);
            JSONArray pageRows = new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size))));
            JSONObject r = listResult(pageRows, rows.size());
            r.put("overNum", over);
            return StandIn.ok(r);
        }
    }

    // ----- contacts -----

    private static Object contactList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String typeId = c.str("TagId");
            String client = c.str("JobNumber");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : st.contacts.values()) {
                JSONObject tag = st.clients.get(p.getString("tagId"));
                if (tag != null && tag.getIntValue("state") == 1 && typeId.equals(tag.getString("typeId"))
                        && p.getString("name").contains(c.str("Name")) && tag.getString("tagName").contains(client)) {
                    rows.add(p);
                }
            }
            JSONObject r = listResult(page(rows, c.str("LastKey"), c.params.getIntValue("PageSize")), rows.size());
            r.put("labelMap", new JSONObject());
            r.put("labelIds", new JSONArray());
            return StandIn.ok(r);
        }
    }

    private static void fillContact(StandIn.Call c, JSONObject p, String sexKey) {
        p.put("name", c.str("Name"));
        p.put("sex", c.params.getIntValue(sexKey));
        p.put("mobileData", list(c.params.get("Mobile")));
        p.put("mobileList", list(c.params.get("Mobile")));
        p.put("mobile", list(c.params.get("Mobile")).isEmpty() ? "" : list(c.params.get("Mobile")).getString(0));
        p.put("emailData", list(c.params.get("Email")));
        p.put("remark", c.str("Remark"));
        p.put("updateUser", c.str("User"));
        p.put("updateTime", now());
    }

    private static Object addContact(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject tag = st.clients.get(c.str("Ue"));
            if (tag == null || tag.getIntValue("state") == 0) {
                return StandIn.fail("402", "");
            }
            if (c.str("Name").isEmpty()) {
                return StandIn.fail("", "");
            }
            JSONObject p = obj("_id", st.id("ct"), "accountId", Data.ACCOUNT, "tagId", tag.getString("_id"),
                    "tagName", tag.getString("tagName"), "typeId", tag.getString("typeId"), "job", c.str("We"),
                    "state", c.params.getIntValue("State"), "createUser", c.str("User"), "createTime", now(),
                    "createTimeLong", System.currentTimeMillis(), "labelList", new JSONArray());
            fillContact(c, p, "SEX");
            st.contacts.put(p.getString("_id"), p);
            return StandIn.ok(obj("id", p.getString("_id")));
        }
    }

    private static Object updateContact(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject p = st.contacts.get(c.str("ID"));
            if (p == null) {
                return StandIn.fail("404", "");
            }
            JSONObject tag = st.clients.get(p.getString("tagId"));
            if (tag == null || tag.getIntValue("state") == 0) {
                return StandIn.fail("402", "");
            }
            fillContact(c, p, "KEY_SEX");
            p.put("job", c.str("EndCreateTime"));
            return StandIn.ok("");
        }
    }

    // ----- the client picker other parts use -----

    private static Object selectModels(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray chosen = new JSONArray();
            for (Object id : list(c.params.get("List"))) {
                JSONObject t = client(c, String.valueOf(id));
                if (t != null) {
                    chosen.add(t);
                }
            }
            return StandIn.ok(obj("list", new JSONArray(new ArrayList<Object>(st.models.values())), "selectList", chosen));
        }
    }

    private static Object selectClients(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            String typeId = c.str("CATEGORY");
            String keyword = c.str("KEYWORD");
            JSONArray list = new JSONArray();
            for (JSONObject t : st.clients.values()) {
                if (t.getIntValue("state") == 1 && typeId.equals(t.getString("typeId")) && t.getString("tagName").contains(keyword)) {
                    list.add(t);
                }
            }
            JSONArray params = new JSONArray();
            params.add(obj("label", "Mobile", "value", "mobile", "fieldType", "1"));
            return StandIn.ok(obj("tagList", list, "totalNum", list.size(), "paramList", params, "status_map", statusMap()));
        }
    }

    // ----- company info -----

    private static Object companyInfo(StandIn.Call c) throws Exception {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray form = new JSONArray();
            for (JSONObject item : st.companyInfo) {
                JSONObject encoded = new JSONObject(true);
                for (Map.Entry<String, Object> e : item.entrySet()) {
                    encoded.put(e.getKey(), java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                form.add(encoded);
            }
            return StandIn.ok(obj("formData", form, "companyName", Data.COMPANY));
        }
    }

    private static Object saveCompanyInfo(StandIn.Call c) throws Exception {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray items = list(c.params.get("COMPANY_INFO"));
            List<JSONObject> saved = new ArrayList<>();
            for (Object o : items) {
                JSONObject item = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(String.valueOf(o));
                JSONObject plain = new JSONObject(true);
                for (Map.Entry<String, Object> e : item.entrySet()) {
                    plain.put(e.getKey(), URLDecoder.decode(String.valueOf(e.getValue()), "UTF-8"));
                }
                saved.add(plain);
            }
            st.companyInfo.clear();
            st.companyInfo.addAll(saved);
            return StandIn.ok("");
        }
    }

    private static Object dictionary(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray types = list(c.params.get("Type"));
            JSONArray rows = new JSONArray();
            for (JSONObject d : st.dictionary) {
                if (types.contains(d.getIntValue("type"))) {
                    rows.add(d);
                }
            }
            return obj("Succeed", "true", "Tip", "", "Message", "", "dictList", rows);
        }
    }

    // ----- projects -----

    private static Object notInProjects(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONArray rows = new JSONArray();
            for (JSONObject p : st.projects.values()) {
                if (!p.getJSONArray("members").contains(c.str("User"))) {
                    rows.add(p);
                }
            }
            return obj("Succeed", "true", "Tip", "", "list", rows);
        }
    }

    private static Object applyForProject(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject p = st.projects.get(c.str("PROJECT_ID"));
            if (p == null) {
                return StandIn.fail("404", "No such project");
            }
            if (p.getJSONArray("members").contains(c.str("User"))) {
                return StandIn.fail("", "Already a member");
            }
            if (p.getJSONArray("applicants").contains(c.str("User"))) {
                return StandIn.fail("", "Already applied");
            }
            // The application waits for the project's manager; membership is not granted here.
            p.getJSONArray("applicants").add(c.str("User"));
            return StandIn.ok("");
        }
    }

    private static Object contractReport(StandIn.Call c) {
        return StandIn.ok(obj("list", new JSONArray(), "total", 0, "tagMap", new JSONObject(), "typeMap", new JSONObject(),
                "monthList", new JSONArray(), "amountMap", new JSONObject(), "otherConfig", new JSONObject(),
                "planTotalAmount", 0, "checkinTotalAmount", 0, "billTotalMoney", 0));
    }

    private static JSONArray allProjects(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            return new JSONArray(new ArrayList<Object>(st.projects.values()));
        }
    }

    /** The projects the user manages or is a member of. */
    private static JSONArray myProjects(StandIn.Call c) {
        JSONArray rows = new JSONArray();
        for (Object o : allProjects(c)) {
            JSONObject p = (JSONObject) o;
            if (c.str("User").equals(p.getString("admin")) || p.getJSONArray("members").contains(c.str("User"))) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** Mode (PAGE_INDEX) 3: my projects; 2: those I follow (none can be followed from the app). */
    private static Object projectList(StandIn.Call c) {
        JSONArray rows = c.params.getIntValue("PAGE_INDEX") == 3 ? myProjects(c) : new JSONArray();
        String text = c.str("STATE_TYPE");
        JSONArray shown = new JSONArray();
        for (Object o : rows) {
            if (((JSONObject) o).getString("projectName").contains(text)) {
                shown.add(o);
            }
        }
        return obj("Succeed", "true", "Tip", "", "list", shown, "TotalNum", shown.size(), "bxMap", new JSONObject(),
                "contractMap", new JSONObject());
    }

    private static Object projectConfig(StandIn.Call c) {
        JSONArray list = new JSONArray();
        for (Object o : allProjects(c)) {
            JSONObject p = (JSONObject) o;
            if (p.getString("projectName").contains(c.str("KEYWORD"))) {
                list.add(obj("_id", p.getString("_id"), "title", p.getString("projectName"), "pgCode", p.getString("projectID"),
                        "projectName", p.getString("projectName"), "projectID", p.getString("projectID")));
            }
        }
        JSONArray types = new JSONArray();
        types.add(obj("_id", "pt1", "typeName", "Installation"));
        return StandIn.ok(obj("configList", new JSONArray(), "projectlist", list, "typeList", types,
                "typeMap", obj("pt1", "Installation"), "unitList", new JSONArray()));
    }

    /** A project's cost report: no contracts or expense forms are stored, so only its totals show. */
    private static Object projectCost(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject p = st.projects.get(c.str("FORM_STATUS"));
            if (p == null) {
                return StandIn.fail("404", "No such project");
            }
            JSONObject contracts = obj("fkList", new JSONArray(), "skList", new JSONArray(), "fkTotalContractMoney", "0",
                    "fkTotalCheckinMoney", "0", "skTotalContractMoney", "0", "skTotalBillMoney", "0", "skTotalCheckinMoney", "0");
            return StandIn.ok(obj("contractMap", contracts, "workTypes", new JSONArray(), "deptMap", new JSONObject(),
                    "timeMap", new JSONObject(), "workTime", p.getDoubleValue("workTime"), "liuChengBXMap", new JSONObject(),
                    "templateIDs2", new JSONArray(), "baoXiao", p.getDoubleValue("baoXiaoKuan")));
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
