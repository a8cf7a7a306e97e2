package app.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.InventoryBillsHistoryProcess;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.SparePart;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.SparePartField;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.Store;
import com.telbetia.android.resource.Unit;
import com.telbetia.android.utils.CommonUtils;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Private Runnable tasks. Each one sends a request, reads the JSON reply,
// and hands the mapped result or an error message to its callback.
public class WorkOrderApi {
    public static WorkOrderApi instance;

    /**
     * 获取单据详情
     */
    private class ReceiptDetailTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public ReceiptDetailTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        /**
         * The callback is invoked directly, so it runs on whichever thread executes this task.
         */
        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                // Succeed is compared as text, so both a JSON boolean true and the string "true"
                // count. A missing field goes to the failure branch.
                if("true".equals(jsonObject.getString("Succeed"))){
                    // From here on, all fields are read from Result, not from the top-level reply.
                    jsonObject=jsonObject.getJSONObject("Result");

                    Map<String, Object> data = new HashMap<String, Object>();
                    MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                    List<SparePartField> spareFields = new ArrayList<SparePartField>();
                    // If Succeed is true but receiptObj is absent or empty, the call still fails
                    // with query_failed. Every key below is added only inside this branch.
                    if(!TextUtils.isEmpty(jsonObject.getString("receiptObj"))){
                        SparePartBills sparePartBills = JSON.parseObject(jsonObject.getString("receiptObj"), SparePartBills.class);
                        data.put("sparePartBills", sparePartBills);
                        data.put("needPiCi", jsonObject.getBooleanValue("needPiCi"));
                        // Both verify flags default to false and change only when receiptObj
                        // carries a config object. A config without a flag also reads false
                        // through getBooleanValue.
                        data.put("out_verify_node", false);//默认都不审核
                        data.put("allot_verify_node", false);//默认都不审核
                        JSONObject receiptobj=jsonObject.getJSONObject("receiptObj");
                        if(!TextUtils.isEmpty(receiptobj.getString("config"))){
                            JSONObject config=receiptobj.getJSONObject("config");
                            data.put("out_verify_node",config.getBooleanValue("out_verify_node"));
                            data.put("allot_verify_node", config.getBooleanValue("allot_verify_node"));
                        }
                        // buttonList is always present in the result, as an empty list when the
                        // reply has none.
                        if(!TextUtils.isEmpty(jsonObject.getString("buttonList"))){
                            data.put("buttonList", JSON.parseArray(jsonObject.getString("buttonList"), String.class));
                        }
                        else{
                            data.put("buttonList", new ArrayList<String>());
                        }
                        // spareFields is put only when col_list is present, so readers must expect
                        // the key to be absent.
                        if(!TextUtils.isEmpty(jsonObject.getString("col_list"))){
                            spareFields=JSON.parseArray(jsonObject.getString("col_list"),
                                    SparePartField.class);
                            data.put("spareFields", spareFields);
                        }

                        // updateHistroyList is always present, as an empty list when the reply has
                        // none.
                        if(!TextUtils.isEmpty(jsonObject.getString("updateHistroyList"))){
                            List<InventoryBillsHistoryProcess> updateHistroyList = JSON.parseArray(
                                    jsonObject.getString("updateHistroyList"),
                                    InventoryBillsHistoryProcess.class
                            );

                            for(InventoryBillsHistoryProcess item : updateHistroyList){
                                // Each history entry's content gets the updater's display name put
                                // directly in front of it, with no separator added.
                                item.setContent(memberDao.getMemberOrderedById(item.getUpdateMan()).getDisplayname() + item.getContent());
                                List<String> content_list = new ArrayList<String>();
                                // The texts are read from a snapshot array while the rewritten
                                // lines collect in content_list.
                                String[]  contents= item.getData().toArray(new String[item.getData().size()]);
                                for(String strlist :contents){
                                    // Replace every "[id]" with that member's display name
                                    Matcher matcher = Pattern.compile("\\[(.*?)]").matcher(strlist);
                                    while (matcher.find()){
                                        String itemstr = matcher.group();
                                        // The substring strips the brackets, so "[u1]" is looked
                                        // up as "u1".
                                        strlist = strlist.replace(itemstr,memberDao.getMemberOrderedById(itemstr.substring(1,itemstr.length()-1)).getDisplayname());
                                    }
                                    content_list.add(strlist);
                                }
                                // The list is cleared and refilled rather than replaced, so the
                                // item keeps the same list object that the part lines are appended
                                // to below.
                                item.getData().clear();
                                item.getData().addAll(content_list);

                                List<SparePartStore> partList = item.getPartList();
                                if(partList.size()!=0){
                                    // contentlist is the item's own data list, so part lines go
                                    // after the member-substituted lines. Doing this after the
                                    // bracket pass keeps part names out of the member lookup.
                                    List<String> contentlist = item.getData();
                                    for(SparePartStore s : partList){
                                        if(s.getHidePrice()){
                                            contentlist.add(
                                                    s.getPartName() +
                                                            CommonUtils.getContext2().getResources().getString(R.string.amount_hidden_format) +
                                                            s.getNum()
                                            );
                                        }
                                        else{
                                            contentlist.add(
                                                    s.getPartName() +
                                                            CommonUtils.getContext2().getResources().getString(R.string.amount_prefix) +
                                                            s.getPrice() +
                                                            CommonUtils.getContext2().getResources().getString(R.string.amount_suffix) +
                                                            s.getNum()
                                            );
                                        }
                                    }
                                }
                            }
                            data.put("updateHistroyList", updateHistroyList);
                        }
                        else{
                            data.put("updateHistroyList", new ArrayList<InventoryBillsHistoryProcess>());
                        }
                        if(!TextUtils.isEmpty(jsonObject.getString("storeMap"))){
                            Map<String, String> storeMap = JSON.parseObject(
                                    jsonObject.getString("storeMap"),
                                    new TypeReference<Map<String, String>>(){}
                            );
                            // Store names are filled only for a non-empty id that is found in
                            // storeMap. Otherwise the name parsed from receiptObj stays.
                            if(!TextUtils.isEmpty(sparePartBills.getToStoreId()) && storeMap.containsKey(sparePartBills.getToStoreId())){
                                sparePartBills.setToStoreName(storeMap.get(sparePartBills.getToStoreId()));
                            }
                            if(!TextUtils.isEmpty(sparePartBills.getFromStoreId()) && storeMap.containsKey(sparePartBills.getFromStoreId())){
                                sparePartBills.setFromStoreName(storeMap.get(sparePartBills.getFromStoreId()));
                            }
                        }
                        if(!TextUtils.isEmpty(jsonObject.getString("unitMap"))){
                            Map<String, String> unitMap = JSON.parseObject(
                                    jsonObject.getString("unitMap"),
                                    new TypeReference<Map<String, 		String>>(){}
                            );
                            // Parts whose unitId is missing from unitMap keep whatever unit name
                            // was parsed from receiptObj.
                            for(BillsSparePart part : sparePartBills.getPartList()){
                                if(unitMap.containsKey(part.getUnitId())){
                                    part.setUnitName(unitMap.get(part.getUnitId()));
                                }
                            }
                        }

                        // 106 marks success and 107 marks failure in every task here.
                        callback.onItem(106, data);
                    }
                    else{
                        callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                    }
                }
                else{
                    // The server's Tip wins. The local query_failed text is used only when Tip is
                    // missing or empty.
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }

    /**
     * 删除数据
     */
    private class DeleteResultTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public DeleteResultTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.delete_success));
                }
                else{
                    // The server's Tip is preferred. delete_failed is used only when Tip is
                    // missing or empty.
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.delete_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.delete_failed));
            }
        }
    }
    /**
     * 设置单据状态
     */
    private class SetStateTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public SetStateTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    String message = CommonUtils.getContext2().getResources().getString(R.string.set_success);
                    // States 1 and 4 both report a confirmation. Any other State value falls back
                    // to the generic set_success text.
                    if(request.getInt("State")==1){
                        message = CommonUtils.getContext2().getResources().getString(R.string.confirm_document_success);
                    }
                    else if(request.getInt("State")==2){
                        message = CommonUtils.getContext2().getResources().getString(R.string.reject_document_success);
                    }
                    else if(request.getInt("State")==3){
                        message = CommonUtils.getContext2().getResources().getString(R.string.withdraw_document_success);
                    }
                    else if(request.getInt("State")==4){
                        message = CommonUtils.getContext2().getResources().getString(R.string.confirm_document_success);
                    }
                    callback.onItem(106, message);
                }
                else{
                    String message = CommonUtils.getContext2().getResources().getString(R.string.set_failed);
                    // The failure texts follow the same State mapping as the success texts above.
                    if(request.getInt("State")==1){
                        message = CommonUtils.getContext2().getResources().getString(R.string.confirm_document_failed);
                    }
                    else if(request.getInt("State")==2){
                        message = CommonUtils.getContext2().getResources().getString(R.string.reject_document_failed);
                    }
                    else if(request.getInt("State")==3){
                        message = CommonUtils.getContext2().getResources().getString(R.string.withdraw_document_failed);
                    }
                    else if(request.getInt("State")==4){
                        message = CommonUtils.getContext2().getResources().getString(R.string.confirm_document_failed);
                    }
                    // A non-empty Tip replaces the state-specific failure text. The exception path
                    // below always uses the generic set_failed, whatever the State.
                    String tip = jsonObject.getString("Tip");
                    message =  TextUtils.isEmpty(tip) ? message : tip;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.set_failed));
            }
        }
    }

    /**
     * 编辑数据
     */
    private class EditResultTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public EditResultTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.edit_success));
                }
                else{
                    // The server's Tip is preferred. edit_failed is used only when Tip is missing
                    // or empty.
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.edit_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.edit_failed));
            }
        }
    }

    /**
     * 创建数据
     */
    private class CreateResultTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<String> callback;

        public CreateResultTask(RequestParams request, IndexedCallback<String> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    callback.onItem(106, CommonUtils.getContext2().getResources().getString(R.string.create_success2));
                }
                else{
                    // The server's Tip is preferred. create_failed2 is used only when Tip is
                    // missing or empty.
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.create_failed2) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.create_failed2));
            }
        }
    }

    /**
     * 获取仓库列表
     */
    private class StoreListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<Store>> callback;

        public StoreListTask(RequestParams request, IndexedCallback<List<Store>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    List<Store> stores = new ArrayList<Store>();
                    // This task reads list from the top-level reply, while InventoryTypeListTask
                    // unwraps Result first. An absent list delivers an empty list, not a failure.
                    if(!TextUtils.isEmpty(jsonObject.getString("list"))){
                        stores.addAll(JSON.parseArray(jsonObject.getString("list"), Store.class));
                    }
                    callback.onItem(106, stores);
                }
                else{
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }

    /**
     * 获取单据类别列表
     */
    private class InventoryTypeListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<List<InventoryType>> callback;

        public InventoryTypeListTask(RequestParams request, IndexedCallback<List<InventoryType>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    List<InventoryType> inventoryTypeList = new ArrayList<InventoryType>();
                    // Result is unwrapped only on success. The failure branch still reads Tip from
                    // the top level.
                    jsonObject = jsonObject.getJSONObject("Result");
                    if(!TextUtils.isEmpty(jsonObject.getString("list"))){
                        inventoryTypeList.addAll(JSON.parseArray(jsonObject.getString("list"), InventoryType.class));
                    }
                    callback.onItem(106, inventoryTypeList);
                }
                else{
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }



    /**
     * 获取库存配件列表
     */
    private class PartStoreListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public PartStoreListTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    Map<String, Object> data = new HashMap<String, Object>();
                    List<SparePartStore> sparePartStores = new ArrayList<SparePartStore>();
                    List<SparePartField> fields = new ArrayList<SparePartField>();
                    if(!TextUtils.isEmpty(jsonObject.getString("list"))){
                        List<SparePart> list = JSON.parseArray(jsonObject.getString("list"), SparePart.class);
                        Map<String, String> classMap = new HashMap<String, String>();
                        // Both keys are added only when list is present, so a reply without list
                        // delivers an empty map.
                        data.put("sparePartStores", sparePartStores);
                        data.put("fields", fields);
                        // Without classMap, every class name below comes out null.
                        if(!TextUtils.isEmpty(jsonObject.getString("classMap"))){
                            classMap.putAll(JSON.parseObject(
                                    jsonObject.getString("classMap"),
                                    new TypeReference<Map<String, String>>(){}
                            ));
                        }
                        for(SparePart item : list){
                            SparePartStore sparePartStore = new SparePartStore();
                            // _id and partId both take the part's own id.
                            sparePartStore.set_id(item.get_id());
                            sparePartStore.setPartId(item.get_id());
                            sparePartStore.setPartModel(item.getPartModel());
                            sparePartStore.setPartName(item.getPartName());
                            sparePartStore.setPartSpec(item.getPartSpec());
                            sparePartStore.setPrice(item.getPrice());
                            sparePartStore.setUnitId(item.getUnitId());
                            sparePartStore.setClassId(item.getClassId());
                            // classMap.get yields null for an unknown class id here, whereas
                            // PartListTask sets "" in that case.
                            sparePartStore.setClassName(classMap.get(sparePartStore.getClassId()));
                            sparePartStore.setHidePrice(item.getHidePrice());
                            sparePartStore.setNum(item.getNum());
                            sparePartStores.add(sparePartStore);
                        }
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("col_list"))){
                        List<SparePartField> fieldList = JSON.parseArray(jsonObject.getString("col_list"), SparePartField.class);
                        // The list is filled in place because this object is the one already
                        // stored under "fields".
                        fields.clear();
                        fields.addAll(fieldList);
                    }
                    callback.onItem(106, data);
                }
                else{
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }

    /**
     * 查询配件列表
     */
    private class PartListTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public PartListTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    Map<String, Object> data = new HashMap<String, Object>();
                    List<SparePartStore> list = new ArrayList<SparePartStore>();
                    List<SparePartField> fields = new ArrayList<SparePartField>();
                    data.put("sparePartStores", list);
                    data.put("isShowButton", jsonObject.getBooleanValue("isShowButton"));
                    // isAdmins starts false. It becomes true when powerMap2 has super equal to
                    // "true", or when it has a non-empty storeIds array.
                    data.put("isAdmins", false);
                    Map<String, String> storeMap = new HashMap<String, String>();
                    Map<String, String> unitMap = new HashMap<String, String>();
                    Map<String, String> classMap = new HashMap<String, String>();
                    Map<String, String> powerMap = new HashMap<String, String>();
                    if(!TextUtils.isEmpty(jsonObject.getString("storeMap"))){
                        storeMap.putAll(JSON.parseObject(
                                jsonObject.getString("storeMap"),
                                new TypeReference<Map<String, 		String>>(){}
                        ));
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("unitMap"))){
                        unitMap.putAll(JSON.parseObject(
                                jsonObject.getString("unitMap"),
                                new TypeReference<Map<String, 		String>>(){}
                        ));
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("classMap"))){
                        classMap.putAll(JSON.parseObject(
                                jsonObject.getString("classMap"),
                                new TypeReference<Map<String, 		String>>(){}
                        ));
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("powerMap2"))){
                        powerMap.putAll(JSON.parseObject(
                                jsonObject.getString("powerMap2"),
                                new TypeReference<Map<String, 		String>>(){}
                        ));
                        if(powerMap.containsKey("super") && "true".equals(powerMap.get("super"))){
                            data.put("isAdmins", true);
                        }
                        if(powerMap.containsKey("storeIds")){
                            // The storeIds value is itself JSON array text, so it is parsed a
                            // second time.
                            List<String> storeIds = JSON.parseArray(
                                    powerMap.get("storeIds"),
                                    String.class
                            );
                            if(storeIds.size()!=0){
                                data.put("isAdmins", true);
                            }
                        }
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("col_list"))){
                        // fields is reassigned here, so the empty list created above is never
                        // stored. spareFields appears only when col_list is present.
                        fields = JSON.parseArray(jsonObject.getString("col_list"), SparePartField.class);
                        data.put("spareFields", fields);
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("list"))){
                        // MemberDao is opened only when there are items whose batches need a
                        // creator lookup.
                        MemberDao memberDao = new MemberDao(CommonUtils.getContext2());
                        // Items are added in place because this list is already stored under
                        // "sparePartStores", so the map sees them without another put.
                        list.addAll(JSON.parseArray(jsonObject.getString("list"), SparePartStore.class));
                        for(SparePartStore item : list){
                            // Ids missing from the lookup maps give "" rather than null, so
                            // readers never see a null name.
                            item.setStoreName(storeMap.containsKey(item.getStoreId()) ? storeMap.get(item.getStoreId()) : "");
                            item.setUnitName(unitMap.containsKey(item.getUnitId()) ? unitMap.get(item.getUnitId()) : "");
                            item.setClassName(classMap.containsKey(item.getClassId()) ? classMap.get(item.getClassId()) : "");
                            for(SparePartBatch childItem : item.getPiCiList()){
                                // Each batch gets the member record of its creating user, looked
                                // up through getMemberById.
                                childItem.setCreaterUserMmber(memberDao.getMemberById(childItem.getCreateUser()));
                            }
                        }
                    }
                    callback.onItem(106, data);
                }
                else{
                    String message = jsonObject.getString("Tip");
                    message = TextUtils.isEmpty(message) ? CommonUtils.getContext2().getResources().getString(R.string.query_failed) : message;
                    callback.onFailure(107, message);
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }

    /**
     * 配件详情
     */
    private class PartDetailTask implements Runnable {
        private RequestParams request;
        private IndexedCallback<Map<String, Object>> callback;

        public PartDetailTask(RequestParams request, IndexedCallback<Map<String, Object>> callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                String json = ApiClient.getInstance().sendRequest(
                        request,
                        ApiClient.webServiceUrl
                );
                JSONObject jsonObject = JSONObject.parseObject(json);
                if("true".equals(jsonObject.getString("Succeed"))){
                    jsonObject = jsonObject.getJSONObject("Result");
                    Map<String, Object> data = new HashMap<String, Object>();
                    List<SparePartField> fields = new ArrayList<SparePartField>();
                    List<Unit> units = new ArrayList<Unit>();
                    // Each key in this map is put only when its field is present in Result, so
                    // spareFields, sparePartStore and units may each be absent.
                    if(!TextUtils.isEmpty(jsonObject.getString("col_list"))){
                        fields = JSON.parseArray(jsonObject.getString("col_list"), SparePartField.class);
                        data.put("spareFields", fields);
                    }
                    if(!TextUtils.isEmpty(jsonObject.getString("partObj"))){
                        SparePartStore sparePartStore = JSON.parseObject(jsonObject.getString("partObj"), SparePartStore.class);
                        data.put("sparePartStore", sparePartStore);
                    }
                    // units is absent rather than empty when unitList is missing.
                    if(!TextUtils.isEmpty(jsonObject.getString("unitList"))){
                        units.addAll(JSON.parseArray(jsonObject.getString("unitList"), Unit.class));
                        data.put("units", units);
                    }
                    callback.onItem(106, data);
                }
                else{
                    // Unlike the other tasks, a failed reply here ignores Tip and always reports
                    // query_failed.
                    callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
                }
            } catch (Exception e) {
                callback.onFailure(107, CommonUtils.getContext2().getResources().getString(R.string.query_failed));
            }
        }

    }
}
