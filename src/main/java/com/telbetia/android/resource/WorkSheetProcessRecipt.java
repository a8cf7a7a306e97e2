/*
 * Carries the receipt attached to a flow record: signature text, attachment and cost-item lists,
 * cost figures and site fields. String getters return "" for null without writing back, so the
 * field itself stays null. List and map getters create an empty container, store it and return it,
 * so appended items stay on the object. The emptyFlag is 0 unless set, and
 * WorkSheetProcess.getWsrUpContent sets it to 1 on the placeholder it creates for a record without
 * a receipt.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @action 工单流转回执
 */
public class WorkSheetProcessRecipt {

    private String sign;// 签名
    private String remark;
    /**
     * Its getter stores the list it creates, so attachments added through getAtList remain on this
     * receipt.
     */
    private List<UploadFileBean> atList;

    private int emptyFlag;//标识是否是一个空对象 1=空对象

    /**
     * 服务项目
     */
    private List<WorkSheetServer> serviceList;
    /**
     * 零件信息
     */
    private List<SparePartStore> partList;
    /**
     * 回收旧件
     */
    private List<SparePartStore> recyclePartList;

    /**
     * 其它费用
     */
    // 其他费用类型：交通费、住宿费、餐饮费、报销费用、其他
    private List<SparePartStore> otherFeesList;

    /**
     * Boxed, so an unset time stays null and getEstimatedFinishTime returns that null. Unboxing it
     * into a long throws NullPointerException.
     */
    private Long estimatedFinishTime;//预计完成时间

    /**
     * Unset, it reads 0, the maintenance mode in the note.
     */
    private int zkModel;//报修模式 1:维修 0：维护

    private boolean hideTotalCost;// 隐藏总费用

    /**
     * Stored as given. Nothing in this class adds up the item lists or subtracts freeCost from the
     * total.
     */
    private double totalCost;// 费用总计
    private double freeCost;// 优惠金额

    /**
     * A list of maps, unlike fields below. Each of the two getters creates and keeps its own
     * container on first read.
     */
    private List<Map<String, String>> fieldsList;  // 局点 固定字段

    private Map<String, String> fields;// 局点 扩展字段


    /**
     * Works on a local copy, so a null sign yields "" to the caller and remains null in the
     * object.
     */
    public String getSign() {
        String sign = this.sign;
        return sign == null ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public List<UploadFileBean> getAtList() {
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    public void setAtList(List<UploadFileBean> atList) {
        this.atList = atList;
    }

    public List<WorkSheetServer> getServiceList() {
        if (serviceList == null) {
            serviceList = new ArrayList<>();
        }
        return serviceList;
    }

    public void setServiceList(List<WorkSheetServer> serviceList) {
        this.serviceList = serviceList;
    }

    public List<SparePartStore> getPartList() {
        if (partList == null) {
            partList = new ArrayList<>();
        }
        return partList;
    }

    public void setPartList(List<SparePartStore> partList) {
        this.partList = partList;
    }

    public List<SparePartStore> getRecyclePartList() {
        if (recyclePartList == null) {
            recyclePartList = new ArrayList<>();
        }
        return recyclePartList;
    }

    public void setRecyclePartList(List<SparePartStore> recyclePartList) {
        this.recyclePartList = recyclePartList;
    }

    public String getRemark() {
        String remark = this.remark;
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getZkModel() {
        return zkModel;
    }

    public void setZkModel(int zkModel) {
        this.zkModel = zkModel;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public boolean isHideTotalCost() {
        return hideTotalCost;
    }

    public void setHideTotalCost(boolean hideTotalCost) {
        this.hideTotalCost = hideTotalCost;
    }

    public double getFreeCost() {
        return freeCost;
    }

    public void setFreeCost(double freeCost) {
        this.freeCost = freeCost;
    }

    public List<SparePartStore> getOtherFeesList() {
        if (otherFeesList == null) {
            otherFeesList = new ArrayList<>();
        }
        return otherFeesList;
    }

    public void setOtherFeesList(List<SparePartStore> otherFeesList) {
        this.otherFeesList = otherFeesList;
    }

    public Long getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public void setEstimatedFinishTime(Long estimatedFinishTime) {
        this.estimatedFinishTime = estimatedFinishTime;
    }

    /**
     * Keys and values are both String here, whereas WorkSheetReceipt keeps Object values in its
     * fields map.
     */
    public Map<String, String> getFields() {
        if (fields == null) {
            fields = new HashMap<>();
        }
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    public List<Map<String, String>> getFieldsList() {
        if (fieldsList == null) {
            fieldsList = new ArrayList<>();
        }
        return fieldsList;
    }

    public void setFieldsList(List<Map<String, String>> fieldsList) {
        this.fieldsList = fieldsList;
    }

    public int getEmptyFlag() {
        return emptyFlag;
    }

    /**
     * Setting 0 on a placeholder makes it look like a real receipt to any code that checks this
     * flag.
     */
    public void setEmptyFlag(int emptyFlag) {
        this.emptyFlag = emptyFlag;
    }

}
