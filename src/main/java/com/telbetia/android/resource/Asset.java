/*
 * Holds one asset record as a mutable bean that fastjson can fill and write through its getters
 * and setters, with the id carried under the JSON key "_id". Most getters normalise on read: a
 * null String becomes "" and a null List, Map, Member or ServiceEngineer becomes a new empty
 * instance that is written back into the field. Later calls, and changes made to a returned
 * collection, therefore act on that same stored object. The getters for productId, arriveTimeHour
 * and fieldData return the field untouched and can give null. Numeric and boolean fields read as
 * Java's 0 or false when never set.
 */
package com.telbetia.android.resource;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Asset {
    private String _id;
    private String accountId;
    private boolean enable;
    private int status;     /*状态*/
    private boolean isSelect;

    private String productNo;/* 资产编码*/
    private String seriNo;/* 序列号*/
    private String productName;/* 物品名称*/
    private String productModel;/* 物品规格*/
    private String productId;

    /**
     * Starts as "" rather than null, but setEquipmentCategoryId accepts null, so the getter still
     * checks for it. The same holds for equipmentCategoryName, productLocationId and
     * financialUnitId.
     */
    private String equipmentCategoryId = "";
    private String equipmentCategoryName = "";

    private String headChar;   /*首字符*/

    private String qrCodeId;/* 设备二维码id*/
    private String remark;/* 备注*/
    private String pathName;/* 位置全路径*/

    private String productLocationId = "";
    private String productAddress;/* 位置*/
    private String arriveTimeHour;

    private String productTypeId;/* 物品类别*/
    private String productTypeName;/* 物品类别名称*/

    private String financialUnitId = "";

    private String tagId;
    private String tagName;

    private int fixedServiceCycle;/*固定服务周期，默认值为0*/
    /**
     * As a primitive long this cannot hold null, so an asset that never received a value reads
     * back 0 here, as do nextPlanServiceTime, createTime, updateTime, serviceBeginTime and
     * serviceOverTime.
     */
    private long lastServiceTime;/*上一次服务时间，默认值为空*/
    private long nextPlanServiceTime;/*下一次计划服务时间，默认值为空*/
    /**
     * Kept as a String, unlike the long time fields above, and read back as "" when unset.
     */
    private String startDateTime;/*巡检开始时间，默认值为空*/
    private List<String> quotServiceEngineer;/*指定负责工程师，默认值为空*/
    private String quotServiceEngineerName;/*指定负责工程师姓名*/

    /**
     * Holds Member objects, while assignee below holds plain String ids. Nothing in this class
     * keeps the two lists in step, so setting one leaves the other as it was.
     */
    private List<Member> assgineeMembers;
    private List<String> assignee;

    private String createUser;
    private long createTime;
    private int source;
    private boolean isAdmin;

    private String wholeAddress;
    private String addressType;
    private String addressDetail;
    private Map<String, String> addressData;
    private String departmentId;

    private String updateUser;
    private long updateTime;

    /**
     * Each of these maps and lists is created empty by its getter when null. A caller that puts
     * entries into the map returned by, for example, getTagMap changes this asset's own map.
     */
    private Map<String, String> tagMap;
    private Map<String, String> unitMap;
    /**
     * Declared as a List of PropertyType, not a Map, so getEquipmentMap hands back an empty
     * ArrayList when unset.
     */
    private List<PropertyType> equipmentMap;
    private Map<String, String> contractMap;
    private Map<String, String> locationMap;
    private Member createMember;

    private List<PropertyType> productTypeList;

    private List<String> productFieldsOrder;

    private List<String> serviceEngineer;//服务工程师id
    private String serviceEngineerName;//服务工程师名字
    private ServiceEngineer serviceEngineerObj;//服务工程师
    private long serviceBeginTime;//服务开始时间
    private long serviceOverTime;//服务结束时间

    private List<Approval> approvalList;

    private List<WorkSheet> workSheetList;

    private AssetFieldData fieldData;
    /**
     * Values are typed as Object, so callers must check and cast each entry they read. The getter
     * creates an empty HashMap when the field is null.
     */
    private Map<String, Object> fields;
    /**
     * A String here, while AssetBill keeps originalValue as a double. Code moving the value
     * between the two must convert it.
     */
    private String originalValue;
    private List<String> contractIds;

    private int classType;  /*设备类型*/

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    /**
     * On the first call with a null field, this creates an empty ArrayList and stores it. Adding
     * to the returned list then changes the asset. A later setWorkSheetList(null) clears it again,
     * and the next call makes a fresh empty list.
     */
    public List<WorkSheet> getWorkSheetList() {
        if (workSheetList == null) {
            workSheetList = new ArrayList<WorkSheet>();
        }
        return workSheetList;
    }

    public void setWorkSheetList(List<WorkSheet> workSheetList) {
        this.workSheetList = workSheetList;
    }

    /**
     * Writes "" back into the field when it is null, so after any read the field itself is no
     * longer null. A record parsed without accountId returns "" here and keeps "" from then on.
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Map<String, String> getAddressData() {
        if (addressData == null) {
            addressData = new HashMap<String, String>();
        }
        return addressData;
    }

    public void setAddressData(Map<String, String> addressData) {
        this.addressData = addressData;
    }

    public String getAddressDetail() {
        if (addressDetail == null) {
            addressDetail = "";
        }
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddressType() {
        if (addressType == null) {
            addressType = "";
        }
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public List<Approval> getApprovalList() {
        if (approvalList == null) {
            approvalList = new ArrayList<Approval>();
        }
        return approvalList;
    }

    public void setApprovalList(List<Approval> approvalList) {
        this.approvalList = approvalList;
    }
    /**
     * Unlike most String getters in this class, this returns the field as stored, so callers get
     * null when it was never set.
     */
    public String getArriveTimeHour() {
        return arriveTimeHour;
    }

    public void setArriveTimeHour(String arriveTimeHour) {
        this.arriveTimeHour = arriveTimeHour;
    }

    public List<Member> getAssgineeMembers() {
        if (assgineeMembers == null) {
            assgineeMembers = new ArrayList<Member>();
        }
        return assgineeMembers;
    }

    public void setAssgineeMembers(List<Member> assgineeMembers) {
        this.assgineeMembers = assgineeMembers;
    }

    public List<String> getAssignee() {
        if (assignee == null) {
            assignee = new ArrayList<String>();
        }
        return assignee;
    }

    public void setAssignee(List<String> assignee) {
        this.assignee = assignee;
    }

    public List<String> getContractIds() {
        if (contractIds == null) {
            contractIds = new ArrayList<String>();
        }
        return contractIds;
    }

    public void setContractIds(List<String> contractIds) {
        this.contractIds = contractIds;
    }

    public Map<String, String> getContractMap() {
        if (contractMap == null) {
            contractMap = new HashMap<String, String>();
        }
        return contractMap;
    }

    public void setContractMap(Map<String, String> contractMap) {
        this.contractMap = contractMap;
    }

    /**
     * Builds and keeps a default Member when none is set. Callers never get null, but they may get
     * a Member that holds only its default contents.
     */
    public Member getCreateMember() {
        if (createMember == null) {
            createMember = new Member();
        }
        return createMember;
    }

    public void setCreateMember(Member createMember) {
        this.createMember = createMember;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getDepartmentId() {
        if (departmentId == null) {
            departmentId = "";
        }
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getEquipmentCategoryId() {
        if (equipmentCategoryId == null) {
            equipmentCategoryId = "";
        }
        return equipmentCategoryId;
    }

    public void setEquipmentCategoryId(String equipmentCategoryId) {
        this.equipmentCategoryId = equipmentCategoryId;
    }

    public String getEquipmentCategoryName() {
        if (equipmentCategoryName == null) {
            equipmentCategoryName = "";
        }
        return equipmentCategoryName;
    }

    public void setEquipmentCategoryName(String equipmentCategoryName) {
        this.equipmentCategoryName = equipmentCategoryName;
    }

    public List<PropertyType> getEquipmentMap() {
        if (equipmentMap == null) {
            equipmentMap = new ArrayList<PropertyType>();
        }
        return equipmentMap;
    }

    public void setEquipmentMap(List<PropertyType> equipmentMap) {
        this.equipmentMap = equipmentMap;
    }

    /**
     * Returns the field as stored, with no default object, so this is null until setFieldData is
     * called with a value.
     */
    public AssetFieldData getFieldData() {
        return fieldData;
    }

    public void setFieldData(AssetFieldData fieldData) {
        this.fieldData = fieldData;
    }

    public Map<String, Object> getFields() {
        if (fields == null) {
            fields = new HashMap<String, Object>();
        }
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    public String getFinancialUnitId() {
        if (financialUnitId == null) {
            financialUnitId = "";
        }
        return financialUnitId;
    }

    public void setFinancialUnitId(String financialUnitId) {
        this.financialUnitId = financialUnitId;
    }

    public int getFixedServiceCycle() {
        return fixedServiceCycle;
    }

    public void setFixedServiceCycle(int fixedServiceCycle) {
        this.fixedServiceCycle = fixedServiceCycle;
    }

    public String getHeadChar() {
        if (headChar == null) {
            headChar = "";
        }
        return headChar;
    }

    public void setHeadChar(String headChar) {
        this.headChar = headChar;
    }

    /**
     * The annotation binds this getter and set_id to the JSON key "_id", so fastjson reads and
     * writes the id under that exact name rather than one derived from the method names.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The getter is isAdmin and the setter is setIsAdmin. Both work on the same isAdmin field.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public long getLastServiceTime() {
        return lastServiceTime;
    }

    public void setLastServiceTime(long lastServiceTime) {
        this.lastServiceTime = lastServiceTime;
    }

    public Map<String, String> getLocationMap() {
        if (locationMap == null) {
            locationMap = new HashMap<String, String>();
        }
        return locationMap;
    }

    public void setLocationMap(Map<String, String> locationMap) {
        this.locationMap = locationMap;
    }

    public long getNextPlanServiceTime() {
        return nextPlanServiceTime;
    }

    public void setNextPlanServiceTime(long nextPlanServiceTime) {
        this.nextPlanServiceTime = nextPlanServiceTime;
    }

    public String getOriginalValue() {
        if (originalValue == null) {
            originalValue = "";
        }
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getPathName() {
        if (pathName == null) {
            pathName = "";
        }
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getProductAddress() {
        if (productAddress == null) {
            productAddress = "";
        }
        return productAddress;
    }

    public void setProductAddress(String productAddress) {
        this.productAddress = productAddress;
    }

    public List<String> getProductFieldsOrder() {
        if (productFieldsOrder == null) {
            productFieldsOrder = new ArrayList<String>();
        }
        return productFieldsOrder;
    }

    public void setProductFieldsOrder(List<String> productFieldsOrder) {
        this.productFieldsOrder = productFieldsOrder;
    }

    /**
     * Returns productId as stored, with no "" fallback, so this can be null even though the other
     * product getters never are.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductLocationId() {
        if (productLocationId == null) {
            productLocationId = "";
        }
        return productLocationId;
    }

    public void setProductLocationId(String productLocationId) {
        this.productLocationId = productLocationId;
    }

    public String getProductModel() {
        if (productModel == null) {
            productModel = "";
        }
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductName() {
        if (productName == null) {
            productName = "";
        }
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so null becomes "" and an existing "" is
     * reassigned to "". The result matches the plain null checks in the other getters.
     */
    public String getProductNo() {
        if (TextUtils.isEmpty(productNo)) {
            productNo = "";
        }
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductTypeId() {
        if (productTypeId == null) {
            productTypeId = "";
        }
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public List<PropertyType> getProductTypeList() {
        if (productTypeList == null) {
            productTypeList = new ArrayList<PropertyType>();
        }
        return productTypeList;
    }

    public void setProductTypeList(List<PropertyType> productTypeList) {
        this.productTypeList = productTypeList;
    }

    public String getProductTypeName() {
        if (productTypeName == null) {
            productTypeName = "";
        }
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getQrCodeId() {
        if (qrCodeId == null) {
            qrCodeId = "";
        }
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    /**
     * Same lazy pattern as the other list getters: a null field becomes a stored empty ArrayList,
     * so engineers added to the returned list belong to this asset.
     */
    public List<String> getQuotServiceEngineer() {
        if (quotServiceEngineer == null) {
            quotServiceEngineer = new ArrayList<String>();
        }
        return quotServiceEngineer;
    }

    public void setQuotServiceEngineer(List<String> quotServiceEngineer) {
        this.quotServiceEngineer = quotServiceEngineer;
    }

    public String getQuotServiceEngineerName() {
        if (quotServiceEngineerName == null) {
            quotServiceEngineerName = "";
        }
        return quotServiceEngineerName;
    }

    public void setQuotServiceEngineerName(String quotServiceEngineerName) {
        this.quotServiceEngineerName = quotServiceEngineerName;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSeriNo() {
        if (seriNo == null) {
            seriNo = "";
        }
        return seriNo;
    }

    public void setSeriNo(String seriNo) {
        this.seriNo = seriNo;
    }

    public long getServiceBeginTime() {
        return serviceBeginTime;
    }

    public void setServiceBeginTime(long serviceBeginTime) {
        this.serviceBeginTime = serviceBeginTime;
    }

    public List<String> getServiceEngineer() {
        if (serviceEngineer == null) {
            serviceEngineer = new ArrayList<String>();
        }
        return serviceEngineer;
    }

    public void setServiceEngineer(List<String> serviceEngineer) {
        this.serviceEngineer = serviceEngineer;
    }

    /**
     * Returns "" for null without storing it, so the field itself stays null. This differs from
     * the other String getters, which write "" back.
     */
    public String getServiceEngineerName() {
        return serviceEngineerName == null ? "" : serviceEngineerName;
    }

    public void setServiceEngineerName(String serviceEngineerName) {
        this.serviceEngineerName = serviceEngineerName;
    }

    /**
     * Creates and keeps a default ServiceEngineer when none is set. This object is separate from
     * the serviceEngineer id list and serviceEngineerName, and nothing here keeps them in step.
     */
    public ServiceEngineer getServiceEngineerObj() {
        if (serviceEngineerObj == null) {
            serviceEngineerObj = new ServiceEngineer();
        }
        return serviceEngineerObj;
    }

    public void setServiceEngineerObj(ServiceEngineer serviceEngineerObj) {
        this.serviceEngineerObj = serviceEngineerObj;
    }

    public long getServiceOverTime() {
        return serviceOverTime;
    }

    public void setServiceOverTime(long serviceOverTime) {
        this.serviceOverTime = serviceOverTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getStartDateTime() {
        if (startDateTime == null) {
            startDateTime = "";
        }
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTagId() {
        if (tagId == null) {
            tagId = "";
        }
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public Map<String, String> getTagMap() {
        if (tagMap == null) {
            tagMap = new HashMap<String, String>();
        }
        return tagMap;
    }

    public void setTagMap(Map<String, String> tagMap) {
        this.tagMap = tagMap;
    }

    public String getTagName() {
        if (tagName == null) {
            tagName = "";
        }
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Map<String, String> getUnitMap() {
        if (unitMap == null) {
            unitMap = new HashMap<String, String>();
        }
        return unitMap;
    }

    public void setUnitMap(Map<String, String> unitMap) {
        this.unitMap = unitMap;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getWholeAddress() {
        if (wholeAddress == null) {
            wholeAddress = "";
        }
        return wholeAddress;
    }

    /**
     * Stores whatever is passed, including null. getWholeAddress turns a null back into "" on the
     * next read.
     */
    public void setWholeAddress(String wholeAddress) {
        this.wholeAddress = wholeAddress;
    }
}
