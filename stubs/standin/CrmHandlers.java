package standin;

import static standin.StandIn.obj;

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
 * answers Reason 401 on update and a Tip on create. Contracts are written on the H5 pages, not by
 * the app, so a few are seeded (receivable and payable, tied to projects p1 and p2) with their
 * money rows (plans, received/paid check-ins, invoices, income); the contract lists, forecast and
 * project cost are computed from them. Only a client's owners see its mobile whole; others get it masked
 * and dial it through GetVirtualNumber. A client's detail also lists what other parts keep about
 * it: check-ins (a CRM check-in leaves a follow-up), assets, forms and the calls to its number,
 * work orders (a sheet's tagId field) and stock records (a confirmed stock bill naming it). Tasks,
 * approvals, project follows and links of contracts and projects to clients are also made on the
 * H5 pages: one client ("Contoso") is seeded with them. The company's offices (dictionary type 4)
 * carry their staff for the range picker.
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
        /** Contracts (direction 1 receivable, 2 payable) and their money rows (kind plan/checkin/bill/income). */
        final Map<String, JSONObject> contracts = new LinkedHashMap<>();
        final List<JSONObject> money = new ArrayList<>();
        /** Tasks and approvals tied to clients (tagsList); both are made on the H5 pages, so a few are seeded. */
        final Map<String, JSONObject> tasks = new LinkedHashMap<>();
        final List<JSONObject> approvals = new ArrayList<>();
        int next = 1;

        Store(Data data) {
            List<String> users = new ArrayList<>(data.members.keySet());
            users.remove(data.staff.getString("helperId")); // the helper is a member, not staff
            models.put("m1", obj("_id", "m1", "accountId", Data.ACCOUNT, "typeName", "客户", "classify", 1,
                    "classType", 1, "modelList", new JSONArray(new ArrayList<Object>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11))),
                    "updateAllList", new JSONArray(new ArrayList<Object>(users)), "updateSelfList", new JSONArray(), "state", 1));
            models.put("m2", obj("_id", "m2", "accountId", Data.ACCOUNT, "typeName", "供应商", "classify", 2,
                    "classType", 0, "modelList", new JSONArray(new ArrayList<Object>(Arrays.asList(2, 3, 6))),
                    "updateAllList", new JSONArray(new ArrayList<Object>(users)), "updateSelfList", new JSONArray(), "state", 1));
            companyInfo.add(obj("Business hours", "Mon-Fri 9:00-18:00"));
            dictionary.add(obj("_id", "d1", "accountID", Data.ACCOUNT, "type", 2, "name", Data.COMPANY,
                    "companyName", Data.COMPANY, "billName", "Tax no. 9100000000", "province", "广东省", "city", "深圳市",
                    "placeDesc", "1 Demo Road", "description", ""));
            dictionary.add(obj("_id", "d2", "accountID", Data.ACCOUNT, "type", 4, "name", "Head office",
                    "companyName", Data.COMPANY, "province", "广东省", "city", "深圳市", "placeDesc", "1 Demo Road",
                    "description", "Floor 3", "staff", new JSONArray(new ArrayList<Object>(users))));
            projects.put("p1", obj("_id", "p1", "projectID", "PRJ-001", "projectName", "Office network", "status", 1,
                    "typeId", "pt1", "typeName", "安装工程", "currentProcessId", "pr2", "currentProcessName", "安装",
                    "ProjectManager", users.isEmpty() ? "" : users.get(0),
                    "admin", users.isEmpty() ? "" : users.get(0), "budget", 10000.0, "bx", 0.0, "baoXiaoKuan", 0.0,
                    "workTime", 0.0, "totalTime", 100.0, "createTime", System.currentTimeMillis(), "members",
                    new JSONArray(new ArrayList<Object>(users.subList(0, Math.min(1, users.size())))), "applicants", new JSONArray()));
            projects.put("p2", obj("_id", "p2", "projectID", "PRJ-002", "projectName", "Warehouse upgrade", "status", 2,
                    "typeId", "pt1", "typeName", "安装工程", "currentProcessId", "pr1", "currentProcessName", "勘察",
                    "ProjectManager", users.size() > 1 ? users.get(1) : "",
                    "admin", users.size() > 1 ? users.get(1) : "", "budget", 5000.0, "bx", 0.0, "baoXiaoKuan", 0.0,
                    "workTime", 0.0, "totalTime", 50.0, "createTime", System.currentTimeMillis(), "members", new JSONArray(),
                    "applicants", new JSONArray()));
            String seller = users.isEmpty() ? "" : users.get(0);
            contract("k1", 1, "Office network for Acme", "HT-001", "ct1", seller, 12000, 2);
            contract("k2", 1, "Maintenance for Globex", "HT-002", "ct2", users.size() > 1 ? users.get(1) : seller, 3000, 1);
            contract("k3", 2, "Cable purchase", "HT-003", "ct1", seller, 2000, 2);
            money("plan", "k1", "planNo", "P-1", "planMoney", 6000.0, "planTime", "2026-11-30");
            money("plan", "k1", "planNo", "P-2", "planMoney", 6000.0, "planTime", "2027-01-31");
            money("plan", "k3", "planNo", "P-3", "planMoney", 2000.0, "planTime", "2026-12-31");
            money("checkin", "k1", "planNo", "P-1", "checkinMoney", 6000.0, "checkinTime", "2026-12-01");
            money("checkin", "k3", "planNo", "P-3", "checkinMoney", 1000.0, "checkinTime", "2026-12-10");
            money("bill", "k1", "billNo", "FP-001", "billMoney", 6000.0, "billContent", "Installation",
                    "actualBillTime", "2026-12-02");
            money("bill", "k3", "billNo", "FP-101", "billMoney", 1000.0, "billContent", "Cables",
                    "actualBillTime", "2026-12-11");
            money("income", "k1", "incomeName", "Installation income", "incomeMoney", 6000.0, "belongDate", "2026-12");
            contracts.get("k2").put("projList", new JSONArray(new ArrayList<Object>(Arrays.asList("p2"))));
            money("income", "k2", "incomeName", "Maintenance income", "incomeMoney", 1500.0, "belongDate", "2026-12");
            // A client the web pages have linked: its contracts, project, tasks and an approval.
            JSONArray c0 = new JSONArray(new ArrayList<Object>(Arrays.asList("c0")));
            clients.put("c0", obj("_id", "c0", "accountId", Data.ACCOUNT, "typeId", "m1", "typeName", "客户",
                    "classType", 1, "state", 1, "tagName", "Contoso", "statusId", "s2", "statusName", statusName("s2"),
                    "assignee", new JSONArray(new ArrayList<Object>(Arrays.asList(seller))), "assigneeNames", "",
                    "attentionList", new JSONArray(), "mobile", "13800000000", "mobileList", new JSONArray(),
                    "addressType", 0, "addressData", new JSONObject(), "addressDetail", "", "wholeAddress", "",
                    "billInfo", "", "configMapNew", new JSONObject(), "contact", "", "followPlanTime", 0,
                    "followTarget", "", "tipSwitch", 0, "tipTimeLimit", 0, "createUser", seller,
                    "createTime", "2026-10-01 09:00:00", "createTimeLong", 1_780_000_000_000L, "updateUser", seller,
                    "updateTime", "2026-11-20 15:30:00", "updateTimeLong", 1_790_000_000_000L));
            contracts.get("k1").put("tagsList", c0);
            contracts.get("k3").put("tagsList", c0);
            projects.get("p1").put("tagsList", c0);
            // projects are followed on their H5 page: the first user follows p2
            projects.get("p2").put("attentionList", new JSONArray(new ArrayList<Object>(Arrays.asList(seller))));
            for (String[] t : new String[][]{{"Prepare the offer", "1", "2026-12-20"}, {"Site survey", "2", "2026-12-05"}}) {
                String id = "tk" + (tasks.size() + 1);
                tasks.put(id, obj("_id", id, "title", t[0], "text", "", "state", Integer.parseInt(t[1]), "typeId", "m1",
                        "planStartDay", "2026-12-01", "planEndDay", t[2], "creator", seller, "creationTime",
                        1_790_000_200_000L + tasks.size(), "createTimeLong", 1_790_000_200_000L + tasks.size(),
                        "lastPlTime", 1_790_000_200_000L, "assignee", new JSONArray(new ArrayList<Object>(Arrays.asList(seller))),
                        "tagMap", obj("c0", "Contoso"), "tagsList", c0, "pl", obj("pingLun", "", "creator", "")));
            }
            approvals.add(obj("_id", "ap1", "templateName", "Discount request", "templateDes", "", "state", 1,
                    "sheetNo", "SP-001", "hasForm", 0, "createTime", "2026-12-01 10:00", "createUser", seller, "tagsList", c0));
        }

        private void contract(String id, int direction, String name, String no, String type, String seller,
                              double amount, int status) {
            contracts.put(id, obj("_id", id, "contractId", id, "accountId", Data.ACCOUNT, "direction", direction,
                    "classType", direction, "contractName", name, "contractNo", no, "typeId", type,
                    "typeList", new JSONArray(new ArrayList<Object>(Arrays.asList(type))), "salesList",
                    new JSONArray(new ArrayList<Object>(Arrays.asList(seller))), "departmentId", "", "contractAmount", amount,
                    "status", status, "state", 1, "createTime", "2026-11-0" + contracts.size() + " 09:00",
                    "createTimeLong", 1_790_000_000_000L + contracts.size(), "tagsList", new JSONArray(), "createUser", seller,
                    "projList", new JSONArray(new ArrayList<Object>(Arrays.asList("p1")))));
        }

        private void money(String kind, String contractId, Object... kv) {
            JSONObject row = obj(kv);
            row.put("_id", id(kind.substring(0, 2)));
            row.put("kind", kind);
            row.put("contractId", contractId);
            row.put("createTimeLong", 1_790_000_100_000L + money.size());
            money.add(row);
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
    private static final String[][] STATUSES = {{"s1", "新客户"}, {"s2", "跟进中"}, {"s3", "已签约"}, {"s4", "已流失"}};
    /** Follow-up ways, as a tree with one group. */
    private static final String[][] FOLLOW_WAYS = {{"w1", "拜访"}, {"w2", "电话"}, {"w3", "邮件"}};

    static void register(StandIn s) {
        s.method("QueryType", CrmHandlers::models);
        s.method("QueryTagTypeConfig", CrmHandlers::config);
        s.method("QueryTypeInfo", CrmHandlers::clients);
        s.method("AddTag", CrmHandlers::addClient);
        s.method("QueryTagInfo", CrmHandlers::clientInfo);
        s.method("UpdateTag", CrmHandlers::updateClient);
        s.method("DisableUser", c -> c.str("").equals(c.str("User")) ? StartHandlers.disableUser(c) : deleteClient(c));
        s.method("AddStar", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONObject tag = client(c, c.str(""));
                if (tag == null) {
                    return StandIn.fail("404", "");
                }
                JSONArray followers = tag.getJSONArray("attentionList");
                followers.remove(c.str("User"));
                if ("1".equals(c.str("State"))) {
                    followers.add(c.str("User"));
                }
                return StandIn.ok("");
            }
        });
        s.method("GetVirtualNumber", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONObject tag = client(c, c.str(""));
                if (tag == null || !mask(tag.getString("mobile")).equals(c.str("Mobile"))) {
                    return c.params.containsKey("FLAG") ? WorkSheetHandlers.virtualNumber(c) : StandIn.fail("404", "号码不存在");
                }
                return StandIn.ok(obj("virtualNumber", tag.getString("mobile")));
            }
        });
        s.method("QuerySimilarTag", CrmHandlers::similar);
        s.method("AddTagFlow", CrmHandlers::addFollow);
        s.method("DisscussTagFlow", CrmHandlers::comment);
        s.method("AddTagFile", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONObject tag = client(c, c.str("PROJECT"));
                if (tag == null) {
                    return StandIn.fail("402", "");
                }
                JSONObject f = follow(st, tag, c.str("User"), "", "", "");
                f.put("fileName", c.str("Name"));
                f.put("fileId", c.str("File"));
                f.put("type", c.str("Type"));
                f.put("fileSize", c.params.getLongValue("FileSize"));
                f.put("address", c.str("Address"));
                JSONObject o = StandIn.ok("");
                o.put("file", f);
                return o;
            }
        });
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
        s.method("QuerySeniorTagTask", CrmHandlers::taskList);
        // a check-in's task picker: the user's tasks (CRM and project ones) by Type: 0 responsible
        // for, 1 following, 2 checking, 3 created
        s.method("QueryAppTask", c -> {
            List<JSONObject> all = new ArrayList<>();
            Store st = store(c.data());
            synchronized (st) {
                all.addAll(st.tasks.values());
            }
            all.addAll(OfficeHandlers.store(c.data()).tasks.values());
            String[] keys = {"assignee", "attentionList", "checker", "creator"};
            String key = keys[Math.max(0, Math.min(3, c.params.getIntValue("Type")))];
            JSONArray mine = new JSONArray();
            for (JSONObject t : all) {
                Object who = t.get(key);
                if (who != null && (who instanceof List ? ((List<?>) who).contains(c.str("UserID")) : who.equals(c.str("UserID")))) {
                    mine.add(t);
                }
            }
            return obj("Succeed", "true", "Tip", "", "list", mine);
        });
        s.method("QuerySeniorTagProduct", CrmHandlers::clientAssets);
        s.method("QuerySeniorTagContract", CrmHandlers::clientContracts);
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
        // the range picker's offices (the company's type-4 dictionary entries) and their staff, by
        // office (office_id) or, with RuleType 1, by the office's province and city
        s.method("query_free_rule_list", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONArray offices = new JSONArray();
                JSONArray staff = new JSONArray();
                for (JSONObject d : st.dictionary) {
                    if (d.getIntValue("type") != 4) {
                        continue;
                    }
                    boolean byPlace = c.params.getIntValue("RuleType") == 1 && !c.str("province").isEmpty()
                            && d.getString("province").startsWith(c.str("province")) && d.getString("city").startsWith(c.str("city"));
                    offices.add(obj("_id", d.getString("_id"), "userid", d.getString("_id"), "name", d.getString("name")));
                    if (byPlace || d.getString("_id").equals(c.str("office_id"))) {
                        for (Object id : d.getJSONArray("staff")) {
                            staff.add(c.data().members.get(String.valueOf(id)));
                        }
                    }
                }
                return StandIn.ok(obj("user_list", staff, "office_list", c.str("office_id").isEmpty() ? offices : new JSONArray()));
            }
        });
        s.method("QueryNotInProjects", CrmHandlers::notInProjects);
        s.method("ApplyForProject", CrmHandlers::applyForProject);
        // Contracts are written in the H5 pages, not by the app: the stored ones are read here,
        // each report filtered by the keys its call puts (see REPORT_KEYS).
        for (String report : REPORT_KEYS.keySet()) {
            s.method(report, CrmHandlers::contractReport);
        }
        s.method("QueryFormContract", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONArray list = new JSONArray();
                for (JSONObject k : st.contracts.values()) {
                    if (k.getIntValue("state") == 1 && k.getIntValue("direction") == c.params.getIntValue("PAGE_TYPE")) {
                        list.add(k);
                    }
                }
                return obj("Succeed", "true", "Tip", "", "list", list);
            }
        });
        // the store's contract picker: contracts in the asked status (ITEM_STATE)
        s.method("GetInventoryContract", c -> {
            Store st = store(c.data());
            synchronized (st) {
                JSONArray list = new JSONArray();
                for (JSONObject k : st.contracts.values()) {
                    if (k.getIntValue("state") == 1 && k.getIntValue("status") == c.params.getIntValue("ITEM_STATE")) {
                        list.add(k);
                    }
                }
                return StandIn.ok(obj("contractList", list));
            }
        });
        // the H5 forms' pickers opened with type 1 (Type 1 contracts, 0 projects): contracts of the
        // asked class (QUERY_TYPE) tied to one of the form's clients (TagList, if it names any)
        s.method("QueryRelationData", c -> {
            if (c.params.getIntValue("Type") != 1) {
                return StandIn.ok(obj("list", myProjects(c)));
            }
            Store st = store(c.data());
            synchronized (st) {
                JSONArray tags = c.params.getJSONArray("TagList");
                JSONArray list = new JSONArray();
                for (JSONObject k : st.contracts.values()) {
                    if (k.getIntValue("state") == 1 && k.getString("classType").equals(c.str("QUERY_TYPE"))
                            && (tags == null || tags.isEmpty() || !java.util.Collections.disjoint(tags, k.getJSONArray("tagsList")))) {
                        list.add(k);
                    }
                }
                return StandIn.ok(obj("list", list));
            }
        });
        s.method("queryProject", CrmHandlers::projectList);
        s.method("QueryFormProject", c -> obj("Succeed", "true", "Tip", "", "list", myProjects(c)));
        s.method("GetAllProject", c -> obj("Succeed", "true", "Tip", "", "list", allProjects(c)));
        s.method("QueryTypeAndProject", c -> {
            JSONObject r = (JSONObject) projectConfig(c);
            JSONArray types = new JSONArray();
            for (Map.Entry<String, Object> e : CONTRACT_TYPES.entrySet()) {
                types.add(obj("_id", e.getKey(), "typeName", e.getValue()));
            }
            r.getJSONObject("Result").put("typeList", types);
            r.getJSONObject("Result").put("typeMap", CONTRACT_TYPES);
            return r;
        });
        s.method("queryTypeAndProcess", c -> {
            JSONArray types = new JSONArray();
            types.add(obj("_id", "pt1", "typeName", "安装工程"));
            JSONObject processes = obj("pt1", JSON.toJSONString(Arrays.asList("勘察", "安装", "验收")));
            return StandIn.ok(obj("configList", new JSONArray(), "typeList", types, "processMap", processes));
        });
        s.method("QueryProjectCost", CrmHandlers::projectCost);
        s.method("QuerySheetWorkTime", c -> c.str("BeginTime").isEmpty() || c.str("EndTime").isEmpty()
                ? StandIn.fail("", "请选择时间段") : StandIn.ok(""));
    }

    // ----- CRM models and clients -----

    private static Object models(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject o = StandIn.ok(new JSONArray(new ArrayList<Object>(st.models.values())));
            o.put("isAdmin", c.data().isAdmin(c.str("User")));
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
        tree.add(obj("_id", "g1", "name", "联系", "children", children, "isDefault", 1, "sNo", 0));
        return tree;
    }

    /** The built-in fields of a client form: shown, whether needed, and the label. */
    private static JSONObject fieldData() {
        JSONObject m = new JSONObject(true);
        String[][] fields = {{"tagName", "1", "名称"}, {"statusId", "0", "状态"}, {"assignee", "0", "负责人"},
                {"attentionList", "0", "关注人"}, {"mobile", "0", "手机"}, {"locationName", "0", "地址"},
                {"billInfo", "0", "开票信息"}};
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
                return StandIn.fail("404", "客户模板不存在");
            }
            if (c.str("Name").isEmpty()) {
                return StandIn.fail("", "请填写名称");
            }
            if (nameTaken(st, typeId, c.str("Name"), "")) {
                return StandIn.fail("401", "客户名称已存在");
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
                return StandIn.fail("404", "客户不存在");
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
            JSONObject t = tag.clone();
            t.put("contactList", new JSONArray(new ArrayList<Object>(contactsOf(st, tag.getString("_id")))));
            JSONObject r = obj("typeName", model.getString("typeName"), "tag", t,
                    "assigneeList", new JSONArray(new ArrayList<Object>(c.data().members.keySet())),
                    "classType", model.getIntValue("classType"), "classify", model.getIntValue("classify"),
                    "followTypeList", followWays(), "followWayList", followWays(), "configList", new JSONArray(),
                    "newFieldData", fieldData(), "statusMap", statusMap(), "statusIds", statusIds(),
                    "modelList", model.getJSONArray("modelList"), "contactList", t.getJSONArray("contactList"),
                    "followList", page(followsOf(st, tag.getString("_id")), "", 0));
            r.put("tabList", new JSONArray());
            r.put("taskList", linked(st.tasks.values(), tag));
            r.put("projectList", linked(st.projects.values(), tag));
            r.put("approvalList", linked(st.approvals, tag));
            // Work orders name the client in their tagId field; stock records through their bill.
            JSONArray sheets = new JSONArray();
            WorkSheetHandlers.Store ws = WorkSheetHandlers.store(c.data());
            synchronized (ws) {
                for (JSONObject sheet : ws.sheets.values()) {
                    Object fields = JSON.toJSON(sheet.get("fields"));
                    if (fields instanceof JSONObject && tag.getString("_id").equals(((JSONObject) fields).getString("tagId"))) {
                        sheets.add(sheet);
                    }
                }
            }
            r.put("workSheetList", sheets);
            JSONArray records = new JSONArray();
            AssetsHandlers.Depot depot = AssetsHandlers.depot(c.data());
            for (JSONObject rec : depot.records) {
                JSONObject bill = depot.bills.get(rec.getString("receiptId"));
                if (bill != null && (tag.getString("_id").equals(bill.getString("customerTagId"))
                        || tag.getString("_id").equals(bill.getString("supplierTagId")))) {
                    records.add(rec);
                }
            }
            r.put("partPersonalrecordList", records);
            // What other parts keep about the client: its check-ins, assets, forms and contracts.
            JSONArray signs = new JSONArray();
            for (JSONObject f : followsOf(st, tag.getString("_id"))) {
                JSONObject sign = f.containsKey("signId") ? OfficeHandlers.store(c.data()).signs.get(f.getString("signId")) : null;
                if (sign != null) {
                    signs.add(sign);
                }
            }
            r.put("signList", signs);
            JSONArray assets = new JSONArray();
            for (JSONObject asset : AssetsHandlers.depot(c.data()).assets.values()) {
                if (tag.getString("_id").equals(asset.getString("tagId"))) {
                    assets.add(asset);
                }
            }
            r.put("productList", assets);
            JSONArray forms = new JSONArray();
            for (JSONObject log : OfficeHandlers.store(c.data()).logs.values()) {
                if (log.getIntValue("delState") == 0 && log.getJSONArray("tagsList").contains(tag.getString("_id"))) {
                    forms.add(log);
                }
            }
            r.put("logList", forms);
            r.put("contractList1", new JSONArray());
            r.put("contractList2", new JSONArray());
            for (JSONObject k : st.contracts.values()) {
                if (k.getJSONArray("tagsList").contains(tag.getString("_id"))) {
                    r.getJSONArray("contractList" + k.getIntValue("direction")).add(withTotals(st, k));
                }
            }
            // The calls the call centre put through to the client's number.
            JSONArray calls = new JSONArray();
            CallsHandlers.Store cs = CallsHandlers.store(c.data());
            synchronized (cs) {
                for (JSONObject call : cs.calls) {
                    if (!tag.getString("mobile").isEmpty() && tag.getString("mobile").equals(call.getString("calledNo"))) {
                        calls.add(obj("callSheetInfo", call.toJSONString(), "content", "呼出 " + call.getString("calledNo")));
                    }
                }
            }
            r.put("callSheetList", calls);
            boolean mine = tag.getString("createUser").equals(c.str("User"))
                    || tag.getJSONArray("assignee").contains(c.str("User"));
            if (!mine) {
                // Only the client's owners see its number whole; others dial it through GetVirtualNumber.
                t.put("mobile", mask(t.getString("mobile")));
                t.put("mobileList", list(t.getString("mobile")));
                t.remove("wholeMobileList");
            }
            JSONObject o = StandIn.ok(r);
            o.put("isRemove", mine);
            o.put("isRole", mine);
            return o;
        }
    }

    /** The rows tied to the client (its id in their tagsList). */
    private static JSONArray linked(java.util.Collection<JSONObject> rows, JSONObject tag) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            if (row.containsKey("tagsList") && row.getJSONArray("tagsList").contains(tag.getString("_id"))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A mobile number with its middle digits hidden: 13912345678 -> 139****5678. */
    private static String mask(String mobile) {
        return mobile.length() < 8 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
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
                return StandIn.fail("", "跟进内容不能为空");
            }
            String way = c.str("TAG_TYPE");
            String wayName = "";
            for (String[] w : FOLLOW_WAYS) {
                if (w[0].equals(way)) {
                    wayName = w[1];
                }
            }
            return StandIn.ok(obj("id", follow(st, tag, c.str("User"), way, wayName, c.str("Content")).getString("_id")));
        }
    }

    private static JSONObject follow(Store st, JSONObject tag, String user, String way, String wayName, String content) {
        JSONObject f = obj("_id", st.id("f"), "accountId", Data.ACCOUNT, "tagId", tag.getString("_id"),
                "tagName", tag.getString("tagName"), "typeId", tag.getString("typeId"),
                "statusName", tag.getString("statusName"), "content", content, "followWay", way,
                "followType", wayName, "type", 0, "createUser", user, "createTime", now(),
                "createTimeLong", System.currentTimeMillis(), "plData", new JSONArray(), "fjList", new JSONArray(),
                "tagsList", new JSONArray(), "assignee", tag.getJSONArray("assignee"));
        st.follows.put(f.getString("_id"), f);
        return f;
    }

    /**
     * The follow-ups a CRM check-in (NewCreateSign, client ids under FREE_DAYS) leaves on its
     * clients, one each, marked with the sign's id; their ids go back as followIds.
     */
    static JSONArray signFollows(StandIn.Call c, String signId) {
        Store st = store(c.data());
        JSONArray ids = new JSONArray();
        synchronized (st) {
            JSONObject location = c.params.getJSONObject("Location");
            for (Object id : list(c.params.get("FREE_DAYS"))) {
                JSONObject tag = client(c, String.valueOf(id));
                if (tag != null) {
                    JSONObject f = follow(st, tag, c.str("USER_CODE"), "", "4",
                            (location == null ? "" : location.getString("locationName")) + " " + c.str("Remark"));
                    f.put("signId", signId);
                    ids.add(f.getString("_id"));
                }
            }
        }
        return ids;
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
                return StandIn.fail("404", "跟进记录不存在");
            }
            if (!f.getString("createUser").equals(c.str("User"))) {
                return StandIn.fail("403", "只有发布人可以删除");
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

    /** The model's tab of client tasks (OWNER_ID the model), by client name (TYPE_ID), title and state. */
    private static Object taskList(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : st.tasks.values()) {
                boolean named = false;
                for (Object id : t.getJSONArray("tagsList")) {
                    JSONObject tag = clientOf(c, c.str("OWNER_ID"), String.valueOf(id));
                    named |= tag != null && tag.getString("tagName").contains(c.str("TYPE_ID"));
                }
                if (named && t.getString("title").contains(c.str("Name"))
                        && (c.params.getIntValue("State") == 0 || c.params.getIntValue("State") == t.getIntValue("state"))) {
                    rows.add(t);
                }
            }
            JSONObject r = listResult(page(rows, c.str("SEARCH_TEXT"), c.params.getIntValue("PageSize")), rows.size());
            r.put("groupMap", new JSONObject());
            return StandIn.ok(r);
        }
    }

    /** A model's client of the given id, or null when it isn't one (deleted, or of another model). */
    private static JSONObject clientOf(StandIn.Call c, String modelId, String clientId) {
        JSONObject tag = client(c, clientId);
        return tag != null && modelId.equals(tag.getString("typeId")) ? tag : null;
    }

    /** The model's tab of client assets: assets (kept by the asset part) whose client is one of the model's. */
    private static Object clientAssets(StandIn.Call c) {
        Store st = store(c.data());
        List<JSONObject> rows = new ArrayList<>();
        synchronized (st) {
            for (JSONObject asset : AssetsHandlers.depot(c.data()).assets.values()) {
                JSONObject tag = clientOf(c, c.str("DESIGNATED_TAG_ID"), asset.getString("tagId"));
                if (tag != null && tag.getString("tagName").contains(c.str("SECTION_TITLE"))
                        && asset.getString("productName").contains(c.str("SERVICE_END"))) {
                    JSONObject row = asset.clone();
                    row.put("tagName", tag.getString("tagName"));
                    row.put("createTimeLong", asset.getLongValue("createTime"));
                    rows.add(row);
                }
            }
        }
        return StandIn.ok(obj("list", page(rows, c.str("KEYWORD"), 20), "total", rows.size(),
                "assigneeList", new JSONArray(new ArrayList<Object>(c.data().members.keySet())),
                "gd_productTypeList", new JSONArray(), "kh_productTypeList", new JSONArray(),
                "statusMap", statusMap(), "newFieldData", fieldData()));
    }

    /** The model's tab of contracts: stored contracts signed with one of the model's clients (tagsList). */
    private static Object clientContracts(StandIn.Call c) {
        Store st = store(c.data());
        List<JSONObject> rows = new ArrayList<>();
        synchronized (st) {
            for (JSONObject k : st.contracts.values()) {
                for (Object id : k.getJSONArray("tagsList")) {
                    JSONObject tag = clientOf(c, c.str("Qd"), String.valueOf(id));
                    if (k.getIntValue("state") == 1 && tag != null && tag.getString("tagName").contains(c.str("Ed"))) {
                        JSONObject row = withTotals(st, k);
                        JSONObject names = new JSONObject(true);
                        for (Object clientId : k.getJSONArray("tagsList")) {
                            JSONObject named = client(c, String.valueOf(clientId));
                            if (named != null) {
                                names.put(named.getString("_id"), named.getString("tagName"));
                            }
                        }
                        row.put("tagMap", names);
                        rows.add(row);
                        break;
                    }
                }
            }
            return StandIn.ok(obj("list", page(rows, c.str("mc"), 20), "total", rows.size(),
                    "assigneeList", new JSONArray(new ArrayList<Object>(c.data().members.keySet())),
                    "sk_typeMap", CONTRACT_TYPES, "fk_typeMap", CONTRACT_TYPES, "statusMap", statusMap(),
                    "newFieldData", fieldData()));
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
                // no model ("all") lists the clients of every model
                if (t.getIntValue("state") == 1 && (typeId.isEmpty() || typeId.equals(t.getString("typeId")))
                        && t.getString("tagName").contains(keyword)) {
                    // the values of the paramList's fields, which the picker shows under each row
                    JSONObject row = t.clone();
                    row.put("configMap", obj("mobile", t.getString("mobile")));
                    list.add(row);
                }
            }
            JSONArray params = new JSONArray();
            params.add(obj("label", "mobile", "value", "手机", "fieldType", "1"));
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
                return StandIn.fail("404", "项目不存在");
            }
            if (p.getJSONArray("members").contains(c.str("User"))) {
                return StandIn.fail("", "已是项目成员");
            }
            if (p.getJSONArray("applicants").contains(c.str("User"))) {
                return StandIn.fail("", "已申请过");
            }
            // The application waits for the project's manager; membership is not granted here.
            p.getJSONArray("applicants").add(c.str("User"));
            return StandIn.ok("");
        }
    }

    // ----- contracts -----

    private static final JSONObject CONTRACT_TYPES = obj("ct1", "销售合同", "ct2", "服务合同");

    /**
     * Per report: the money-row kind it lists ("" = the contracts), then the request keys of
     * direction, contract name, number, status, type, seller, cursor (last row _id), page size.
     */
    private static final Map<String, String[]> REPORT_KEYS = new LinkedHashMap<>();

    static {
        REPORT_KEYS.put("queryContract", new String[]{"", "ORDER_BY", "Name", "FORM_NUMBER", "Status", "Type", "STEP", "KEYWORD", "PageSize"});
        REPORT_KEYS.put("QueryContractForecast", new String[]{"", "ORDER_BY", "Name", "FORM_NUMBER", "", "", "User", "KEYWORD", "PAGE_NUMBER"});
        REPORT_KEYS.put("querySeniorContractPlan", new String[]{"plan", "ORDER_BY", "Name", "me", "Status", "Type", "User", "mc", "je"});
        REPORT_KEYS.put("QuerySeniorContractCheckin", new String[]{"checkin", "ORDER_BY", "Name", "me", "Status", "Type", "User", "mc", "je"});
        REPORT_KEYS.put("QuerySeniorContractBill", new String[]{"bill", "QUERY_TYPE", "Name", "PAGE_ID", "Status", "Type", "User", "SEARCH_TEXT", "PAGE_NUM"});
        REPORT_KEYS.put("QuerySeniorContractIncome", new String[]{"income", "", "Name", "me", "Status", "", "ne", "mc", "PageSize"});
    }

    private static double sum(Store st, String kind, String contractId, String field) {
        double total = 0;
        for (JSONObject m : st.money) {
            if (kind.equals(m.getString("kind")) && (contractId == null || contractId.equals(m.getString("contractId")))) {
                total += m.getDoubleValue(field);
            }
        }
        return total;
    }

    /** A contract with its money totals, as the lists read it. */
    private static JSONObject withTotals(Store st, JSONObject k) {
        JSONObject r = k.clone();
        String id = k.getString("_id");
        r.put("planMoney", sum(st, "plan", id, "planMoney"));
        r.put("checkinAmount", sum(st, "checkin", id, "checkinMoney"));
        r.put("billAmount", sum(st, "bill", id, "billMoney"));
        r.put("totalPlanMoney", String.valueOf(r.getDoubleValue("planMoney")));
        r.put("totalCheckinMoney", String.valueOf(r.getDoubleValue("checkinAmount")));
        r.put("totalContractMoney", String.valueOf(k.getDoubleValue("contractAmount")));
        return r;
    }

    /** The names of a contract's projects, comma-joined. */
    private static String projectNames(Store st, JSONObject contract) {
        List<String> names = new ArrayList<>();
        for (Object id : contract.getJSONArray("projList")) {
            names.add(st.projects.get(id).getString("projectName"));
        }
        return String.join(",", names);
    }

    private static boolean matches(StandIn.Call c, String key, String value) {
        String wanted = key.isEmpty() ? "" : c.str(key);
        return wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
    }

    private static Object contractReport(StandIn.Call c) {
        String[] k = REPORT_KEYS.get(c.str(StandIn.METHOD));
        Store st = store(c.data());
        synchronized (st) {
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> contracts = new ArrayList<>();
            for (JSONObject contract : st.contracts.values()) {
                if (contract.getIntValue("state") == 1 && (k[1].isEmpty() ? 1 : c.params.getIntValue(k[1])) == contract.getIntValue("direction")
                        && contract.getString("contractName").contains(c.str(k[2])) && contract.getString("contractNo").contains(c.str(k[3]))
                        && matches(c, k[4], contract.getString("status")) && matches(c, k[5], contract.getString("typeId"))
                        && (c.str(k[6]).isEmpty() || contract.getJSONArray("salesList").contains(c.str(k[6])))) {
                    contracts.add(withTotals(st, contract));
                }
            }
            for (JSONObject contract : contracts) {
                if (k[0].isEmpty()) {
                    rows.add(contract);
                }
                for (JSONObject m : st.money) {
                    // the income list also filters by income name (Kj) and project (de)
                    boolean income = "income".equals(k[0]);
                    if (k[0].equals(m.getString("kind")) && contract.getString("_id").equals(m.getString("contractId"))
                            && (!income || m.getString("incomeName").contains(c.str("Kj")) && (c.str("de").isEmpty()
                            || contract.getJSONArray("projList").contains(c.str("de"))))) {
                        JSONObject row = income ? obj("contractName", contract.getString("contractName"),
                                "salesList", contract.getJSONArray("salesList"), "departmentId", "", "state", 1,
                                "status", contract.getIntValue("status"), "projectName", projectNames(st, contract),
                                "createTime", m.getLongValue("createTimeLong")) : contract.clone();
                        row.putAll(m);
                        rows.add(row);
                    }
                }
            }
            boolean forecast = "QueryContractForecast".equals(c.str(StandIn.METHOD));
            if (forecast) {
                rows.removeIf(r -> r.getDoubleValue("planMoney") == 0);
            }
            JSONObject r = obj("list", page(rows, c.str(k[7]), c.params.getIntValue(k[8])), "total", rows.size(),
                    "typeMap", CONTRACT_TYPES, "tagMap", new JSONObject(), "otherConfig", new JSONObject());
            double plan = 0;
            double checkin = 0;
            double bill = 0;
            for (JSONObject row : rows) {
                plan += row.getDoubleValue("planMoney");
                checkin += row.getDoubleValue("checkinMoney");
                bill += row.getDoubleValue("billMoney");
            }
            r.put("planTotalAmount", plan);
            r.put("checkinTotalAmount", checkin);
            r.put("billTotalMoney", bill);
            if (forecast) {
                forecast(st, r);
            }
            return StandIn.ok(r);
        }
    }

    /** The forecast's months: each listed contract's planned money per month, the month totals and what is overdue. */
    private static void forecast(Store st, JSONObject r) {
        java.util.TreeSet<String> months = new java.util.TreeSet<>();
        JSONObject amounts = new JSONObject(true);
        double delayed = 0;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Object o : r.getJSONArray("list")) {
            JSONObject row = (JSONObject) o;
            double due = 0;
            for (JSONObject m : st.money) {
                if ("plan".equals(m.getString("kind")) && row.getString("contractId").equals(m.getString("contractId"))) {
                    String month = m.getString("planTime").substring(0, 7);
                    months.add(month);
                    row.put(month, row.getDoubleValue(month) + m.getDoubleValue("planMoney"));
                    amounts.put(month, amounts.getDoubleValue(month) + m.getDoubleValue("planMoney"));
                    due += m.getString("planTime").compareTo(today) < 0 ? m.getDoubleValue("planMoney") : 0;
                }
            }
            delayed += Math.max(0, due - sum(st, "checkin", row.getString("contractId"), "checkinMoney"));
        }
        for (String month : months) {
            for (Object o : r.getJSONArray("list")) {
                ((JSONObject) o).putIfAbsent(month, 0.0);
            }
        }
        amounts.put("delayAmount", delayed);
        r.put("monthList", new JSONArray(new ArrayList<Object>(months)));
        r.put("amountMap", amounts);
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

    /** Mode (PAGE_INDEX) 3: my projects; 2: those I follow (followed on the H5 pages). */
    private static Object projectList(StandIn.Call c) {
        JSONArray rows = c.params.getIntValue("PAGE_INDEX") == 3 ? myProjects(c) : new JSONArray();
        for (Object o : c.params.getIntValue("PAGE_INDEX") == 2 ? allProjects(c) : new JSONArray()) {
            JSONArray followers = ((JSONObject) o).getJSONArray("attentionList");
            if (followers != null && followers.contains(c.str("User"))) {
                rows.add(o);
            }
        }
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
        types.add(obj("_id", "pt1", "typeName", "安装工程"));
        return StandIn.ok(obj("configList", new JSONArray(), "projectlist", list, "typeList", types,
                "typeMap", obj("pt1", "安装工程"), "unitList", new JSONArray()));
    }

    /** A project's cost report: its stored contracts with their money (no expense forms are stored). */
    private static Object projectCost(StandIn.Call c) {
        Store st = store(c.data());
        synchronized (st) {
            JSONObject p = st.projects.get(c.str("FORM_STATUS"));
            if (p == null) {
                return StandIn.fail("404", "项目不存在");
            }
            JSONArray fk = new JSONArray();
            JSONArray sk = new JSONArray();
            double[] totals = new double[5];
            for (JSONObject k : st.contracts.values()) {
                if (k.getIntValue("state") == 1 && k.getJSONArray("projList").contains(p.getString("_id"))) {
                    JSONObject row = withTotals(st, k);
                    boolean receivable = k.getIntValue("direction") == 1;
                    (receivable ? sk : fk).add(row);
                    totals[receivable ? 2 : 0] += row.getDoubleValue("contractAmount");
                    totals[receivable ? 3 : 1] += row.getDoubleValue("checkinAmount");
                    totals[4] += receivable ? row.getDoubleValue("billAmount") : 0;
                }
            }
            JSONObject contracts = obj("fkList", fk, "skList", sk, "fkTotalContractMoney", String.valueOf(totals[0]),
                    "fkTotalCheckinMoney", String.valueOf(totals[1]), "skTotalContractMoney", String.valueOf(totals[2]),
                    "skTotalCheckinMoney", String.valueOf(totals[3]), "skTotalBillMoney", String.valueOf(totals[4]));
            return StandIn.ok(obj("contractMap", contracts, "workTypes", new JSONArray(), "deptMap", new JSONObject(),
                    "timeMap", new JSONObject(), "workTime", p.getDoubleValue("workTime"), "liuChengBXMap", new JSONObject(),
                    "templateIDs2", new JSONArray(), "baoXiao", p.getDoubleValue("baoXiaoKuan")));
        }
    }
}
