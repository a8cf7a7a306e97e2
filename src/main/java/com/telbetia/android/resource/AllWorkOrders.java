/*
 * Carries two lists of WorkSheet, a separate total for each, an engineer flag and a nested map of
 * integer counts, as a Serializable bean with private fields, getters and setters. The totals are
 * stored on their own and are not derived from the list sizes.
 */
package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllWorkOrders implements Serializable {
    private boolean isEngineer;
    private List<WorkSheet> myList;
    private List<WorkSheet> poolList;
    private int myTotalNum;
    private int poolTotalNum;
    private Map<String, Map<String, Integer>> fieldData;

    /**
     * Creates and stores an empty HashMap when none is set, so callers can read or add entries
     * without a null check; after setFieldData(null) the next call creates a fresh map.
     */
    public Map<String, Map<String, Integer>> getFieldData() {
        if (fieldData == null) {
            fieldData = new HashMap<>();
        }
        return fieldData;
    }

    public void setFieldData(Map<String, Map<String, Integer>> fieldData) {
        this.fieldData = fieldData;
    }

    public boolean isEngineer() {
        return isEngineer;
    }

    public void setIsEngineer(boolean isEngineer) {
        this.isEngineer = isEngineer;
    }

    /**
     * Unlike getFieldData, this and getPoolList return null when nothing has been set.
     */
    public List<WorkSheet> getMyList() {
        return myList;
    }

    public void setMyList(List<WorkSheet> myList) {
        this.myList = myList;
    }

    public int getMyTotalNum() {
        return myTotalNum;
    }

    public void setMyTotalNum(int myTotalNum) {
        this.myTotalNum = myTotalNum;
    }

    public List<WorkSheet> getPoolList() {
        return poolList;
    }

    public void setPoolList(List<WorkSheet> poolList) {
        this.poolList = poolList;
    }

    public int getPoolTotalNum() {
        return poolTotalNum;
    }

    public void setPoolTotalNum(int poolTotalNum) {
        this.poolTotalNum = poolTotalNum;
    }
}
