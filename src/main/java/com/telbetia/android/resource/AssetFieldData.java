/*
 * Holds per-field settings for an asset template's fixed fields, each as its own map from string
 * keys to integer values. There is one getter and one setter per field and no other logic. Some
 * getters create and keep an empty HashMap when their field is null, so callers can write into the
 * returned map. The rest return the field as stored, which stays null until a setter or a data
 * binder fills it. AssetTemplate hands out an instance of this class from its own lazy getter.
 */
package com.telbetia.android.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AssetFieldData
 * @Description: 模板字段自定义值
 */
public class AssetFieldData {

    /**
     * Each field is a separate map, so settings for one field never share entries with another. A
     * map passed to a setter is held by reference, so later changes its owner makes to it also
     * show here.
     */
    private Map<String, Integer> arriveTimeHour;//到场时间：类型，必填列表
    private Map<String, Integer> assignee;//负责人：类型，必填列表
    private Map<String, Integer> contractIds;//签订的合同Id列表
    private Map<String, Integer> department;//所在部门：类型，必填列表
    private Map<String, Integer> equipmentCategoryId;//设备类别：类型，是否必填数字
    private Map<String, Integer> financialUnitId;//财务单位：类型，必填列表
    private Map<String, Integer> fixedServiceCycle;//保养周期，是否必填数字
    private Map<String, Integer> lastServiceTime;//上次保养时间：类型，必填日期
    private Map<String, Integer> locationName;//所在位置：类型，必填文字
    private Map<String, Integer> nextPlanServiceTime;//下次保养时间：类型，必填日期
    private Map<String, Integer> originalValue;//原值：类型，必填数字
    private Map<String, Integer> productLocationId;//位置列表id：类型，必填列表
    private Map<String, Integer> productModel;//规格型号
    private Map<String, Integer> productName;//设备名称
    private Map<String, Integer> productNo;//设备编号：类型，必填文字
    private Map<String, Integer> qrCodeId;//二维码id
    private Map<String, Integer> quotServiceEngineer;//保养报价工程师：类型，必填列表
    private Map<String, Integer> remark;//备注
    private Map<String, Integer> seriNo;//序列号
    private Map<String, Integer> serviceEngineer;//保养工程师：类型，必填列表
    private Map<String, Integer> serviceTime;//开始保养时间：类型，必填日期
    private Map<String, Integer> source;//设备来源：类型，是否必填数字
    private Map<String, Integer> startDateTime;//开始使用时间：类型，必填日期
    private Map<String, Integer> status;//设备状态：类型，必填文字
    private Map<String, Integer> tagId;//标签列表，必填列表

    /**
     * Lazy creation: the first call with a null field stores a new empty HashMap, and every later
     * call returns that same instance, so entries put into the returned map persist on this
     * object. Calling setArriveTimeHour(null) clears it, and the next call here creates a fresh
     * empty map.
     */
    public Map<String, Integer> getArriveTimeHour() {
        if (arriveTimeHour == null) {
            arriveTimeHour = new HashMap<String, Integer>();
        }
        return arriveTimeHour;
    }

    /**
     * Same lazy pattern as getArriveTimeHour: it never returns null, and writes through the
     * returned map stay on this object.
     */
    public Map<String, Integer> getAssignee() {
        if (assignee == null) {
            assignee = new HashMap<String, Integer>();
        }
        return assignee;
    }

    /**
     * Lazy like the getters above, so an unset value reads as an empty map rather than null.
     */
    public Map<String, Integer> getContractIds() {
        if (contractIds == null) {
            contractIds = new HashMap<String, Integer>();
        }
        return contractIds;
    }

    /**
     * Unlike the lazy getters, this returns null until setDepartment is called or the field is
     * filled from data, so callers must check before reading entries. The same holds for each
     * getter below that has no null check.
     */
    public Map<String, Integer> getDepartment() {
        return department;
    }

    public Map<String, Integer> getEquipmentCategoryId() {
        return equipmentCategoryId;
    }

    public Map<String, Integer> getFinancialUnitId() {
        return financialUnitId;
    }

    /**
     * Returns null when unset; there is no fallback to an empty map here.
     */
    public Map<String, Integer> getFixedServiceCycle() {
        return fixedServiceCycle;
    }

    public Map<String, Integer> getLastServiceTime() {
        return lastServiceTime;
    }

    public Map<String, Integer> getLocationName() {
        return locationName;
    }

    public Map<String, Integer> getNextPlanServiceTime() {
        return nextPlanServiceTime;
    }

    public Map<String, Integer> getOriginalValue() {
        return originalValue;
    }

    public Map<String, Integer> getProductLocationId() {
        return productLocationId;
    }

    public Map<String, Integer> getProductModel() {
        return productModel;
    }

    public Map<String, Integer> getProductName() {
        return productName;
    }

    /**
     * Lazily created like getArriveTimeHour, so the product number settings always read as a map
     * even when no data arrived.
     */
    public Map<String, Integer> getProductNo() {
        if (productNo == null) {
            productNo = new HashMap<String, Integer>();
        }
        return productNo;
    }

    public Map<String, Integer> getQrCodeId() {
        return qrCodeId;
    }

    /**
     * Lazy; once created, the same stored map is returned on every call.
     */
    public Map<String, Integer> getQuotServiceEngineer() {
        if (quotServiceEngineer == null) {
            quotServiceEngineer = new HashMap<String, Integer>();
        }
        return quotServiceEngineer;
    }

    public Map<String, Integer> getRemark() {
        return remark;
    }

    public Map<String, Integer> getSeriNo() {
        return seriNo;
    }

    /**
     * Lazy; a map put here by a caller stays on this object until a setter replaces it.
     */
    public Map<String, Integer> getServiceEngineer() {
        if (serviceEngineer == null) {
            serviceEngineer = new HashMap<String, Integer>();
        }
        return serviceEngineer;
    }

    public Map<String, Integer> getServiceTime() {
        return serviceTime;
    }

    public Map<String, Integer> getSource() {
        return source;
    }

    /**
     * Lazy; it never returns null.
     */
    public Map<String, Integer> getStartDateTime() {
        if (startDateTime == null) {
            startDateTime = new HashMap<String, Integer>();
        }
        return startDateTime;
    }

    /**
     * Plain getter, so the value may be null.
     */
    public Map<String, Integer> getStatus() {
        return status;
    }

    /**
     * Lazy like the other list-style getters; an empty map means no settings were received or set.
     */
    public Map<String, Integer> getTagId() {
        if (tagId == null) {
            tagId = new HashMap<String, Integer>();
        }
        return tagId;
    }

    /**
     * Stores the given map as is, without copying, and accepts null. For fields with lazy getters,
     * a null stored here becomes an empty map on the next get.
     */
    public void setArriveTimeHour(Map<String, Integer> arriveTimeHour) {
        this.arriveTimeHour = arriveTimeHour;
    }

    public void setAssignee(Map<String, Integer> assignee) {
        this.assignee = assignee;
    }

    public void setContractIds(Map<String, Integer> contractIds) {
        this.contractIds = contractIds;
    }

    public void setDepartment(Map<String, Integer> department) {
        this.department = department;
    }

    public void setEquipmentCategoryId(Map<String, Integer> equipmentCategoryId) {
        this.equipmentCategoryId = equipmentCategoryId;
    }

    public void setFinancialUnitId(Map<String, Integer> financialUnitId) {
        this.financialUnitId = financialUnitId;
    }

    public void setFixedServiceCycle(Map<String, Integer> fixedServiceCycle) {
        this.fixedServiceCycle = fixedServiceCycle;
    }

    public void setLastServiceTime(Map<String, Integer> lastServiceTime) {
        this.lastServiceTime = lastServiceTime;
    }

    public void setLocationName(Map<String, Integer> locationName) {
        this.locationName = locationName;
    }

    public void setNextPlanServiceTime(Map<String, Integer> nextPlanServiceTime) {
        this.nextPlanServiceTime = nextPlanServiceTime;
    }

    public void setOriginalValue(Map<String, Integer> originalValue) {
        this.originalValue = originalValue;
    }

    public void setProductLocationId(Map<String, Integer> productLocationId) {
        this.productLocationId = productLocationId;
    }

    public void setProductModel(Map<String, Integer> productModel) {
        this.productModel = productModel;
    }

    public void setProductName(Map<String, Integer> productName) {
        this.productName = productName;
    }

    public void setProductNo(Map<String, Integer> productNo) {
        this.productNo = productNo;
    }

    public void setQrCodeId(Map<String, Integer> qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setQuotServiceEngineer(Map<String, Integer> quotServiceEngineer) {
        this.quotServiceEngineer = quotServiceEngineer;
    }

    public void setRemark(Map<String, Integer> remark) {
        this.remark = remark;
    }

    public void setSeriNo(Map<String, Integer> seriNo) {
        this.seriNo = seriNo;
    }

    public void setServiceEngineer(Map<String, Integer> serviceEngineer) {
        this.serviceEngineer = serviceEngineer;
    }

    public void setServiceTime(Map<String, Integer> serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setSource(Map<String, Integer> source) {
        this.source = source;
    }

    public void setStartDateTime(Map<String, Integer> startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setStatus(Map<String, Integer> status) {
        this.status = status;
    }

    public void setTagId(Map<String, Integer> tagId) {
        this.tagId = tagId;
    }
}
