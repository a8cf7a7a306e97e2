/*
 * Holds one work-order receipt. It has audit fields, the receipt body, item lists for services,
 * parts, recycled parts and other fees, and cost totals kept both as numbers and as display
 * strings. String getters copy the field to a local and return "" for null without writing it
 * back. Collection getters create an empty container, store it and return it, so callers can
 * append in place. Each numeric cost and its string form are separate fields: setting one never
 * updates the other, so a pair agrees only if both are set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkSheetReceipt {

    private String _id;
    private String sheetId;//所属工单ID
    private String accountId;//集团公司ID
    /**
     * A primitive, so false when never set.
     */
    private boolean enable;
    /**
     * Stored as given and changed only through setSelectEd; nothing here derives it from the
     * receipt's contents.
     */
    private boolean selectEd;//工单回执界面用于确认是否选择添加回执
    private long createTime;//任务创建时间
    private String createUser;//任务创建者
    private long updateTime;//任务更新时间
    private String updateUser;//更新任务修改内容的用户ID
    /**
     * Boxed, so an absent time stays null; reading it into a long without a null check throws
     * NullPointerException.
     */
    private Long estimatedFinishTime;//预计完成时间
    private String title;//流转标题
    private String remark;//回执内容
    private String sign;//签名
    /**
     * Returned as "" when null. Nothing here checks that customFieldDataList matches this
     * template.
     */
    private String templateId;//固定字段模板ID
    /**
     * Unset, it reads 0, which by the note above is maintenance mode.
     */
    private int zkModel;//报修模式  1:维修 0：维护
    //固定字段数据
    private List<CustomFieldData> customFieldDataList;
    //过程 附件
    private List<UploadFileBean> atList;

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
     * 合计费用
     */
    // 服务费用合计
    private double serviceCost;
    /**
     * Display text for serviceCost, stored on its own. For example, setServiceCost(12.5) leaves
     * getServiceCostStr() returning "" until setServiceCostStr is called.
     */
    private String serviceCostStr;
    // 零件费用合计
    private double partCost;
    /**
     * Like serviceCostStr, this text is not derived from partCost.
     */
    private String partCostStr;
    // 交通补助
    private double backCost;
    /**
     * Independent of backCost; empty until set.
     */
    private String backCostStr;
    // 报销费用合计
    private double otherFeesCost;
    /**
     * Independent of otherFeesCost and of the entries in otherFeesList.
     */
    private String otherFeesCostStr;
    // 费用总计
    private double totalCost;
    /**
     * Independent of totalCost. totalCost itself is not computed here from the other costs or from
     * freeCost.
     */
    private String totalCostStr;

    /**
     * 优惠
     */
    private double freeCost;

    /**
     * Values are Object, so callers cast what they read.
     */
    private Map<String, Object> fields;// 局点 扩展字段

    /**
     * A null id gives "" to the caller but is not stored, so the field stays null across calls.
     */
    public String get_id() {
        String s = _id;
        return s == null ? "" : s;
    }

    /**
     * Binds the JSON key "_id" to this setter when fastjson fills a receipt.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSheetId() {
        String sheetId = this.sheetId;
        return sheetId == null ? "" : sheetId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public String getAccountId() {
        String accountId = this.accountId;
        return accountId == null ? "" : accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelectEd() {
        return selectEd;
    }

    public void setSelectEd(boolean selectEd) {
        this.selectEd = selectEd;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        String createUser = this.createUser;
        return createUser == null ? "" : createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUser() {
        String updateUser = this.updateUser;
        return updateUser == null ? "" : updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Long getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public void setEstimatedFinishTime(Long estimatedFinishTime) {
        this.estimatedFinishTime = estimatedFinishTime;
    }

    public String getTitle() {
        String title = this.title;
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        String remark = this.remark;
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSign() {
        String sign = this.sign;
        return sign == null ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTemplateId() {
        String templateId = this.templateId;
        return templateId == null ? "" : templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getZkModel() {
        return zkModel;
    }

    public void setZkModel(int zkModel) {
        this.zkModel = zkModel;
    }

    /**
     * The stored list is returned, so custom field entries added here remain on the receipt. A
     * list passed to the setter is kept by reference.
     */
    public List<CustomFieldData> getCustomFieldDataList() {
        if (customFieldDataList == null) {
            customFieldDataList = new ArrayList<>();
        }
        return customFieldDataList;
    }

    public void setCustomFieldDataList(List<CustomFieldData> customFieldDataList) {
        this.customFieldDataList = customFieldDataList;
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

    /**
     * Parts and recycled parts use the same item type, but they are held in separate lists that
     * are never merged here.
     */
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

    public List<SparePartStore> getOtherFeesList() {
        if (otherFeesList == null) {
            otherFeesList = new ArrayList<>();
        }
        return otherFeesList;
    }

    public void setOtherFeesList(List<SparePartStore> otherFeesList) {
        this.otherFeesList = otherFeesList;
    }

    /**
     * Each cost getter returns the stored double, which is 0.0 when never set.
     */
    public double getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(double serviceCost) {
        this.serviceCost = serviceCost;
    }

    public double getPartCost() {
        return partCost;
    }

    public void setPartCost(double partCost) {
        this.partCost = partCost;
    }

    public double getBackCost() {
        return backCost;
    }

    public void setBackCost(double backCost) {
        this.backCost = backCost;
    }

    public double getOtherFeesCost() {
        return otherFeesCost;
    }

    public void setOtherFeesCost(double otherFeesCost) {
        this.otherFeesCost = otherFeesCost;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    /**
     * Null becomes "" only in the returned value; the field is left untouched.
     */
    public String getServiceCostStr() {
        String serviceCostStr = this.serviceCostStr;
        return serviceCostStr == null ? "" : serviceCostStr;
    }

    public void setServiceCostStr(String serviceCostStr) {
        this.serviceCostStr = serviceCostStr;
    }

    public String getPartCostStr() {
        String partCostStr = this.partCostStr;
        return partCostStr == null ? "" : partCostStr;
    }

    public void setPartCostStr(String partCostStr) {
        this.partCostStr = partCostStr;
    }

    public String getBackCostStr() {
        String backCostStr = this.backCostStr;
        return backCostStr == null ? "" : backCostStr;
    }

    public void setBackCostStr(String backCostStr) {
        this.backCostStr = backCostStr;
    }

    public String getOtherFeesCostStr() {
        String otherFeesCostStr = this.otherFeesCostStr;
        return otherFeesCostStr == null ? "" : otherFeesCostStr;
    }

    public void setOtherFeesCostStr(String otherFeesCostStr) {
        this.otherFeesCostStr = otherFeesCostStr;
    }

    public String getTotalCostStr() {
        String totalCostStr = this.totalCostStr;
        return totalCostStr == null ? "" : totalCostStr;
    }

    public void setTotalCostStr(String totalCostStr) {
        this.totalCostStr = totalCostStr;
    }

    public double getFreeCost() {
        return freeCost;
    }

    public void setFreeCost(double freeCost) {
        this.freeCost = freeCost;
    }

    /**
     * The map created on first read is kept, so later calls and entries put by callers share one
     * instance.
     */
    public Map<String, Object> getFields() {
        if (fields == null) {
            fields = new HashMap<>();
        }
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }
}
