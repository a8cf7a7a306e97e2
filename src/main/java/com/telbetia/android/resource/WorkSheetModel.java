/*
 * Holds one template's configuration as a Serializable bean whose fields fastjson reads and writes
 * through the getters and setters. The outer class keeps several kinds of settings: permission and
 * requirement flags, numeric settings, ordered field-name lists, field-mapping lists and nested
 * config objects. Most getters for reference fields replace a null field with an empty String,
 * list, map or default object and store it, so later calls return that same object. Callers can
 * then add to the returned collections without null checks, and those additions stay in the model.
 * Product settings live in an untyped map and are read through typed helper getters that cast the
 * stored values.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单模型
 */

public class WorkSheetModel implements Serializable {

    /**
     * Primitive flags and numbers in this class start at false or 0 when nothing sets them, so
     * their getters never return null. Only the reference fields need the null handling done in
     * the getters.
     */
    private boolean canCreate;
    /**
     * Read and written under the JSON key "_id" through the annotated get_id and set_id accessors,
     * not through an annotation on the field.
     */
    private String _id;//templateId
    private String templateName;
    private int classType;//WorkSheetClassType

    private String accountId;
    private String classId;//附属业务ID
    private List<String> receiptList;//回执单列表
    /**
     * Replaced by an empty HashMap on first read in getCrmFieldData, so callers can put entries
     * into the returned map directly.
     */
    private Map<String, List<String>> crmFieldData;

    private boolean canTransfer;//是否可以转单
    private boolean canOneStepOver;//是否可以一键处理
    private boolean canRefuse;//是否可以拒绝
    private boolean canRelease;//是否可以释放
    private boolean canCreateAppoint;
    private boolean isAutoAppointByRoute;
    private boolean canGetSheet;
    private int verifyRange;
    private int handleRange;
    private int appointType;

    private boolean isAttentionRequired;
    private boolean enable;

    private List<String> visitFieldsOrder;//回访内容的字段顺序
    private List<String> receiptFieldsOrder;
    private List<String> sheetFieldsOrder;//对应的字段的顺序
    /**
     * getFieldData replaces a null value with an empty HashMap. receiptFieldData on the next line
     * gets no such default.
     */
    private Map<String, Map<String, String>> fieldData;
    /**
     * Its getter returns the field as it is, so callers must handle null until setReceiptFieldData
     * is called.
     */
    private Map<String, Map<String, String>> receiptFieldData;

    private int arriveTimeSource;
    private boolean hasArriveTimeRule;
    private double arriveTimeHour;

    /**
     * None of these names has an initializer, so each one starts false.
     */
    private boolean needStart, needMsgVisit, needCallVisit, needVisit, needBalance, needReceipt, needCrm;
    private String interfaceURL;
    private String zdyCrmName;

    /**
     * Both start false, because this declaration has no initializer.
     */
    private boolean canSelectTitle, transferNeedRoute;
    private String createUser;
    private String updateUser;
    private long createTime;
    private long updateTime;
    private String remark;

    private boolean receiptNeedSoldProduct;//是否需要填写已售产品
    private boolean receiptNeedRecycledProduct;//是否需要填写回收产品
    private boolean receiptNeedServiceItem;//是否需要填写服务项目
    /**
     * Unlike acceptConfig, this field gets no default object from its getter, so it stays null
     * until setReceiptConfig is called.
     */
    private ReceiptConfig receiptConfig;
    /**
     * Created on first read by getAcceptConfig. That default has needChangeAssignee true and every
     * other flag false.
     */
    private AcceptConfig acceptConfig;//其他配置-接单

    private boolean isOpenStartLocation, isOpenOverLocation;
    /**
     * Each of these two flags can be read through both a getIs_ getter and an isIs_ getter, and
     * both return the same field.
     */
    private boolean is_start_relocation, is_over_relocation;

    private String sheetNoRule;
    private String routeId;//当前工单模板建议的线路模板ID
    private String routeTitle;
    /**
     * getExternal_route_config replaces null with a new RouteConfig whose two lists then start
     * empty.
     */
    private RouteConfig external_route_config;
    /**
     * Returned as it is by getAppoint_config, so it can be null, while external_route_config above
     * always comes back non-null.
     */
    private AppointConfig appoint_config;
    private int appointArriveTip;//预约到场时间提醒
    private int waitConfirmTip;//待确认提醒

    /**
     * getSheetFields replaces null with an empty ArrayList and keeps it, so items added to the
     * returned list stay in the model.
     */
    private List<com.telbetia.android.holly.uc.view.autofield.CustomField> sheetFields;//该工单模板下的所有字段,界面显示依据这个

    private List<WorkSheetDataRequestField> requestDataMap;//创建工单接口的入参与工单模板字段的映射关系
    private List<WorkSheetDataRequestField> responseDataMap;//查询工单接口的返回值和工单字段的映射关系
    private List<com.telbetia.android.holly.uc.view.autofield.CustomField> receiptFields;
    private List<String> titleList;//工单标题列表

    private List<String> callVisitList;//回访内容列表

    private List<String> balanceList;//结单汇报内容列表

    private List<String> appointList;//预约内容列表

    private List<String> visibleList;//客户是否可见列表
    private List<String> admin;//管理员列表
    /**
     * Untyped map read by getNeedProduct and getProductClassType, which cast the values to Boolean
     * and Integer. A value of another type stored under those keys fails only when it is read.
     */
    private Map<String, Object> productConfig;

    private Map<String, Object> createConfig;

    /**
     * Read through getDiscardConfig and written through setDiscard_config. The getter gives no
     * default, so this stays null until it is set.
     */
    private DiscardConfig discard_config;
    private int createSource;

    /**
     * Keeps the default it creates, so repeated calls return the same instance and changes made
     * through it stay on this model. Because AcceptConfig is an inner class, the new instance is
     * bound to this model.
     */
    public AcceptConfig getAcceptConfig() {
        if (null == acceptConfig) {
            acceptConfig = new AcceptConfig();
        }
        return acceptConfig;
    }

    /**
     * Writes "" back into the field, so after the first call accountId is no longer null even if
     * nothing set it.
     */
    public String getAccountId() {
        if (null == accountId) {
            accountId = "";
        }
        return accountId;
    }

    /**
     * Returns the field itself, not a copy, so adding names to the result changes this model.
     */
    public List<String> getAdmin() {
        if (null == admin) {
            admin = new ArrayList<>();
        }
        return admin;
    }

    public int getAppointArriveTip() {
        return appointArriveTip;
    }

    public List<String> getAppointList() {
        if (null == appointList) {
            appointList = new ArrayList<>();
        }
        return appointList;
    }

    public int getAppointType() {
        return appointType;
    }

    /**
     * Returns null when nothing set the appointment config, because this getter has no lazy
     * default.
     */
    public AppointConfig getAppoint_config() {
        return appoint_config;
    }

    public double getArriveTimeHour() {
        return arriveTimeHour;
    }

    public int getArriveTimeSource() {
        return arriveTimeSource;
    }

    public List<String> getBalanceList() {
        if (null == balanceList) {
            balanceList = new ArrayList<>();
        }
        return balanceList;
    }

    public List<String> getCallVisitList() {
        if (null == callVisitList) {
            callVisitList = new ArrayList<>();
        }
        return callVisitList;
    }

    public boolean getCanCreate() {
        return canCreate;
    }

    /**
     * Unlike the other String getters, this returns "" without storing it, so classId stays null
     * until setClassId is called.
     */
    public String getClassId() {
        if (null == classId) {
            return "";
        }
        return classId;
    }

    public int getClassType() {
        return classType;
    }

    /**
     * Stores the new empty map, so entries put into the returned map stay in the model.
     */
    public Map<String, Object> getCreateConfig() {
        if (null == createConfig) {
            createConfig = new HashMap<>();
        }
        return createConfig;
    }

    public int getCreateSource() {
        return createSource;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        if (null == createUser) {
            createUser = "";
        }
        return createUser;
    }

    public Map<String, List<String>> getCrmFieldData() {
        if (null == crmFieldData) {
            crmFieldData = new HashMap<>();
        }
        return crmFieldData;
    }

    /**
     * Named without the underscore that the field and setDiscard_config use. It returns null when
     * no config was set.
     */
    public DiscardConfig getDiscardConfig() {
        return discard_config;
    }

    /**
     * Creates and keeps a RouteConfig on first read, so callers get the same object each time and
     * can fill its lists in place.
     */
    public RouteConfig getExternal_route_config() {
        if (external_route_config == null) {
            external_route_config = new RouteConfig();
        }
        return external_route_config;
    }

    public Map<String, Map<String, String>> getFieldData() {
        if (null == fieldData) {
            fieldData = new HashMap<>();
        }
        return fieldData;
    }

    public int getHandleRange() {
        return handleRange;
    }

    public String getInterfaceURL() {
        if (null == interfaceURL) {
            interfaceURL = "";
        }
        return interfaceURL;
    }

    public boolean getIsAttentionRequired() {
        return isAttentionRequired;
    }

    public boolean getIsAutoAppointByRoute() {
        return isAutoAppointByRoute;
    }

    public boolean getIsOpenOverLocation() {
        return isOpenOverLocation;
    }

    public boolean getIsOpenStartLocation() {
        return isOpenStartLocation;
    }

    /**
     * Reads the outer isOpenStorage field declared near the end of the class, not the flag of the
     * same name inside ReceiptConfig.
     */
    public boolean getIsOpenStorage() {
        return isOpenStorage;
    }

    /**
     * Returns the same field as isIs_over_relocation.
     */
    public boolean getIs_over_relocation() {
        return is_over_relocation;
    }

    public boolean getIs_start_relocation() {
        return is_start_relocation;
    }

    /**
     * Goes through getProductConfig, so a null map becomes an empty one and the result is false. A
     * present key is cast to Boolean and unboxed, so a stored null throws NullPointerException and
     * a non-Boolean throws ClassCastException. For example, {"needProduct": true} gives true and
     * {} gives false.
     */
    public boolean getNeedProduct() {
        if (getProductConfig().containsKey("needProduct")) {
            return (Boolean) getProductConfig().get("needProduct");
        }
        return false;
    }

    /**
     * Returns 0 when the key is absent. A present value is cast to Integer and unboxed, so
     * {"productClassType": 2} gives 2. A null value throws NullPointerException and any other type
     * throws ClassCastException.
     */
    public int getProductClassType() {
        if (getProductConfig().containsKey("productClassType")) {
            return (Integer) getProductConfig().get("productClassType");
        }
        return 0;
    }

    /**
     * Shared by the two product helpers above. After the first call from either of them,
     * productConfig is an empty map instead of null.
     */
    public Map<String, Object> getProductConfig() {
        if (null == productConfig) {
            productConfig = new HashMap<>();
        }
        return productConfig;
    }

    /**
     * May return null, since there is no lazy default here, unlike getAcceptConfig.
     */
    public ReceiptConfig getReceiptConfig() {
        return receiptConfig;
    }

    /**
     * May return null, unlike getFieldData, which creates an empty map.
     */
    public Map<String, Map<String, String>> getReceiptFieldData() {
        return receiptFieldData;
    }

    public List<com.telbetia.android.holly.uc.view.autofield.CustomField> getReceiptFields() {
        if (null == receiptFields) {
            receiptFields = new ArrayList<>();
        }
        return receiptFields;
    }

    public List<String> getReceiptFieldsOrder() {
        if (null == receiptFieldsOrder) {
            receiptFieldsOrder = new ArrayList<>();
        }
        return receiptFieldsOrder;
    }

    public List<String> getReceiptList() {
        if (null == receiptList) {
            receiptList = new ArrayList<>();
        }
        return receiptList;
    }

    public String getRemark() {
        if (null == remark) {
            remark = "";
        }
        return remark;
    }

    /**
     * Creates and keeps an empty list, so entries added by callers are part of the model.
     */
    public List<WorkSheetDataRequestField> getRequestDataMap() {
        if (null == requestDataMap) {
            requestDataMap = new ArrayList<>();
        }
        return requestDataMap;
    }

    /**
     * Same lazy empty-list default as getRequestDataMap, kept in its own field.
     */
    public List<WorkSheetDataRequestField> getResponseDataMap() {
        if (null == responseDataMap) {
            responseDataMap = new ArrayList<>();
        }
        return responseDataMap;
    }

    public String getRouteId() {
        if (null == routeId) {
            routeId = "";
        }
        return routeId;
    }

    public String getRouteTitle() {
        if (null == routeTitle) {
            routeTitle = "";
        }
        return routeTitle;
    }

    /**
     * Reads a field declared further down. It is 0 until setRouteType is called.
     */
    public int getRouteType() {
        return routeType;
    }

    /**
     * Starts at -1 from the field initializer, not 0, when nothing sets it.
     */
    public int getRoute_need_level() {
        return route_need_level;
    }

    /**
     * Returns the stored list itself, so edits to the result change the fields held by this model.
     */
    public List<com.telbetia.android.holly.uc.view.autofield.CustomField> getSheetFields() {
        if (null == sheetFields) {
            sheetFields = new ArrayList<>();
        }
        return sheetFields;
    }

    public List<String> getSheetFieldsOrder() {
        if (null == sheetFieldsOrder) {
            sheetFieldsOrder = new ArrayList<>();
        }
        return sheetFieldsOrder;
    }

    /**
     * Writes "" into the field when it is null, like the other defaulting String getters.
     */
    public String getSheetNoRule() {
        if (null == sheetNoRule) {
            sheetNoRule = "";
        }
        return sheetNoRule;
    }

    public String getTemplateName() {
        if (null == templateName) {
            templateName = "";
        }
        return templateName;
    }

    public List<String> getTitleList() {
        if (null == titleList) {
            titleList = new ArrayList<>();
        }
        return titleList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        if (null == updateUser) {
            updateUser = "";
        }
        return updateUser;
    }

    public int getVerifyRange() {
        return verifyRange;
    }

    public List<String> getVisibleList() {
        if (null == visibleList) {
            visibleList = new ArrayList<>();
        }
        return visibleList;
    }

    public List<String> getVisitFieldsOrder() {
        if (null == visitFieldsOrder) {
            visitFieldsOrder = new ArrayList<>();
        }
        return visitFieldsOrder;
    }

    public int getWaitConfirmTip() {
        return waitConfirmTip;
    }

    /**
     * Unlike most String getters here, this gives no "" default and may return null.
     */
    public String getZdyCrmName() {
        return zdyCrmName;
    }

    /**
     * With fastjson, this annotation on the getter makes the serialized key "_id". The matching
     * annotation on set_id covers parsing.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (null == _id) {
            _id = "";
        }
        return _id;
    }

    public boolean isCanCreateAppoint() {
        return canCreateAppoint;
    }

    public boolean isCanGetSheet() {
        return canGetSheet;
    }

    public boolean isCanOneStepOver() {
        return canOneStepOver;
    }

    public boolean isCanRefuse() {
        return canRefuse;
    }

    public boolean isCanRelease() {
        return canRelease;
    }

    public boolean isCanSelectTitle() {
        return canSelectTitle;
    }

    public boolean isCanTransfer() {
        return canTransfer;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isHasArriveTimeRule() {
        return hasArriveTimeRule;
    }

    /**
     * Duplicate reader of is_over_relocation. It gives the same value as getIs_over_relocation.
     */
    public boolean isIs_over_relocation() {
        return is_over_relocation;
    }

    /**
     * Duplicate reader of is_start_relocation. It gives the same value as getIs_start_relocation.
     */
    public boolean isIs_start_relocation() {
        return is_start_relocation;
    }

    public boolean isNeedBalance() {
        return needBalance;
    }

    public boolean isNeedCallVisit() {
        return needCallVisit;
    }

    public boolean isNeedCrm() {
        return needCrm;
    }

    public boolean isNeedMsgVisit() {
        return needMsgVisit;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public boolean isNeedStart() {
        return needStart;
    }

    public boolean isNeedVisit() {
        return needVisit;
    }

    public boolean isReceiptNeedRecycledProduct() {
        return receiptNeedRecycledProduct;
    }

    public boolean isReceiptNeedServiceItem() {
        return receiptNeedServiceItem;
    }

    public boolean isReceiptNeedSoldProduct() {
        return receiptNeedSoldProduct;
    }

    public boolean isTransferNeedRoute() {
        return transferNeedRoute;
    }

    /**
     * Stores the given object as it is. Passing null makes the next getAcceptConfig call build a
     * fresh default instance.
     */
    public void setAcceptConfig(AcceptConfig acceptConfig) {
        this.acceptConfig = acceptConfig;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen through getAdmin.
     */
    public void setAdmin(List<String> admin) {
        this.admin = admin;
    }

    public void setAppointArriveTip(int appointArriveTip) {
        this.appointArriveTip = appointArriveTip;
    }

    public void setAppointList(List<String> appointList) {
        this.appointList = appointList;
    }

    public void setAppointType(int appointType) {
        this.appointType = appointType;
    }

    public void setAppoint_config(AppointConfig appoint_config) {
        this.appoint_config = appoint_config;
    }

    public void setArriveTimeHour(double arriveTimeHour) {
        this.arriveTimeHour = arriveTimeHour;
    }

    public void setArriveTimeSource(int arriveTimeSource) {
        this.arriveTimeSource = arriveTimeSource;
    }

    public void setBalanceList(List<String> balanceList) {
        this.balanceList = balanceList;
    }

    public void setCallVisitList(List<String> callVisitList) {
        this.callVisitList = callVisitList;
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public void setCanCreateAppoint(boolean canCreateAppoint) {
        this.canCreateAppoint = canCreateAppoint;
    }

    public void setCanGetSheet(boolean canGetSheet) {
        this.canGetSheet = canGetSheet;
    }

    public void setCanOneStepOver(boolean canOneStepOver) {
        this.canOneStepOver = canOneStepOver;
    }

    public void setCanRefuse(boolean canRefuse) {
        this.canRefuse = canRefuse;
    }

    public void setCanRelease(boolean canRelease) {
        this.canRelease = canRelease;
    }

    public void setCanSelectTitle(boolean canSelectTitle) {
        this.canSelectTitle = canSelectTitle;
    }

    public void setCanTransfer(boolean canTransfer) {
        this.canTransfer = canTransfer;
    }

    /**
     * Passing null here makes getClassId return "" again without changing the field.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setCreateConfig(Map<String, Object> createConfig) {
        this.createConfig = createConfig;
    }

    public void setCreateSource(int createSource) {
        this.createSource = createSource;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCrmFieldData(Map<String, List<String>> crmFieldData) {
        this.crmFieldData = crmFieldData;
    }

    /**
     * Pairs with getDiscardConfig even though the names differ. Passing null makes that getter
     * return null.
     */
    public void setDiscard_config(DiscardConfig discard_config) {
        this.discard_config = discard_config;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Passing null makes the next getExternal_route_config call create a new empty RouteConfig.
     */
    public void setExternal_route_config(RouteConfig external_route_config) {
        this.external_route_config = external_route_config;
    }

    public void setFieldData(Map<String, Map<String, String>> fieldData) {
        this.fieldData = fieldData;
    }

    public void setHandleRange(int handleRange) {
        this.handleRange = handleRange;
    }

    public void setHasArriveTimeRule(boolean hasArriveTimeRule) {
        this.hasArriveTimeRule = hasArriveTimeRule;
    }

    public void setInterfaceURL(String interfaceURL) {
        this.interfaceURL = interfaceURL;
    }

    public void setIsAttentionRequired(boolean isAttentionRequired) {
        this.isAttentionRequired = isAttentionRequired;
    }

    public void setIsAutoAppointByRoute(boolean isAutoAppointByRoute) {
        this.isAutoAppointByRoute = isAutoAppointByRoute;
    }

    public void setIsOpenOverLocation(boolean isOpenOverLocation) {
        this.isOpenOverLocation = isOpenOverLocation;
    }

    public void setIsOpenStartLocation(boolean isOpenStartLocation) {
        this.isOpenStartLocation = isOpenStartLocation;
    }

    /**
     * Sets the outer flag only. ReceiptConfig keeps its own separate isOpenStorage.
     */
    public void setIsOpenStorage(boolean isOpenStorage) {
        this.isOpenStorage = isOpenStorage;
    }

    public void setIs_over_relocation(boolean is_over_relocation) {
        this.is_over_relocation = is_over_relocation;
    }

    public void setIs_start_relocation(boolean is_start_relocation) {
        this.is_start_relocation = is_start_relocation;
    }

    public void setNeedBalance(boolean needBalance) {
        this.needBalance = needBalance;
    }

    public void setNeedCallVisit(boolean needCallVisit) {
        this.needCallVisit = needCallVisit;
    }

    public void setNeedCrm(boolean needCrm) {
        this.needCrm = needCrm;
    }

    public void setNeedMsgVisit(boolean needMsgVisit) {
        this.needMsgVisit = needMsgVisit;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public void setNeedStart(boolean needStart) {
        this.needStart = needStart;
    }

    public void setNeedVisit(boolean needVisit) {
        this.needVisit = needVisit;
    }

    /**
     * Replaces the whole map. getNeedProduct and getProductClassType read from whatever map is set
     * here.
     */
    public void setProductConfig(Map<String, Object> productConfig) {
        this.productConfig = productConfig;
    }

    public void setReceiptConfig(ReceiptConfig receiptConfig) {
        this.receiptConfig = receiptConfig;
    }

    public void setReceiptFieldData(Map<String, Map<String, String>> receiptFieldData) {
        this.receiptFieldData = receiptFieldData;
    }

    public void setReceiptFields(List<com.telbetia.android.holly.uc.view.autofield.CustomField> receiptFields) {
        this.receiptFields = receiptFields;
    }

    public void setReceiptFieldsOrder(List<String> receiptFieldsOrder) {
        this.receiptFieldsOrder = receiptFieldsOrder;
    }

    public void setReceiptList(List<String> receiptList) {
        this.receiptList = receiptList;
    }

    public void setReceiptNeedRecycledProduct(boolean receiptNeedRecycledProduct) {
        this.receiptNeedRecycledProduct = receiptNeedRecycledProduct;
    }

    public void setReceiptNeedServiceItem(boolean receiptNeedServiceItem) {
        this.receiptNeedServiceItem = receiptNeedServiceItem;
    }

    public void setReceiptNeedSoldProduct(boolean receiptNeedSoldProduct) {
        this.receiptNeedSoldProduct = receiptNeedSoldProduct;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequestDataMap(List<WorkSheetDataRequestField> requestDataMap) {
        this.requestDataMap = requestDataMap;
    }

    public void setResponseDataMap(List<WorkSheetDataRequestField> responseDataMap) {
        this.responseDataMap = responseDataMap;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteTitle(String routeTitle) {
        this.routeTitle = routeTitle;
    }

    /**
     * Stores any int, since no check limits the value to the codes listed next to the field.
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * Overrides the -1 start value set by the field initializer.
     */
    public void setRoute_need_level(int route_need_level) {
        this.route_need_level = route_need_level;
    }

    public void setSheetFields(List<com.telbetia.android.holly.uc.view.autofield.CustomField> sheetFields) {
        this.sheetFields = sheetFields;
    }

    public void setSheetFieldsOrder(List<String> sheetFieldsOrder) {
        this.sheetFieldsOrder = sheetFieldsOrder;
    }

    public void setSheetNoRule(String sheetNoRule) {
        this.sheetNoRule = sheetNoRule;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    public void setTransferNeedRoute(boolean transferNeedRoute) {
        this.transferNeedRoute = transferNeedRoute;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setVerifyRange(int verifyRange) {
        this.verifyRange = verifyRange;
    }

    public void setVisibleList(List<String> visibleList) {
        this.visibleList = visibleList;
    }

    public void setVisitFieldsOrder(List<String> visitFieldsOrder) {
        this.visitFieldsOrder = visitFieldsOrder;
    }

    public void setWaitConfirmTip(int waitConfirmTip) {
        this.waitConfirmTip = waitConfirmTip;
    }

    public void setZdyCrmName(String zdyCrmName) {
        this.zdyCrmName = zdyCrmName;
    }

    /**
     * Annotated so that fastjson fills _id from the JSON key "_id" when parsing.
     */
    @JSONField(name = "_id")
    public void set_id(String id) {
        this._id = id;
    }

    /**
     * Declared after the accessors that use it, which Java allows. It is a separate field from the
     * flag of the same name in ReceiptConfig.
     */
    private boolean isOpenStorage;//是否开启线下存货

    private int routeType;//2、我的线路,3、单个执行人 4、单个钉钉群
    /**
     * The initializer makes a model created without this value start at -1 rather than 0.
     */
    private int route_need_level = -1;

    //线路的级别(大于该级别的线路不可选择) -1不限制,0-3级最高级
    //选择线路时只能等于或低于该值,例如3就可选择0-3级,1只能选择0,1级群
    // 注意 如果值1,但没有等级为0的线路,即使还存在等级为2的线路也是不展示的

    public class AcceptConfig implements Serializable {
        /**
         * AcceptConfig is a non-static inner class, so each instance belongs to an enclosing
         * model. getTransferTag replaces a null tag list with an empty one and keeps it.
         */
        private List<String> transferTag;//转单标签
        /**
         * The initializer applies only to needChangeAssignee, so it starts true while the other
         * three flags start false.
         */
        private boolean needMobileContact, needTransferReason, needOnlyTeamTransfer, needChangeAssignee = true;

        /**
         * Returns the stored list, so tags added by callers stay in this config.
         */
        public List<String> getTransferTag() {
            if (null == transferTag) {
                transferTag = new ArrayList<>();
            }
            return transferTag;
        }

        public boolean isNeedChangeAssignee() {
            return needChangeAssignee;
        }

        public boolean isNeedMobileContact() {
            return needMobileContact;
        }

        public boolean isNeedOnlyTeamTransfer() {
            return needOnlyTeamTransfer;
        }

        public boolean isNeedTransferReason() {
            return needTransferReason;
        }

        public void setNeedChangeAssignee(boolean needChangeAssignee) {
            this.needChangeAssignee = needChangeAssignee;
        }

        public void setNeedMobileContact(boolean needMobileContact) {
            this.needMobileContact = needMobileContact;
        }

        public void setNeedOnlyTeamTransfer(boolean needOnlyTeamTransfer) {
            this.needOnlyTeamTransfer = needOnlyTeamTransfer;
        }

        public void setNeedTransferReason(boolean needTransferReason) {
            this.needTransferReason = needTransferReason;
        }

        public void setTransferTag(List<String> transferTag) {
            this.transferTag = transferTag;
        }
    }

    /**
     * All the flags here start false and have no lazy defaults. The outer getter returns null when
     * this object was never set.
     */
    public class ReceiptConfig implements Serializable {

        private boolean needOtherFees, receiptCanSendSms, isOpenStorage, isViewOutsideChain;
        /**
         * Ties this field explicitly to the JSON key need_estimatedFinishTime.
         */
        @JSONField(name = "need_estimatedFinishTime")
        private boolean need_estimatedFinishTime;

        public boolean getIsOpenStorage() {
            return isOpenStorage;
        }

        public boolean getNeedOtherFees() {
            return needOtherFees;
        }

        public boolean getNeed_estimatedFinishTime() {
            return need_estimatedFinishTime;
        }

        public boolean getReceiptCanSendSms() {
            return receiptCanSendSms;
        }

        /**
         * Reads isViewOutsideChain under a getter name without the "is" prefix.
         * setViewOutsideChain writes the same field.
         */
        public boolean getViewOutsideChain() {
            return isViewOutsideChain;
        }

        public void setIsOpenStorage(boolean isOpenStorage) {
            this.isOpenStorage = isOpenStorage;
        }

        public void setNeedOtherFees(boolean needOtherFees) {
            this.needOtherFees = needOtherFees;
        }

        public void setNeed_estimatedFinishTime(boolean need_estimatedFinishTime) {
            this.need_estimatedFinishTime = need_estimatedFinishTime;
        }

        public void setReceiptCanSendSms(boolean receiptCanSendSms) {
            this.receiptCanSendSms = receiptCanSendSms;
        }

        public void setViewOutsideChain(boolean isOutsideChain) {
            this.isViewOutsideChain = isOutsideChain;
        }
    }

    /**
     * Both lists have package-private access and are created empty on first read by their getters.
     * The outer getter creates an instance of this class when none is set.
     */
    public class RouteConfig implements Serializable {
        /**
         * Shared by the two getters below, which store a new empty list the first time each one
         * finds null.
         */
        List<String> feishuFields, qywxFields;

        public List<String> getFeishuFields() {
            if (feishuFields == null) {
                feishuFields = new ArrayList<>();
            }
            return feishuFields;
        }

        public List<String> getQywxFields() {
            if (qywxFields == null) {
                qywxFields = new ArrayList<>();
            }
            return qywxFields;
        }

        public void setFeishuFields(List<String> feishuFields) {
            this.feishuFields = feishuFields;
        }

        public void setQywxFields(List<String> qywxFields) {
            this.qywxFields = qywxFields;
        }
    }

    /**
     * The two lists are created empty on first read and kept, while both flags start false.
     * Nothing in the outer class creates a default AppointConfig.
     */
    public class AppointConfig implements Serializable {
        private boolean need_approval;//是否需要走审批流程
        private List<String> approval_templateids;//审批模版id
        private boolean reAppoint_remark_must;
        private List<String> reAppoint_remark_tag;

        /**
         * Keeps the new list, so IDs added through the returned list stay in this config.
         */
        public List<String> getApproval_templateids() {
            if (approval_templateids == null) {
                approval_templateids = new ArrayList<>();
            }
            return approval_templateids;
        }

        public List<String> getReAppoint_remark_tag() {
            if (reAppoint_remark_tag == null) {
                reAppoint_remark_tag = new ArrayList<>();
            }
            return reAppoint_remark_tag;
        }

        public boolean isNeed_approval() {
            return need_approval;
        }

        public boolean isReAppoint_remark_must() {
            return reAppoint_remark_must;
        }

        public void setApproval_templateids(List<String> approval_templateids) {
            this.approval_templateids = approval_templateids;
        }

        public void setNeed_approval(boolean need_approval) {
            this.need_approval = need_approval;
        }

        public void setReAppoint_remark_must(boolean reAppoint_remark_must) {
            this.reAppoint_remark_must = reAppoint_remark_must;
        }

        public void setReAppoint_remark_tag(List<String> reAppoint_remark_tag) {
            this.reAppoint_remark_tag = reAppoint_remark_tag;
        }
    }

    /**
     * needDisableReason is written as false explicitly, which is the same as the default for a
     * boolean field.
     */
    public class DiscardConfig implements Serializable {
        private boolean needDisableReason = false;
        private List<String> disableReasonList;

        /**
         * Has no lazy default, so it returns null until setDisableReasonList is called, unlike the
         * list getters of the other nested configs.
         */
        public List<String> getDisableReasonList() {
            return disableReasonList;
        }

        public boolean getNeedDisableReason() {
            return needDisableReason;
        }

        public void setDisableReasonList(List<String> disableReasonList) {
            this.disableReasonList = disableReasonList;
        }

        public void setNeedDisableReason(boolean needDisableReason) {
            this.needDisableReason = needDisableReason;
        }
    }

}
