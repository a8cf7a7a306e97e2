/*
 * Holds one product record as a serializable bean of text fields, two int codes and a list of
 * config maps, read and written only through its accessors. Each String getter replaces a null
 * field with an empty string and stores it, so after a first read that field stays non-null, while
 * setters store whatever they are given, null included. The config list getter likewise creates
 * and keeps an empty ArrayList on demand. clear() resets every field to an empty value so one
 * instance can be reused for another record.
 */
package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM computes one from the
 * class shape, and adding, removing or renaming fields changes it.
 */
public class ProductInfoQuest implements Serializable {
    private String productNo;
    private String typeID;
    private String name;
    private String seriNo;
    /**
     * Starts as an empty string while the other String fields start as null; the getters hide that
     * difference, but direct field reads inside the class do not.
     */
    private String tagName = "";
    /**
     * Each element is one map of keys to values; stays null until getConfigList() or
     * setConfigList() supplies a list.
     */
    private List<Map<String, Object>> configList;
    private String productModel;
    /**
     * Plain int codes with no null state: 0 is both the default of a new instance and the value
     * clear() sets.
     */
    private int source;
    private int status;
    private String department;
    private String assignee;
    private String serviceEngineer;
    private String locationName;
    private String fixedServiceCycle;
    private String equipmentCategory;
    private String financialUnit;
    private String originalValue;
    private String serviceBeginTime;
    private String serviceOverTime;
    private String lastBeginServiceTime;
    private String lastEndServiceTime;
    private String nextPlanBeginTime;
    private String nextPlanEndTime;
    private String equipmentCategoryName;
    private String serviceEngineerName;
    private String quotEngineer;
    private String quoTengineerName;
    /**
     * Empties the instance for reuse: String fields become "" rather than null and both ints
     * become 0, matching what the getters report for an unset instance.
     */
    public void clear(){
        typeID = "";
        name = "";
        seriNo = "";
        tagName = "";
        // Goes through the getter so a null list is created first instead of throwing a
        // NullPointerException, then empties it in place; a list handed in through setConfigList
        // is the same object, so its owner sees it emptied too.
        getConfigList().clear();
        productModel = "";
        source = 0;
        department = "";
        assignee = "";
        serviceEngineer = "";
        locationName = "";
        fixedServiceCycle = "";
        equipmentCategory = "";
        productNo = "";
        status = 0;
        financialUnit = "";
        originalValue = "";
        serviceBeginTime = "";
        serviceOverTime = "";
        lastBeginServiceTime = "";
        lastEndServiceTime = "";
        nextPlanBeginTime = "";
        nextPlanEndTime = "";
        equipmentCategoryName = "";
        serviceEngineerName = "";
        quotEngineer = "";
        quoTengineerName = "";
    }

    /**
     * Lazy null-to-empty pattern shared by every String getter below: a null field, from a fresh
     * instance or from a setter called with null, is overwritten with "" and that value is kept,
     * so the getter itself changes state on first read.
     */
    public String getAssignee() {
        if (assignee == null) {
            assignee = "";
        }
        return assignee;
    }

    /**
     * Returns the live list, not a copy, so adds and removes by callers change this object; an
     * empty ArrayList is created and kept when none was set.
     */
    public List<Map<String, Object>> getConfigList() {
        if (configList == null) {
            configList = new ArrayList<>();
        }
        return configList;
    }

    public String getDepartment() {
        if (department == null) {
            department = "";
        }
        return department;
    }

    public String getEquipmentCategory() {
        if (equipmentCategory == null) {
            equipmentCategory = "";
        }
        return equipmentCategory;
    }

    public String getEquipmentCategoryName() {
        if (equipmentCategoryName == null) {
            equipmentCategoryName = "";
        }
        return equipmentCategoryName;
    }

    public String getFinancialUnit() {
        if (financialUnit == null) {
            financialUnit = "";
        }
        return financialUnit;
    }

    public String getFixedServiceCycle() {
        if (fixedServiceCycle == null) {
            fixedServiceCycle = "";
        }
        return fixedServiceCycle;
    }

    public String getLastBeginServiceTime() {
        if (lastBeginServiceTime == null) {
            lastBeginServiceTime = "";
        }
        return lastBeginServiceTime;
    }

    public String getLastEndServiceTime() {
        if (lastEndServiceTime == null) {
            lastEndServiceTime = "";
        }
        return lastEndServiceTime;
    }

    public String getLocationName() {
        if (locationName == null) {
            locationName = "";
        }
        return locationName;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getNextPlanBeginTime() {
        if (nextPlanBeginTime == null) {
            nextPlanBeginTime = "";
        }
        return nextPlanBeginTime;
    }

    public String getNextPlanEndTime() {
        if (nextPlanEndTime == null) {
            nextPlanEndTime = "";
        }
        return nextPlanEndTime;
    }

    public String getOriginalValue() {
        if (originalValue == null) {
            originalValue = "";
        }
        return originalValue;
    }

    public String getProductModel() {
        if (productModel == null) {
            productModel = "";
        }
        return productModel;
    }

    public String getProductNo() {
        if (productNo == null) {
            productNo = "";
        }
        return productNo;
    }

    public String getQuoTengineerName() {
        if (quoTengineerName == null) {
            quoTengineerName = "";
        }
        return quoTengineerName;
    }

    public String getQuotEngineer() {
        if (quotEngineer == null) {
            quotEngineer = "";
        }
        return quotEngineer;
    }

    public String getSeriNo() {
        if (seriNo == null) {
            seriNo = "";
        }
        return seriNo;
    }

    public String getServiceBeginTime() {
        if (serviceBeginTime == null) {
            serviceBeginTime = "";
        }
        return serviceBeginTime;
    }

    public String getServiceEngineer() {
        if (serviceEngineer == null) {
            serviceEngineer = "";
        }
        return serviceEngineer;
    }

    public String getServiceEngineerName() {
        if (serviceEngineerName == null) {
            serviceEngineerName = "";
        }
        return serviceEngineerName;
    }

    public String getServiceOverTime() {
        if (serviceOverTime == null) {
            serviceOverTime = "";
        }
        return serviceOverTime;
    }

    /**
     * Returns the raw int; no null handling is needed, and 0 means unset or cleared.
     */
    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getTagName() {
        if (tagName == null) {
            tagName = "";
        }
        return tagName;
    }

    public String getTypeID() {
        if (typeID == null) {
            typeID = "";
        }
        return typeID;
    }

    /**
     * Setters store the argument unchecked, null included; the matching getter turns a stored null
     * into "" on its next read.
     */
    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    /**
     * Keeps the caller's list by reference, so later changes on either side, including clear() on
     * this object, are shared; passing null makes the next getConfigList() call start a new empty
     * list.
     */
    public void setConfigList(List<Map<String, Object>> configList) {
        this.configList = configList;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEquipmentCategory(String equipmentCategory) {
        this.equipmentCategory = equipmentCategory;
    }

    public void setEquipmentCategoryName(String equipmentCategoryName) {
        this.equipmentCategoryName = equipmentCategoryName;
    }

    public void setFinancialUnit(String financialUnit) {
        this.financialUnit = financialUnit;
    }

    public void setFixedServiceCycle(String fixedServiceCycle) {
        this.fixedServiceCycle = fixedServiceCycle;
    }

    public void setLastBeginServiceTime(String lastBeginServiceTime) {
        this.lastBeginServiceTime = lastBeginServiceTime;
    }

    public void setLastEndServiceTime(String lastEndServiceTime) {
        this.lastEndServiceTime = lastEndServiceTime;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextPlanBeginTime(String nextPlanBeginTime) {
        this.nextPlanBeginTime = nextPlanBeginTime;
    }

    public void setNextPlanEndTime(String nextPlanEndTime) {
        this.nextPlanEndTime = nextPlanEndTime;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setQuoTengineerName(String quoTengineerName) {
        this.quoTengineerName = quoTengineerName;
    }

    public void setQuotEngineer(String quotEngineer) {
        this.quotEngineer = quotEngineer;
    }

    public void setSeriNo(String seriNo) {
        this.seriNo = seriNo;
    }

    public void setServiceBeginTime(String serviceBeginTime) {
        this.serviceBeginTime = serviceBeginTime;
    }

    public void setServiceEngineer(String serviceEngineer) {
        this.serviceEngineer = serviceEngineer;
    }

    public void setServiceEngineerName(String serviceEngineerName) {
        this.serviceEngineerName = serviceEngineerName;
    }

    public void setServiceOverTime(String serviceOverTime) {
        this.serviceOverTime = serviceOverTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }
}
