/*
 * Holds one spare-part record as a mutable bean: which part (id, name, model, spec), which store,
 * sheet and receipt it belongs to, a quantity and a balance as doubles, and who created, updated
 * and was assigned it with their times. Every String getter and both Member getters replace a null
 * with "" or a new Member and store that back, so later calls return the same value. Numeric
 * getters return the raw field, 0 when never set. Setters store their argument without checks, and
 * @JSONField on get_id and set_id binds _id to the key "_id".
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能描述: 备件统计
 **/
public class SparePartRecord {

    /**
     * _id and recordId are two separate ids; neither is filled from the other, and only _id has
     * the annotated mapping.
     */
    private String _id;
    private String recordId;
    private Member assigneeMember;
    private Member creatorMember;
    private String partId;
    private String partModel;
    private String partName;
    private String partSpec;
    private String storeId;
    private String storeName;
    private String sheetId;
    private String sheetNo;
    private String receiptNo;
    private String remark;

    /**
     * These are doubles, so fractional quantities such as 2.5 are kept; balance is not computed
     * from num here, so setNum(3) leaves balance unchanged.
     */
    private double num;
    private double balance;
    /**
     * assignee is a string and assigneeMember a Member; the two are set separately and not kept in
     * step.
     */
    private String assignee;
    private String createUser;
    /**
     * Reads 0L until set; the time unit is not fixed by this class.
     */
    private long createTime;
    private String accountId;
    private String updateUser;
    private long updateTime;

    /**
     * An int rather than a boolean, with no range check in setIsConfirm; it reads 0 when never
     * set.
     */
    private int isConfirm;
    /**
     * The explicit 0 equals the int default, so a record whose type is never set reads 0 either
     * way.
     */
    private int type = 0;
    private String receiptId;
    private String storeTypeName;
    private String storeType;

    public String getAccountId() {
        // After setAccountId(null), this returns "" and the field keeps "" from then on.
        if(accountId == null){
            accountId = "";
        }
        return accountId;
    }

    public String getAssignee() {
        if(assignee == null){
            assignee = "";
        }
        return assignee;
    }

    public Member getAssigneeMember() {
        // Creates and keeps an empty Member on first null read, so edits to the returned object
        // stay on this record.
        if(assigneeMember == null){
            assigneeMember = new Member();
        }
        return assigneeMember;
    }

    public double getBalance() {
        return balance;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        if(createUser == null){
            createUser = "";
        }
        return createUser;
    }

    public Member getCreatorMember() {
        if(creatorMember == null){
            creatorMember = new Member();
        }
        return creatorMember;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public double getNum() {
        return num;
    }

    public String getPartId() {
        if(partId == null){
            partId = "";
        }
        return partId;
    }

    public String getPartModel() {
        if(partModel == null){
            partModel = "";
        }
        return partModel;
    }

    public String getPartName() {
        if(partName == null){
            partName = "";
        }
        return partName;
    }

    public String getPartSpec() {
        if(partSpec == null){
            partSpec = "";
        }
        return partSpec;
    }

    public String getReceiptId() {
        // receiptId and receiptNo are separate strings; an empty receiptId says nothing about
        // receiptNo.
        if(null == receiptId){
            receiptId = "";
        }
        return receiptId;
    }

    public String getReceiptNo() {
        if(null == receiptNo){
            receiptNo = "";
        }
        return receiptNo;
    }

    public String getRecordId() {
        if(recordId == null){
            recordId = "";
        }
        return recordId;
    }

    public String getRemark() {
        if(remark == null){
            remark = "";
        }
        return remark;
    }

    public String getSheetId() {
        if(sheetId == null){
            sheetId = "";
        }
        return sheetId;
    }

    public String getSheetNo() {
        if(sheetNo == null){
            sheetNo = "";
        }
        return sheetNo;
    }

    public String getStoreId() {
        if(storeId == null){
            storeId = "";
        }
        return storeId;
    }

    public String getStoreName() {
        if(storeName == null){
            storeName = "";
        }
        return storeName;
    }

    public String getStoreType() {
        if(null == storeType){
            storeType = "";
        }
        return storeType;
    }

    public String getStoreTypeName() {
        if(null == storeTypeName){
            storeTypeName = "";
        }
        return storeTypeName;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        if(null == updateUser){
            updateUser = "";
        }
        return updateUser;
    }

    /**
     * Returns "" for a missing id, so an absent id and an empty id look the same to callers.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if(_id == null){
            _id = "";
        }
        return _id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    /**
     * Null is accepted; the next getAssigneeMember call replaces it with a new empty Member.
     */
    public void setAssigneeMember(Member assigneeMember) {
        this.assigneeMember = assigneeMember;
    }

    /**
     * No sign check: setBalance(-2) stores -2.0 as given.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreatorMember(Member creatorMember) {
        this.creatorMember = creatorMember;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartModel(String partModel) {
        this.partModel = partModel;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartSpec(String partSpec) {
        this.partSpec = partSpec;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    /**
     * Any int is accepted, negative values included.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Accepts null, which the next get_id call turns into "" and stores.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
