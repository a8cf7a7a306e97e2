/*
 * Holds one spare-part stock record as a plain bean: the part's identity, class, unit, store,
 * quantities, prices, batches and audit fields. Most reference-typed getters turn a null field
 * into an empty string, an empty list or a new Member. They store that default back, so the field
 * stays non-null after the first read. The setters store whatever they receive, including null,
 * and the next getter call replaces a null again. The fields map is the only reference field left
 * without such a default, and fastjson binds the record through these getters and setters.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SparePartStore {
    /**
     * Record key, read and written under the JSON key "_id" through the annotated get_id and
     * set_id.
     */
    private String _id;

    private String accountId;

    /**
     * num, number and minNum are independent doubles; no method here relates them, so code that
     * changes stock must update each one itself.
     */
    private double num;//入库数量

    private long createTime;

    private String createUser;

    private boolean enable;

    /**
     * Unlike the other reference fields, this map has no lazy default, so getFields can return
     * null.
     */
    private Map<String, String> fields;

    private String path;

    /**
     * Only a flag; nothing in this class masks price or partCost when it is true.
     */
    private boolean hidePrice;

    private double price;

    // 二级备件分类Id
    private String classId;

    private String className;

    // 备件id
    private String partId;


    // 备件名称
    private String partName;

    // 备件型号
    private String partModel;

    // 备件规格
    private String partSpec;

    // 计量单位Id
    private String unitId;

    private String unitName;

    // 备注
    private String remark;

    // 批次集合
    private List<SparePartBatch> piCiList;

    /**
     * Plain int with no named values here; an unset record reads 0.
     */
    private int state;

    private String storeId;

    private String storeName;

    /**
     * getAssginMember fills this with an empty Member on first read, so it is never null after
     * that call.
     */
    private Member assginMember;

    // 分配人
    private String assignee;

    // 备件成本价
    private double partCost;

    private double minNum;//预计库存下限

    private double number;//库存余量

    /**
     * Exposed through getIsSelect and setIsSelect rather than an is-prefixed getter.
     */
    private boolean isSelect;

    private long updateTime;

    private String updateUser;

    public String getAccountId() {
        if (this.accountId == null) {
            this.accountId = "";
        }

        return this.accountId;
    }

    /**
     * Creates and keeps a new Member when none is set, so later calls return that same instance
     * and edits made through it stay on this record.
     */
    public Member getAssginMember() {
        if (assginMember == null){
            assginMember = new Member();
        }
        return assginMember;
    }

    public String getAssignee() {
        if (this.assignee == null) {
            this.assignee = "";
        }

        return this.assignee;
    }

    public String getClassId() {
        if (this.classId == null) {
            this.classId = "";
        }

        return this.classId;
    }

    public String getClassName() {
        if (this.className == null) {
            this.className = "";
        }

        return this.className;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCreateUser() {
        if (this.createUser == null) {
            this.createUser = "";
        }

        return this.createUser;
    }

    /**
     * Returns the stored map itself, null included; unlike the other getters it creates no empty
     * default.
     */
    public Map<String, String> getFields() {
        return this.fields;
    }

    public boolean getHidePrice() {
        return this.hidePrice;
    }

    public boolean getIsSelect() {
        return this.isSelect;
    }

    public double getMinNum() {
        return this.minNum;
    }

    public double getNum() {
        return this.num;
    }

    public double getNumber() {
        return this.number;
    }

    public double getPartCost() {
        return this.partCost;
    }

    public String getPartId() {
        if (this.partId == null) {
            this.partId = "";
        }

        return this.partId;
    }

    public String getPartModel() {
        if (this.partModel == null) {
            this.partModel = "";
        }

        return this.partModel;
    }

    public String getPartName() {
        if (this.partName == null) {
            this.partName = "";
        }

        return this.partName;
    }

    public String getPartSpec() {
        if (this.partSpec == null) {
            this.partSpec = "";
        }

        return this.partSpec;
    }

    public String getPath() {
        if (this.path == null) {
            this.path = "";
        }

        return this.path;
    }

    /**
     * Creates and keeps an empty ArrayList on a null field. Batches the caller adds to the
     * returned list therefore stay in this record.
     */
    public List<SparePartBatch> getPiCiList() {
        if (this.piCiList == null) {
            this.piCiList = new ArrayList<SparePartBatch>();
        }

        return this.piCiList;
    }

    public double getPrice() {
        return this.price;
    }

    public String getRemark() {
        if (this.remark == null) {
            this.remark = "";
        }

        return this.remark;
    }

    public int getState() {
        return this.state;
    }

    public String getStoreId() {
        if (this.storeId == null) {
            this.storeId = "";
        }

        return this.storeId;
    }

    public String getStoreName() {
        if (this.storeName == null) {
            this.storeName = "";
        }

        return this.storeName;
    }

    public String getUnitId() {
        if (this.unitId == null) {
            this.unitId = "";
        }

        return this.unitId;
    }

    public String getUnitName() {
        if (this.unitName == null) {
            this.unitName = "";
        }

        return this.unitName;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdateUser() {
        if (this.updateUser == null) {
            this.updateUser = "";
        }

        return this.updateUser;
    }

    /**
     * The annotation makes fastjson read and write this property under the JSON key "_id". An
     * unset id comes back as "", which is also stored in the field.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (this._id == null) {
            this._id = "";
        }

        return this._id;
    }

    /**
     * Only enable uses the is-prefix; hidePrice and isSelect use get-prefixed getters. Renaming
     * any of them changes the property name that fastjson derives from the getter.
     */
    public boolean isEnable() {
        return this.enable;
    }

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public void setAssginMember(Member assginMember) {
        this.assginMember = assginMember;
    }

    public void setAssignee(String value) {
        this.assignee = value;
    }

    public void setClassId(String value) {
        this.classId = value;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public void setCreateTime(long value) {
        this.createTime = value;
    }

    public void setCreateUser(String value) {
        this.createUser = value;
    }

    public void setEnable(boolean value) {
        this.enable = value;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    public void setHidePrice(boolean value) {
        this.hidePrice = value;
    }

    public void setIsSelect(boolean value) {
        this.isSelect = value;
    }

    public void setMinNum(double value) {
        this.minNum = value;
    }

    public void setNum(double value) {
        this.num = value;
    }

    public void setNumber(double value) {
        this.number = value;
    }

    public void setPartCost(double value) {
        this.partCost = value;
    }

    public void setPartId(String value) {
        this.partId = value;
    }

    public void setPartModel(String value) {
        this.partModel = value;
    }

    public void setPartName(String value) {
        this.partName = value;
    }

    public void setPartSpec(String value) {
        this.partSpec = value;
    }

    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Stores the given list by reference and accepts null; a null is replaced by a new empty list
     * on the next getPiCiList call.
     */
    public void setPiCiList(List<SparePartBatch> value) {
        this.piCiList = value;
    }

    public void setPrice(double value) {
        this.price = value;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public void setState(int value) {
        this.state = value;
    }

    public void setStoreId(String value) {
        this.storeId = value;
    }

    public void setStoreName(String value) {
        this.storeName = value;
    }

    public void setUnitId(String value) {
        this.unitId = value;
    }

    public void setUnitName(String value) {
        this.unitName = value;
    }

    public void setUpdateTime(long value) {
        this.updateTime = value;
    }

    public void setUpdateUser(String value) {
        this.updateUser = value;
    }

    /**
     * Carries the same "_id" name as get_id, so a record written to JSON reads back into the same
     * field.
     */
    @JSONField(name = "_id")
    public void set_id(String value) {
        this._id = value;
    }

    /**
     * Returns its argument unchanged and reads no field of this record; for example,
     * getFieldName("x") gives "x".
     */
    public String getFieldName(String name) {
        return name;
    }

}
