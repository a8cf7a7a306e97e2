package standin;

import static standin.StandIn.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.net.request.ApiKeys;

/**
 * Server stand-in part: spare-parts stores (stores, stock with batches, personal stock, bill types,
 * part classes, bills and their workflow, comments, stock records), assets (list, add, edit,
 * delete, stock-take sheets, asset documents), the app-centre landing entry, and meeting rooms
 * (areas, rooms, bookings, booking window; signed GETs answered as JSONP "whCallback({...})").
 * Seeded: two stores with two parts in stock (the filters in two batches), two part classes, one
 * fixed asset with a stock-take to check and an asset document, one meeting area with two rooms,
 * four app-centre entries.
 * A bill is created pending (state 5). Its approver (checkUser, or anyone when none) passes or
 * turns it back (a transfer is checked first, state 7, and then received or refused; a personal
 * return is completed or refused); its creator recalls it, or submits a turned-back one again.
 * Passing or receiving moves the stock: inbound (receipt type 1) adds its parts to the bill's
 * store, outbound (2) takes them from the issuing store (refused when the stock is short), a
 * transfer (3) does both (to a person's hands when allotType is 1), a personal return (4) takes
 * them from its creator's hands back to their store.
 * The request keys are those WorkOrderApi writes (their names do not always match their meaning;
 * the values are read by position, as the screens pass them).
 */
public final class AssetsHandlers {

    static final class Depot {
        final Map<String, JSONObject> stores = new LinkedHashMap<>();
        final Map<String, JSONObject> stock = new LinkedHashMap<>();
        final Map<String, JSONObject> bills = new LinkedHashMap<>();
        final Map<String, JSONArray> comments = new LinkedHashMap<>();
        /** Stock movements, oldest first. */
        final List<JSONObject> records = new ArrayList<>();
        final JSONArray billTypes = new JSONArray();
        final JSONArray classes = JSON.parseArray("[{\"_id\":\"c1\",\"id\":\"c1\",\"pId\":\"\",\"name\":\"耗材\","
                + "\"isParent\":true},{\"_id\":\"c2\",\"id\":\"c2\",\"pId\":\"c1\",\"name\":\"滤芯\"}]");
        /** The parts' own fields (model, spec, unit, class), which every stock row of a part carries. */
        final Map<String, JSONObject> parts = new LinkedHashMap<>();
        final Map<String, JSONObject> assets = new LinkedHashMap<>();
        /** Asset documents (a change of an asset's assignee, state 1), read from approvals. */
        final Map<String, JSONObject> assetBills = new LinkedHashMap<>();
        /** Stock-take sheets of fixed assets (approvalState 1 to check, 2 in approval, 3 passed, 4 rejected). */
        final Map<String, JSONObject> checkSheets = new LinkedHashMap<>();
        final JSONArray appEntries = new JSONArray();
        final Map<String, String> landing = new LinkedHashMap<>();
        final Map<String, JSONObject> areas = new LinkedHashMap<>();
        final Map<String, JSONObject> rooms = new LinkedHashMap<>();
        final Map<String, JSONObject> bookings = new LinkedHashMap<>();
        int rangeState;
        int rangeValue = 30;
        int next = 100; // above the seeded ids (ar1, r1, r2 ...)

        Depot() {
            stores.put("s1", obj("_id", "s1", "accountId", Data.ACCOUNT, "storeName", "Main store", "enable", true));
            stores.put("s2", obj("_id", "s2", "accountId", Data.ACCOUNT, "storeName", "Branch store", "enable", true));
            parts.put("p1", obj("partModel", "F-100", "partSpec", "100 mm", "unitId", "u1", "unitName", "个",
                    "classId", "c2", "className", "滤芯"));
            parts.put("p2", obj("partModel", "P-20", "partSpec", "2 kW", "unitId", "u2", "unitName", "台",
                    "classId", "c1", "className", "耗材"));
            // the main store's filters came in two batches, received by Alice
            JSONArray batches = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                batches.add(obj("_id", "pc" + i, "piCi", "B-0" + i, "num", i == 1 ? 6 : 4, "price", 12.5, "partId", "p1",
                        "storeId", "s1", "createUser", "u1001", "createTime", System.currentTimeMillis() - (3 - i) * 86400000L));
            }
            addStock("s1", "p1", "Filter", 10, 12.5).put("piCiList", batches);
            addStock("s1", "p2", "Pump", 5, 80);
            billTypes.add(obj("_id", "bt1", "name", "采购"));
            billTypes.add(obj("_id", "bt2", "name", "销售"));
            billTypes.add(obj("_id", "bt3", "name", "调拨"));
            billTypes.add(obj("_id", "bt4", "name", "个人退还"));
            appEntries.add(obj("_id", "a1", "name", "工单", "url", "workSheet.html", "fieldName", "workSheet",
                    "fieldDes", "工单"));
            appEntries.add(obj("_id", "a2", "name", "CRM", "url", "crm.html", "fieldName", "crm",
                    "fieldDes", "CRM"));
            appEntries.add(obj("_id", "a3", "name", "任务", "url", "task.html", "fieldName", "task", "fieldDes", "任务"));
            appEntries.add(obj("_id", "a4", "name", "表单", "url", "form.html", "fieldName", "form", "fieldDes", "表单"));
            areas.put("ar1", obj("_id", "ar1", "accountId", Data.ACCOUNT, "areaName", "Head office", "remark", "",
                    "createTime", String.valueOf(System.currentTimeMillis()), "enable", true));
            assets.put("as1", obj("_id", "as1", "accountId", Data.ACCOUNT, "productName", "Projector", "seriNo", "PJ-1",
                    "productNo", "FA-001", "classType", 2, "createUser", "u1001", "createTime", 0L, "enable", true,
                    "equipmentCategoryId", "ct11", "equipmentCategoryName", "办公设备->投影仪",
                    "productTypeId", "tp1", "tagId", "c0", "assignee", JSON.parseArray("[\"u1001\"]")));
            assetBills.put("ab1", obj("_id", "ab1", "accountId", Data.ACCOUNT, "productId", "as1", "state", 1,
                    "classType", 2, "seriNo", "PJ-1", "productName", "Projector", "productNo", "FA-001",
                    "equipmentCategoryName", "办公设备", "createYear", "2026", "createMonth", "12", "status", 1,
                    "productModel", "X1", "originalValue", 3200.0, "oldAssignee", "u1002", "newAssignee", "u1001",
                    "createUser", "u1002", "createTime", System.currentTimeMillis(), "confirmState", 0,
                    "legalDeclaration", ""));
            // a stock-take of the projector, checked by Alice and approved by Bob
            checkSheets.put("ck1", obj("_id", "ck1", "account", Data.ACCOUNT, "productId", "as1",
                    "productName", "Projector", "createUser", "u1002", "createTime", System.currentTimeMillis(),
                    "assignee", JSON.parseArray("[\"u1001\"]"), "approver", "u1002", "approvalState", 1,
                    "remark", "", "atList", new JSONArray(), "enable", true));
            rooms.put("r1", obj("_id", "r1", "accountId", Data.ACCOUNT, "areaId", "ar1", "roomName", "Room A",
                    "remark", "", "enable", true));
            rooms.put("r2", obj("_id", "r2", "accountId", Data.ACCOUNT, "areaId", "ar1", "roomName", "Room B",
                    "remark", "", "enable", true));
        }

        String id(String prefix) {
            return prefix + (next++);
        }

        JSONObject addStock(String storeId, String partId, String name, double num, double price) {
            return addStock("", storeId, partId, name, num, price);
        }

        /** A row of a store's stock, or (owner given) of the parts that owner holds from that store. */
        JSONObject addStock(String owner, String storeId, String partId, String name, double num, double price) {
            String key = (owner.isEmpty() ? "" : "user:" + owner + "/") + storeId + "/" + partId;
            JSONObject row = stock.get(key);
            if (row == null) {
                JSONObject store = stores.get(storeId);
                row = obj("_id", "st_" + (owner.isEmpty() ? "" : owner + "_") + storeId + "_" + partId,
                        "owner", owner, "assignee", owner, "accountId", Data.ACCOUNT, "partId", partId, "partName", name,
                        "storeId", storeId, "storeName", store == null ? storeId : store.getString("storeName"),
                        "num", 0d, "price", price, "enable", true, "piCiList", new JSONArray());
                row.putAll(parts.containsKey(partId) ? parts.get(partId) : obj("partModel", "", "partSpec", "",
                        "unitId", "", "unitName", "", "classId", "", "className", ""));
                stock.put(key, row);
            }
            row.put("num", row.getDoubleValue("num") + num);
            return row;
        }

        JSONObject stockById(String id) {
            for (JSONObject row : stock.values()) {
                if (row.getString("_id").equals(id)) {
                    return row;
                }
            }
            return null;
        }
    }

    private static final Map<Data, Depot> DEPOTS = new WeakHashMap<>();

    static synchronized Depot depot(Data data) {
        Depot d = DEPOTS.get(data);
        if (d == null) {
            d = new Depot();
            DEPOTS.put(data, d);
        }
        return d;
    }

    /**
     * Methods reached through the JSONP form {json, callbackName} (one blank-method rule serves
     * them all); another part adds its own JSONP methods with {@link #jsonp}.
     */
    private static final Map<String, StandIn.Handler> MEETING = new LinkedHashMap<>();

    static void jsonp(String method, StandIn.Handler handler) {
        MEETING.put(method, handler);
    }

    static void register(StandIn s) {
        registerStore(s);
        registerAssets(s);
        registerAssetPickers(s);
        registerAppCentre(s);
        registerMeeting(s);
    }

    // ----- spare-parts store -----

    private static void registerStore(StandIn s) {
        StandIn.Handler stores = c -> top("list", new JSONArray(new ArrayList<Object>(depot(c.data()).stores.values())));
        s.method("GetAllStoreList", stores);
        s.method("QueryStoreInfo", stores);
        s.method("InitPartRecordType", c -> StandIn.ok(obj("list", depot(c.data()).billTypes)));
        s.method("QueryInventory", c -> {
            Depot d = depot(c.data());
            String storeId = c.str(ApiKeys.INVENTORY_STORE);
            String keyword = c.str(ApiKeys.SEARCH_KEY);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : d.stock.values()) {
                if (!row.getString("owner").isEmpty()
                        || (!storeId.isEmpty() && !storeId.equals(row.getString("storeId")))
                        || (!keyword.isEmpty() && !row.getString("partName").contains(keyword))) {
                    continue;
                }
                rows.add(row);
            }
            JSONObject answer = top("list", page(rows, c.str(ApiKeys.INVENTORY_SORT), c.params.getIntValue("PageSize")));
            answer.put("isShowButton", true);
            answer.put("col_list", partFields());
            answer.put("storeMap", storeNames(d));
            answer.put("unitMap", partNames(d, "unit"));
            answer.put("classMap", partNames(d, "class"));
            return answer;
        });
        s.method("queryPersonalInventory", c -> {
            Depot d = depot(c.data());
            String user = c.str(ApiKeys.TARGET_NAME).isEmpty() ? c.str("User") : c.str(ApiKeys.TARGET_NAME);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : d.stock.values()) {
                if (row.getString("owner").equals(user)) {
                    rows.add(row);
                }
            }
            return StandIn.ok(obj("list", page(rows, c.str(ApiKeys.CL_ACCOUNT), c.params.getIntValue("PageSize")),
                    "col_list", partFields(), "classMap", partNames(d, "class")));
        });
        s.method("CreatePartRecord", c -> {
            Depot d = depot(c.data());
            JSONObject bill = obj("_id", d.id("bill"), "accountId", Data.ACCOUNT, "createTime", System.currentTimeMillis(),
                    "state", 5, "stateTitle", STATES.get(5), "comments", 0);
            bill.put("receiptNo", "RK" + bill.getString("_id").substring(4));
            fillBill(d, bill, c);
            bill.put("createUser", c.str(ApiKeys.PART_BRAND));
            bill.put("createDate", c.str("CreateDate"));
            bill.put("updateHistroyList", new JSONArray());
            history(bill, c.str("User"), "创建了单据");
            d.bills.put(bill.getString("_id"), bill);
            return StandIn.ok("");
        });
        s.method("UpdatePartRecord", c -> {
            Depot d = depot(c.data());
            if (!c.params.containsKey(ApiKeys.PART_ID)) {
                // the six-argument form: the remark of one stock record
                for (JSONObject r : d.records) {
                    if (r.getString("_id").equals(c.str("ID"))) {
                        r.put("remark", c.str("Remark"));
                        r.put("updateUser", c.str("User"));
                        return StandIn.ok("");
                    }
                }
                return StandIn.fail("404", "记录不存在");
            }
            JSONObject bill = d.bills.get(c.str("ID"));
            if (bill == null) {
                return StandIn.fail("404", "单据不存在");
            }
            fillBill(d, bill, c);
            setState(bill, 5);
            history(bill, c.str("User"), "重新提交了单据");
            return StandIn.ok("");
        });
        s.method("QueryDaiWaChuli", c -> {
            String keyword = c.str(ApiKeys.TYPE_NAME);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject bill : newestFirst(depot(c.data()))) {
                if ((bill.getIntValue("state") == 5 || bill.getIntValue("state") == 7) && matches(bill, keyword)) {
                    found.add(bill);
                }
            }
            return StandIn.ok(obj("list", new JSONArray(new ArrayList<Object>(found))));
        });
        s.method("QueryPartRecordList", c -> {
            String keyword = c.str(ApiKeys.BEGIN_DATE);
            String type = c.str(ApiKeys.END_DATE);
            int state = c.params.containsKey("State") ? c.params.getIntValue("State") : -1;
            String handler = c.str(ApiKeys.PIECE_TYPE);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject bill : newestFirst(depot(c.data()))) {
                if (matches(bill, keyword) && (type.isEmpty() || type.equals(bill.getString("receiptInfoType")))
                        && (state < 0 || state == bill.getIntValue("state"))
                        && (handler.isEmpty() || handler.equals(bill.getString("handlerUser")))) {
                    found.add(bill);
                }
            }
            return StandIn.ok(obj("list", page(found, c.str(ApiKeys.CL_ACCOUNT), c.params.getIntValue("PageSize"))));
        });
        s.method("QueryPartRecordInfo", c -> {
            JSONObject bill = depot(c.data()).bills.get(c.str(ApiKeys.RecordId));
            if (bill == null) {
                return StandIn.fail("404", "单据不存在");
            }
            String user = c.str("User");
            JSONArray buttons = new JSONArray();
            int state = bill.getIntValue("state");
            String type = bill.getString("receiptType");
            String approver = bill.getString("checkUser");
            boolean approves = approver == null || approver.isEmpty() || approver.equals(user);
            if (state == 5 && approves) {
                // a transfer is checked, then received; a personal return is taken back or refused
                buttons.addAll("3".equals(type) ? java.util.Arrays.asList("check", "turn")
                        : "4".equals(type) ? java.util.Arrays.asList("over", "refuse")
                        : java.util.Arrays.asList("pass", "turn"));
            } else if (state == 7 && (bill.getIntValue("allotType") != 1 || user.equals(bill.getString("toUser")))) {
                buttons.add("queRen");
                buttons.add("jujue");
            }
            if (state == 5 && user.equals(bill.getString("createUser"))) {
                buttons.add("cancel");
            } else if (state == 2 && user.equals(bill.getString("createUser"))) {
                buttons.add("submitAgain");
            }
            JSONObject receipt = copy(bill);
            receipt.put("config", obj("out_verify_node", false, "allot_verify_node", false));
            // an outbound bill names the batches its parts leave from, where the store keeps batches
            boolean needPiCi = false;
            for (Object o : bill.getJSONArray("partList")) {
                JSONObject row = depot(c.data()).stockById(((JSONObject) o).getString("_id"));
                needPiCi |= "2".equals(type) && row != null && !list(row.getJSONArray("piCiList")).isEmpty();
            }
            return StandIn.ok(obj("receiptObj", receipt, "needPiCi", needPiCi, "buttonList", buttons,
                    "col_list", partFields(), "updateHistroyList", bill.getJSONArray("updateHistroyList"),
                    "storeMap", storeNames(depot(c.data()))));
        });
        s.method("UpdatePartRecordState", c -> {
            Depot d = depot(c.data());
            JSONObject bill = d.bills.get(c.str(ApiKeys.PART_ID));
            if (bill == null) {
                return StandIn.fail("404", "单据不存在");
            }
            int state = bill.getIntValue("state");
            int type = c.params.getIntValue("State");
            if (state != 5 && state != 7 || state == 7 && (type == 3 || type == 7)) {
                return StandIn.fail("402", "单据已不在待处理状态");
            }
            if (type == 1 || type == 4) {
                if (c.params.getJSONArray(ApiKeys.SPARE_PARTS) != null) {
                    bill.put("partList", c.params.getJSONArray(ApiKeys.SPARE_PARTS));
                }
                String refusal = moveStock(d, bill);
                if (refusal != null) {
                    return StandIn.fail("401", refusal);
                }
                setState(bill, 1);
                history(bill, c.str("User"), "确认了单据");
            } else if (type == 2) {
                setState(bill, 2);
                history(bill, c.str("User"), "驳回了单据：" + c.str(ApiKeys.APPROVE_MESSAGE));
            } else if (type == 3) {
                setState(bill, 3);
                history(bill, c.str("User"), "撤回了单据");
            } else if (type == 7) {
                setState(bill, 7);
                history(bill, c.str("User"), "审核了单据");
            } else {
                return StandIn.fail("400", "未知操作");
            }
            bill.put("approvalUser", c.str("User"));
            bill.put("approvalTime", System.currentTimeMillis());
            bill.put("approvalOpinion", c.str(ApiKeys.APPROVE_MESSAGE));
            return StandIn.ok("");
        });
        s.method("QueryPartRecord", c -> {
            String keyword = c.str(ApiKeys.PartRecordId);
            String storeId = c.str(ApiKeys.ProductCode);
            long begin = c.params.getLongValue(ApiKeys.BeginTime);
            long end = c.params.containsKey(ApiKeys.EndTime) ? c.params.getLongValue(ApiKeys.EndTime) : Long.MAX_VALUE;
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> all = new ArrayList<>(depot(c.data()).records);
            java.util.Collections.reverse(all);
            for (JSONObject r : all) {
                long at = r.getLongValue("createTime");
                if ((storeId.isEmpty() || storeId.equals(r.getString("storeId")))
                        && (keyword.isEmpty() || r.getString("partName").contains(keyword)) && at >= begin && at <= end) {
                    found.add(r);
                }
            }
            return top("list", page(found, c.str(ApiKeys.ORDER_BY), c.params.getIntValue("PageSize")));
        });
        // the batches of one store's part: the store goes out under PART_UUID, the stock row under
        // STORAGE_LOCATION_ID
        s.method("QueryPiCiInventory", c -> {
            JSONObject row = depot(c.data()).stockById(c.str(ApiKeys.STORAGE_LOCATION_ID));
            return top("list", row == null || !row.getString("storeId").equals(c.str(ApiKeys.PART_UUID))
                    ? new JSONArray() : list(row.getJSONArray("piCiList")));
        });
        s.method("queryStoreOverConfig", c -> top("storageOver", obj("allot_verify_node", false, "out_verify_node", false)));
        s.method("QueryPartClassNode", c -> StandIn.ok(obj("zNodes", depot(c.data()).classes)));
        s.method("inventoryInfo_init", c -> {
            JSONObject row = null;
            for (JSONObject r : depot(c.data()).stock.values()) {
                if (row == null && r.getString("owner").isEmpty() && r.getString("partId").equals(c.str(ApiKeys.InventoryId))) {
                    row = r;
                }
            }
            if (row == null) {
                return StandIn.fail("404", "备件不存在");
            }
            return StandIn.ok(obj("partObj", row, "col_list", partFields(),
                    "unitList", JSON.parseArray("[{\"_id\":\"u1\",\"name\":\"个\"},{\"_id\":\"u2\",\"name\":\"台\"}]")));
        });
        s.method("QueryOnePersonalRecord", c -> {
            for (JSONObject r : depot(c.data()).records) {
                if (r.getString("_id").equals(c.str(ApiKeys.SHEET_ID))) {
                    return top("list", JSON.parseArray("[" + r.toJSONString() + "]"));
                }
            }
            return StandIn.fail("404", "记录不存在");
        });
        s.method("queryPersonalRecord", c -> {
            Depot d = depot(c.data());
            String user = c.str(ApiKeys.TARGET_NAME).isEmpty() ? c.str("User") : c.str(ApiKeys.TARGET_NAME);
            List<JSONObject> found = new ArrayList<>();
            JSONObject held = new JSONObject(true);
            for (int i = d.records.size() - 1; i >= 0; i--) {
                JSONObject r = d.records.get(i);
                if (user.equals(r.getString("owner"))) {
                    found.add(r);
                    held.put(r.getString("stockId"), d.stockById(r.getString("stockId")));
                }
            }
            return StandIn.ok(obj("list", page(found, c.str(ApiKeys.CL_ACCOUNT), c.params.getIntValue("PageSize")),
                    "infoMap", held));
        });
        s.method("ReceiptInfoPingLun", c -> {
            Depot d = depot(c.data());
            String receiptId = c.str(ApiKeys.ORDER_ID);
            if (!d.bills.containsKey(receiptId)) {
                return StandIn.fail("404", "单据不存在");
            }
            JSONArray list = d.comments.computeIfAbsent(receiptId, k -> new JSONArray());
            long now = System.currentTimeMillis();
            list.add(0, obj("_id", d.id("cm"), "accountId", Data.ACCOUNT, "receiptId", receiptId,
                    "createUser", c.str("User"), "type", c.params.getIntValue("Type"), "content", c.str("Content"),
                    "fileMap", c.params.get("File"), "createTimeLong", now,
                    "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now))));
            return StandIn.ok(obj("commentList", list));
        });
        s.method("QueryReceiptInfoPingLun", c -> {
            JSONArray list = depot(c.data()).comments.get(c.str(ApiKeys.ORDER_ID));
            return StandIn.ok(obj("commentList", list == null ? new JSONArray() : list));
        });
    }

    private static void fillBill(Depot d, JSONObject bill, StandIn.Call c) {
        bill.put("receiptType", c.str(ApiKeys.PART_ID));
        // a transfer's and a personal return's forms pick no type: theirs are the seeded 调拨 and 个人退还
        String type = bill.getString("receiptType");
        bill.put("receiptInfoType", "3".equals(type) ? "bt3" : "4".equals(type) ? "bt4" : c.str(ApiKeys.PART_SERIAL_NO));
        for (Object o : d.billTypes) {
            JSONObject t = (JSONObject) o;
            if (t.getString("_id").equals(bill.getString("receiptInfoType"))) {
                bill.put("typeName", t.getString("name"));
                bill.put("receiptInfoTypeName", t.getString("name"));
            }
        }
        bill.put("supplierTagId", c.str(ApiKeys.FROM_STORE_ID));
        bill.put("customerTagId", c.str(ApiKeys.FROM_STORE_NAME));
        bill.put("handlerUser", c.str(ApiKeys.TO_STORE_ID));
        bill.put("gaterDate", c.str(ApiKeys.TO_STORE_NAME));
        bill.put("planBlanceDate", c.str(ApiKeys.EXECUTOR));
        bill.put("billType", c.params.getIntValue(ApiKeys.EXEC_TIME));
        bill.put("gaterMoney", c.params.getDoubleValue(ApiKeys.AMOUNT));
        bill.put("payMoney", c.params.getDoubleValue(ApiKeys.PRICE));
        bill.put("transType", c.params.getIntValue(ApiKeys.ORDER_TYPE));
        bill.put("transMoneyType", c.params.getIntValue(ApiKeys.RECORD_TYPE));
        bill.put("transAddress", c.str(ApiKeys.RECORD_REMARK));
        bill.put("fromStoreId", c.str(ApiKeys.RELATED_TASK_NO));
        bill.put("allotType", c.params.getIntValue(ApiKeys.PAYMENT_METHOD));
        bill.put("toStoreId", c.str(ApiKeys.PAID_NO));
        bill.put("toUser", c.str(ApiKeys.PAID_DATETIME));
        if (c.params.containsKey(ApiKeys.RECIPIENT)) {
            bill.put("checkUser", c.str(ApiKeys.RECIPIENT));
        }
        bill.put("contractId", c.str(ApiKeys.RECIPIENT_MOBILE));
        bill.put("contractName", c.str(ApiKeys.RECIPIENT_ADDR));
        bill.put("attention_list", list(c.params.getJSONArray(ApiKeys.RECORD_TAG_IDS)));
        bill.put("fileList", list(c.params.getJSONArray(ApiKeys.IMAGES)));
        JSONArray parts = list(c.params.getJSONArray(ApiKeys.SPARE_PARTS));
        bill.put("partList", parts);
        double count = 0;
        for (Object o : parts) {
            count += ((JSONObject) o).getDoubleValue("num");
        }
        bill.put("partNum", (int) count);
        bill.put("partAmountMoney", c.params.getDoubleValue(ApiKeys.LENGTH));
        bill.put("remark", c.str("Remark"));
        JSONObject from = d.stores.get(bill.getString("fromStoreId"));
        JSONObject to = d.stores.get(bill.getString("toStoreId"));
        bill.put("fromStoreName", from == null ? "" : from.getString("storeName"));
        bill.put("toStoreName", to == null ? "" : to.getString("storeName"));
    }

    /** Moves the stock of a confirmed bill; answers the refusal text when a store runs short. */
    private static String moveStock(Depot d, JSONObject bill) {
        String type = bill.getString("receiptType");
        boolean adds = "1".equals(type) || "3".equals(type) || "4".equals(type);
        boolean takes = "2".equals(type) || "3".equals(type) || "4".equals(type);
        String toStore = bill.getString("toStoreId");
        // a transfer to a person puts the parts in that person's hands (from the issuing store);
        // a personal return takes them from its creator's hands back to the store they came from
        String toOwner = "3".equals(type) && bill.getIntValue("allotType") == 1 ? bill.getString("toUser") : "";
        String fromOwner = "4".equals(type) ? bill.getString("createUser") : "";
        String fromStore = "4".equals(type) ? toStore : bill.getString("fromStoreId");
        String fromKey = (fromOwner.isEmpty() ? "" : "user:" + fromOwner + "/") + fromStore + "/";
        List<Object[]> moves = new ArrayList<>();
        for (Object o : bill.getJSONArray("partList")) {
            JSONObject part = (JSONObject) o;
            JSONObject row = d.stockById(part.getString("_id"));
            String partId = row != null ? row.getString("partId") : part.getString("_id");
            String name = row != null ? row.getString("partName") : part.getString("partName");
            double num = part.getDoubleValue("num");
            JSONObject source = d.stock.get(fromKey + partId);
            if (takes && (source == null || source.getDoubleValue("num") < num)) {
                return name + "库存不足";
            }
            double price = row != null ? row.getDoubleValue("price") : source != null ? source.getDoubleValue("price") : 0d;
            moves.add(new Object[]{partId, source != null ? source.getString("partName") : name, num, price,
                    part.getJSONArray("piCiList")});
        }
        for (Object[] m : moves) {
            String partId = (String) m[0];
            String name = (String) m[1];
            double num = (double) m[2];
            if (takes) {
                JSONObject source = d.addStock(fromOwner, fromStore, partId, name, -num, (double) m[3]);
                for (Object b : list((JSONArray) m[4])) {
                    for (Object held : list(source.getJSONArray("piCiList"))) {
                        if (((JSONObject) held).getString("_id").equals(((JSONObject) b).getString("_id"))) {
                            ((JSONObject) held).put("num", ((JSONObject) held).getDoubleValue("num")
                                    - ((JSONObject) b).getDoubleValue("num"));
                        }
                    }
                }
                record(d, bill, source, -num);
            }
            if (adds) {
                record(d, bill, d.addStock(toOwner, toStore.isEmpty() ? fromStore : toStore, partId, name, num,
                        (double) m[3]), num);
            }
        }
        return null;
    }

    private static final Map<Integer, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put(1, "已完成");
        STATES.put(2, "已驳回");
        STATES.put(3, "已撤回");
        STATES.put(5, "待审核");
        STATES.put(7, "已审核，待接收");
    }

    private static void setState(JSONObject bill, int state) {
        bill.put("state", state);
        bill.put("stateTitle", STATES.get(state));
    }

    private static void record(Depot d, JSONObject bill, JSONObject row, double num) {
        d.records.add(obj("_id", d.id("rec"), "accountId", Data.ACCOUNT, "partId", row.getString("partId"),
                "stockId", row.getString("_id"), "owner", row.getString("owner"), "remark", "",
                "assignee", row.getString("owner"), "isConfirm", 1, "updateTime", System.currentTimeMillis(),
                "partName", row.getString("partName"), "partModel", row.getString("partModel"), "storeId", row.getString("storeId"),
                "storeName", row.getString("storeName"), "type", num < 0 ? 1 : 0, "num", Math.abs(num),
                "balance", row.getDoubleValue("num"),
                "receiptId", bill.getString("_id"), "receiptNo", bill.getString("receiptNo"),
                "storeType", bill.getString("receiptInfoType"), "storeTypeName", bill.getString("typeName"),
                "createUser", bill.getString("createUser"), "createTime", System.currentTimeMillis()));
    }

    private static void history(JSONObject bill, String user, String content) {
        bill.getJSONArray("updateHistroyList").add(obj("_id", "h" + System.nanoTime(), "content", content,
                "data", new JSONArray(), "updateMan", user, "updateTime", System.currentTimeMillis(),
                "partList", JSON.parseArray(JSON.toJSONString(list(bill.getJSONArray("partList"))))));
    }

    private static List<JSONObject> newestFirst(Depot d) {
        List<JSONObject> all = new ArrayList<>(d.bills.values());
        java.util.Collections.reverse(all);
        return all;
    }

    private static boolean matches(JSONObject bill, String keyword) {
        return keyword.isEmpty() || bill.getString("receiptNo").contains(keyword)
                || String.valueOf(bill.getString("typeName")).contains(keyword);
    }

    /** The part fields the store shows, as the rows and part details fill them by id. */
    private static JSONArray partFields() {
        JSONArray fields = new JSONArray();
        String[][] shown = {{"partName", "备件名称"}, {"partModel", "型号"}, {"partSpec", "规格"}, {"unitId", "单位"},
                {"price", "单价"}, {"classId", "分类"}};
        for (String[] field : shown) {
            fields.add(obj("_id", field[0], "value", field[1], "mobileDisplay", true, "isShow", true));
        }
        return fields;
    }

    /** The names the stock lists look the rows' unit and class ids up in. */
    private static JSONObject partNames(Depot d, String kind) {
        JSONObject names = new JSONObject(true);
        for (JSONObject part : d.parts.values()) {
            names.put(part.getString(kind + "Id"), part.getString(kind + "Name"));
        }
        return names;
    }

    private static JSONObject storeNames(Depot d) {
        JSONObject names = new JSONObject(true);
        for (JSONObject store : d.stores.values()) {
            names.put(store.getString("_id"), store.getString("storeName"));
        }
        return names;
    }

    /** The rows after the one whose _id is the cursor (all when blank), at most size (0: all). */
    private static JSONArray page(List<JSONObject> rows, String cursor, int size) {
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                if (cursor.equals(rows.get(i).getString("_id"))) {
                    start = i + 1;
                }
            }
        }
        JSONArray out = new JSONArray();
        for (int i = start; i < rows.size() && (size <= 0 || out.size() < size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    // ----- assets -----

    private static void registerAssets(StandIn s) {
        // the document id goes out under the request's blank key
        s.method("QueryProductBillInfo", c -> {
            JSONObject bill = depot(c.data()).assetBills.get(c.str(""));
            return bill == null ? StandIn.fail("404", "资产单据不存在") : top("info", bill);
        });
        s.method("QueryProductCheckSheetList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject sheet : depot(c.data()).checkSheets.values()) {
                if (sheet.getString("productId").equals(c.str(ApiKeys.SHEET_NO))) {
                    list.add(sheet);
                }
            }
            return StandIn.ok(obj("list", list));
        });
        // the sheet's asset and sheet ids go out under StartDate and EndDate
        s.method("QueryProductCheckSheet", c -> {
            Depot d = depot(c.data());
            JSONObject sheet = d.checkSheets.get(c.str(ApiKeys.EndDate));
            if (sheet == null || !sheet.getString("productId").equals(c.str(ApiKeys.StartDate))) {
                return StandIn.fail("404", "盘点单不存在");
            }
            String user = c.str("User");
            int state = sheet.getIntValue("approvalState");
            int btnState = (state == 1 || state == 4) && sheet.getJSONArray("assignee").contains(user) ? 1
                    : state == 2 && user.equals(sheet.getString("approver")) ? 2 : 0;
            JSONObject asset = d.assets.get(sheet.getString("productId"));
            JSONObject values = obj("productName", asset.getString("productName"), "seriNo", asset.getString("seriNo"),
                    "productNo", asset.getString("productNo"), "remark", sheet.getString("remark"),
                    "atList", sheet.getJSONArray("atList"));
            return StandIn.ok(obj("productCheckSheet", sheet, "checkSheetMap", values, "btnState", btnState,
                    "productCheckConfig", obj("remark", "年度盘点",
                            "fields", JSON.parseArray("[\"productName\",\"productNo\",\"seriNo\",\"remark\"]"))));
        });
        // submit (2), approve (3) or reject (4) a sheet: its id goes out under CHECK_RESULT, the
        // action under CHECK_STATE and the rejection reason under CHECK_TIME
        s.method("SaveProductCheckSheet", c -> {
            JSONObject sheet = depot(c.data()).checkSheets.get(c.str(ApiKeys.CHECK_RESULT));
            if (sheet == null) {
                return StandIn.fail("404", "盘点单不存在");
            }
            int action = c.params.getIntValue(ApiKeys.CHECK_STATE);
            int state = sheet.getIntValue("approvalState");
            boolean checker = sheet.getJSONArray("assignee").contains(c.str("User"));
            boolean approver = c.str("User").equals(sheet.getString("approver"));
            if (action == 2 && checker && (state == 1 || state == 4)) {
                sheet.put("remark", c.str("Remark"));
                sheet.put("atList", list(c.params.getJSONArray(ApiKeys.FILES)));
            } else if (!((action == 3 || action == 4) && approver && state == 2)) {
                return StandIn.fail("403", "无权操作");
            }
            sheet.put("approvalState", action);
            if (action != 2) {
                sheet.put("lastApprovalUser", c.str("User"));
                sheet.put("approvalOpinion", c.str(ApiKeys.CHECK_TIME));
            }
            sheet.put("updateTime", System.currentTimeMillis());
            return StandIn.ok("");
        });
        s.method("InitAddProduct", c -> {
            // InitAddProduct is read at top level (only QueryProduct's answer is read under Result).
            JSONObject answer = StandIn.ok("");
            answer.putAll(templates());
            return answer;
        });
        s.method("QueryProduct", c -> {
            // The list (CustomerPropertyActivity) and the filter form (PropertyConditionChooseActivity)
            // both ask "QueryProduct"; one answer carries what each reads.
            int queryType = c.params.getIntValue(ApiKeys.QueryType);
            String name = c.str("Name");
            String assignee = c.str(ApiKeys.Assignee);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject asset : depot(c.data()).assets.values()) {
                int classType = asset.getIntValue("classType");
                boolean kind = !assignee.isEmpty() ? asset.getJSONArray("assignee").contains(assignee)
                        : (queryType == 1 ? classType == 1 : classType != 1);
                if (kind && (name.isEmpty() || asset.getString("productName").contains(name))
                        && ofType(asset, c.str(ApiKeys.EquipmentCategory))) {
                    found.add(asset);
                }
            }
            int pageNum = Math.max(1, c.params.getIntValue("PageNum"));
            JSONArray list = new JSONArray();
            for (int i = (pageNum - 1) * 10; i < found.size() && list.size() < 10; i++) {
                list.add(found.get(i));
            }
            JSONObject result = templates();
            result.putAll(obj("list", list, "tagMap", clients(c),
                    "isAdmin", c.data().isAdmin(c.str("User"))));
            return StandIn.ok(result);
        });

        StandIn.Handler save = c -> {
            Depot d = depot(c.data());
            String seriNo = c.str(ApiKeys.SERIAL_NO);
            boolean update = "UpdateProduct".equals(c.str(StandIn.METHOD));
            String id = update ? c.str("") : null;
            for (JSONObject other : d.assets.values()) {
                if (!seriNo.isEmpty() && seriNo.equals(other.getString("seriNo")) && !other.getString("_id").equals(id)) {
                    JSONObject refusal = StandIn.fail("401", "序列号已存在");
                    refusal.put("Message", "序列号已存在");
                    return refusal;
                }
            }
            JSONObject asset = update ? d.assets.get(id) : null;
            if (update && asset == null) {
                return StandIn.fail("404", "资产不存在");
            }
            if (asset == null) {
                id = d.id("asset");
                asset = obj("_id", id, "accountId", Data.ACCOUNT, "createUser", c.str("User"),
                        "createTime", System.currentTimeMillis(), "enable", true,
                        "classType", c.params.getIntValue(ApiKeys.PAGE_TYPE));
                d.assets.put(id, asset);
            }
            asset.put("productName", c.str("Name"));
            asset.put("seriNo", seriNo);
            asset.put("assignee", list(c.params.getJSONArray(ApiKeys.OPERATOR)));
            asset.put("productNo", c.str(ApiKeys.PRODUCT_NO));
            asset.put("productModel", c.str(ApiKeys.PRODUCT_MODEL));
            asset.put("productTypeId", c.str(ApiKeys.DESIGNATED_TAG_ID));
            asset.put("equipmentCategoryId", c.str(ApiKeys.EQUIPMENT_CATEGORY_ID));
            asset.put("remark", c.str("Remark"));
            asset.put("status", c.params.getIntValue("Status"));
            asset.put("tagId", c.str(ApiKeys.TAG_ID));
            asset.put("departmentId", c.str("Department"));
            asset.put("originalValue", c.str(ApiKeys.ORIGINAL_VALUE));
            asset.put("addressDetail", c.str(ApiKeys.ADDRESS_DETAIL));
            // the address picked (LOCATION_NAME: a map place or a province/city/area) under the keys Asset reads
            asset.put("addressData", c.params.get(ApiKeys.LOCATION_NAME) instanceof Map ? c.params.get(ApiKeys.LOCATION_NAME) : obj());
            asset.put("addressType", c.str(ApiKeys.ADDRESS_TYPE));
            asset.put("fields", c.params.get(ApiKeys.CONFIG_MAP) == null ? obj() : c.params.get(ApiKeys.CONFIG_MAP));
            asset.put("updateUser", c.str("User"));
            asset.put("updateTime", System.currentTimeMillis());
            return StandIn.ok("");
        };
        s.method("AddProduct", save);
        s.method("UpdateProduct", save);
        // an asset's details (PropertyDetailNewActivity): its id goes out under "", as UpdateProduct's does
        s.method("QueryProductInfo", c -> {
            JSONObject asset = depot(c.data()).assets.get(c.str(""));
            if (asset == null) {
                return StandIn.fail("404", "资产不存在");
            }
            JSONObject result = templates();
            JSONObject template = result.getJSONObject("templateMap").getJSONObject(asset.getString("productTypeId"));
            result.putAll(obj("product", asset, "template", template,
                    "templateName", template == null ? "" : template.getString("templateName"),
                    "configList", template == null ? new JSONArray() : template.getJSONArray("productFields"),
                    "tagMap", clients(c), "locationMap", obj(), "approvalList", new JSONArray(), "workSheetList", new JSONArray(),
                    "isAdmin", c.data().isAdmin(c.str("User"))));
            return StandIn.ok(result);
        });
        s.method("RemoveProduct", c -> {
            JSONArray ids = c.params.getJSONArray("");
            if (ids != null) {
                for (Object id : ids) {
                    depot(c.data()).assets.remove(String.valueOf(id));
                }
            }
            return StandIn.ok("");
        });
    }

    /** The asset pickers: a work order's assets, a task's or web page's, a sheet's asset of a kind. */
    private static void registerAssetPickers(StandIn s) {
        s.method("QueryProductApp", c -> {
            JSONArray all = new JSONArray();
            JSONArray mine = new JSONArray();
            for (JSONObject asset : depot(c.data()).assets.values()) {
                all.add(asset);
                if (list(asset.getJSONArray("assignee")).contains(c.str("User"))) {
                    mine.add(asset);
                }
            }
            return StandIn.ok(obj("productList", all, "myProductList", mine));
        });
        s.method("AfterChooseTag", c -> {
            JSONArray tags = list(c.params.getJSONArray(ApiKeys.TAG_IDS));
            JSONArray found = new JSONArray();
            for (JSONObject asset : depot(c.data()).assets.values()) {
                if (tags.contains(asset.getString("tagId"))) {
                    found.add(asset);
                }
            }
            return StandIn.ok(obj("product", found));
        });
        s.method("GetAllZiChan", c -> StandIn.ok(obj("list", new JSONArray(
                new ArrayList<Object>(depot(c.data()).assets.values())))));
        s.method("query_assets", c -> StandIn.ok(obj("list", named(c, c.str(ApiKeys.ASSET_ID), -1))));
        s.method("QueryProductListBySheet", c -> {
            JSONArray found = named(c, c.str("Name"), c.params.getIntValue(ApiKeys.PRODUCT_TYPE));
            JSONObject result = templates();
            result.putAll(obj("list", found, "totalNum", found.size()));
            return StandIn.ok(result);
        });
    }

    /** The assets whose name or serial number holds the keyword, of the class type (any when negative). */
    private static JSONArray named(StandIn.Call c, String keyword, int classType) {
        JSONArray found = new JSONArray();
        for (JSONObject asset : depot(c.data()).assets.values()) {
            if ((classType < 0 || classType == asset.getIntValue("classType"))
                    && (asset.getString("productName").contains(keyword) || asset.getString("seriNo").contains(keyword))) {
                found.add(asset);
            }
        }
        return found;
    }

    /** The assets' clients by name (the CRM part keeps them). */
    private static JSONObject clients(StandIn.Call c) {
        JSONObject clients = new JSONObject(true);
        CrmHandlers.Store crm = CrmHandlers.store(c.data());
        synchronized (crm) {
            for (JSONObject client : crm.clients.values()) {
                clients.put(client.getString("_id"), client.getString("tagName"));
            }
        }
        return clients;
    }

    /** The asset templates (one, with every fixed field shown and the name required), classes and units. */
    private static JSONObject templates() {
        JSONObject fixed = new JSONObject(true);
        for (String field : new String[]{"arriveTimeHour", "assignee", "contractIds", "department",
                "equipmentCategoryId", "financialUnitId", "fixedServiceCycle", "lastServiceTime", "locationName",
                "nextPlanServiceTime", "originalValue", "productLocationId", "productModel", "productName",
                "productNo", "qrCodeId", "quotServiceEngineer", "remark", "seriNo", "serviceEngineer",
                "serviceTime", "source", "startDateTime", "status", "tagId"}) {
            fixed.put(field, obj("isNeed", "productName".equals(field) ? 1 : 0, "isShow", 1));
        }
        JSONObject template = obj("_id", "tp1", "templateName", "标准资产", "fixedFieldData", fixed,
                "productFields", new JSONArray(), "productFieldsOrder", new JSONArray());
        return obj("contractList", new JSONArray(), "productClassList", assetTypes(), "templateMap",
                obj("tp1", template), "unitMap", obj());
    }

    /** The asset type tree, two levels: each type names its children's ids in "members". */
    private static JSONArray assetTypes() {
        JSONArray types = new JSONArray();
        types.add(assetType("ct1", "true", "办公设备", "ct11", "ct12"));
        types.add(assetType("ct11", "false", "投影仪"));
        types.add(assetType("ct12", "false", "电脑"));
        types.add(assetType("ct2", "true", "车辆", "ct21"));
        types.add(assetType("ct21", "false", "轿车"));
        return types;
    }

    private static JSONObject assetType(String id, String root, String name, String... children) {
        return obj("_id", id, "isRoot", root, "isParent", children.length > 0 ? "true" : "false", "name", name,
                "accountId", Data.ACCOUNT, "enable", true, "members", JSON.parseArray(JSON.toJSONString(children)));
    }

    /** Whether the asset's type is the asked one or below it ("" asks for any). */
    private static boolean ofType(JSONObject asset, String asked) {
        String type = asset.getString("equipmentCategoryId");
        if (asked.isEmpty() || asked.equals(type)) {
            return true;
        }
        for (Object o : assetTypes()) {
            JSONObject t = (JSONObject) o;
            if (t.getString("_id").equals(asked) && t.getJSONArray("members").contains(type)) {
                return true;
            }
        }
        return false;
    }

    // ----- app-centre landing entry -----

    private static void registerAppCentre(StandIn s) {
        s.method("QueryAppCenterInte", c -> {
            Depot d = depot(c.data());
            String current = d.landing.get(c.str("User"));
            return StandIn.ok(obj("list", d.appEntries, "appCenterInte", current == null ? "" : current));
        });
        s.method("SaveAppCenterInte", c -> {
            Depot d = depot(c.data());
            String chosen = c.str("");
            JSONObject landing = null;
            for (Object o : d.appEntries) {
                if (((JSONObject) o).getString("_id").equals(chosen)) {
                    landing = copy((JSONObject) o);
                }
            }
            if (landing == null) {
                return StandIn.fail("404", "入口不存在");
            }
            d.landing.put(c.str("User"), chosen);
            // the company's whole menu as the basic data sends it (SyncAppMenuTask takes it so), the chosen entry marked level 1
            JSONArray menu = new JSONArray();
            menu.addAll(c.data().appMenu);
            landing.put("level", 1);
            menu.add(landing);
            JSONObject answer = StandIn.ok("");
            answer.put("appMenu", menu);
            return answer;
        });
    }

    // ----- meeting rooms (JSONP) -----

    private static void registerMeeting(StandIn s) {
        s.keys(c -> {
            JSONObject inner = JSON.parseObject(c.str("json"));
            String method = inner.getString(StandIn.METHOD);
            if (method == null || method.isEmpty()) {
                method = inner.getString(StandIn.ACTION);
            }
            StandIn.Handler h = MEETING.get(method);
            Object answer;
            if (h == null) {
                answer = StandIn.fail("404", "server stand-in: no handler for " + method);
            } else {
                answer = h.answer(new StandIn.Call(c.server, c.host, c.path, c.query, c.headers, c.body, inner));
            }
            return c.str("callbackName") + "(" + JSON.toJSONString(answer) + ")";
        }, "json", "callbackName");
        MEETING.put("QueryAreaAndRoom", c -> {
            Depot d = depot(c.data());
            JSONArray list = new JSONArray();
            for (JSONObject area : d.areas.values()) {
                JSONObject copy = copy(area);
                copy.put("roomList", roomsOf(d, area.getString("_id")));
                list.add(copy);
            }
            return top("list", list);
        });
        MEETING.put("queryRoom", c -> top("list", roomsOf(depot(c.data()), c.str("Area"))));
        MEETING.put("queryBooking", c -> {
            Depot d = depot(c.data());
            String date = c.str("Datetime");
            JSONObject byRoom = new JSONObject(true);
            for (Object o : roomsOf(d, c.str("Area"))) {
                String roomId = ((JSONObject) o).getString("_id");
                JSONArray list = new JSONArray();
                for (JSONObject b : d.bookings.values()) {
                    if (b.getString("roomId").equals(roomId) && b.getString("date").equals(date)) {
                        list.add(b);
                    }
                }
                byRoom.put(roomId, list);
            }
            return top("list", byRoom);
        });
        MEETING.put("BookRoom", c -> book(c, null));
        MEETING.put("updateBooking", c -> {
            JSONObject b = depot(c.data()).bookings.get(c.str("Calendar"));
            return b == null ? refusal("该预订已不存在") : book(c, b);
        });
        MEETING.put("removeBooking", c -> {
            depot(c.data()).bookings.remove(c.str("Calendar"));
            return StandIn.ok("");
        });
        MEETING.put("addArea", c -> {
            Depot d = depot(c.data());
            String id = d.id("ar");
            d.areas.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "areaName", decode(c.str("AreaName")),
                    "remark", decode(c.str("Remark")), "create", c.str("User"),
                    "createTime", String.valueOf(System.currentTimeMillis()), "enable", true));
            return StandIn.ok(obj("areaId", id));
        });
        MEETING.put("updateArea", c -> {
            JSONObject area = depot(c.data()).areas.get(c.str("Area"));
            if (area == null) {
                return refusal("该区域已不存在");
            }
            area.put("areaName", decode(c.str("AreaName")));
            area.put("remark", decode(c.str("Remark")));
            return StandIn.ok("");
        });
        MEETING.put("removeArea", c -> {
            Depot d = depot(c.data());
            d.areas.remove(c.str("Area"));
            d.rooms.values().removeIf(r -> r.getString("areaId").equals(c.str("Area")));
            return StandIn.ok("");
        });
        MEETING.put("addRoom", c -> {
            Depot d = depot(c.data());
            if (!d.areas.containsKey(c.str("Area"))) {
                return refusal("该区域已不存在");
            }
            String id = d.id("r");
            d.rooms.put(id, obj("_id", id, "accountId", Data.ACCOUNT, "areaId", c.str("Area"), "roomName",
                    decode(c.str("RoomName")), "remark", decode(c.str("Remark")), "create_user", c.str("User"), "enable", true));
            return StandIn.ok(obj("roomId", id));
        });
        MEETING.put("updateRoom", c -> {
            JSONObject room = depot(c.data()).rooms.get(c.str("Room"));
            if (room == null) {
                return refusal("该会议室已不存在");
            }
            room.put("roomName", decode(c.str("RoomName")));
            room.put("remark", decode(c.str("Remark")));
            return StandIn.ok("");
        });
        MEETING.put("removeRoom", c -> {
            depot(c.data()).rooms.remove(c.str("Room"));
            return StandIn.ok("");
        });
        s.method("QueryMeetingConfig", c -> {
            Depot d = depot(c.data());
            return StandIn.ok(obj("meetingConfig", obj("rangeState", d.rangeState, "rangeValue", d.rangeValue)));
        });
        s.method("SaveMeetingConfig", c -> {
            Depot d = depot(c.data());
            d.rangeState = c.params.getIntValue("State");
            d.rangeValue = c.params.getIntValue(ApiKeys.INDEX);
            return StandIn.ok("");
        });
    }

    /** Books (or moves, when b is given) a room; a slot that overlaps another booking is refused. */
    private static Object book(StandIn.Call c, JSONObject b) throws Exception {
        Depot d = depot(c.data());
        String roomId = b == null ? c.str(ApiKeys.ROOM) : c.str(ApiKeys.BOOKING_ID);
        String begin = c.str("BeginTime");
        String end = c.str("EndTime");
        if (begin.compareTo(end) >= 0) {
            return refusal("结束时间须晚于开始时间");
        }
        if (d.rangeState == 1 && begin.compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(System.currentTimeMillis() + (d.rangeValue + 1) * 86400000L))) >= 0) {
            return refusal("会议室最多可提前" + d.rangeValue + "天预订");
        }
        for (JSONObject other : d.bookings.values()) {
            if (other != b && other.getString("roomId").equals(roomId)
                    && begin.compareTo(other.getString("endTime")) < 0 && other.getString("beginTime").compareTo(end) < 0) {
                return refusal("该时间段会议室已被预订");
            }
        }
        if (b == null) {
            String id = d.id("bk");
            b = obj("_id", id, "accountId", Data.ACCOUNT, "create_user", c.str("User"),
                    "createTime", String.valueOf(System.currentTimeMillis()), "enable", true);
            d.bookings.put(id, b);
        }
        JSONObject room = d.rooms.get(roomId);
        b.put("roomId", roomId);
        b.put("meetRoomName", room == null ? "" : room.getString("roomName"));
        b.put("beginTime", begin);
        b.put("endTime", end);
        b.put("date", begin.length() >= 10 ? begin.substring(0, 10) : begin);
        b.put("remark", decode(c.str("Remark")));
        b.put("update_user", c.str("User"));
        return StandIn.ok("");
    }

    private static JSONArray roomsOf(Depot d, String areaId) {
        JSONArray list = new JSONArray();
        for (JSONObject room : d.rooms.values()) {
            if (room.getString("areaId").equals(areaId)) {
                list.add(room);
            }
        }
        return list;
    }

    /** A refusal the meeting screens show: Reason 401 with the text in Message. */
    private static JSONObject refusal(String text) {
        JSONObject o = StandIn.fail("401", text);
        o.put("Message", text);
        return o;
    }

    // ----- helpers -----

    /** The envelope with the payload at top level instead of under Result. */
    private static JSONObject top(String key, Object value) {
        JSONObject o = StandIn.ok("");
        o.put(key, value);
        return o;
    }

    private static String decode(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** A shallow copy (JSONObject(Map) would wrap the same map). */
    private static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }

    private static JSONArray list(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }
}
