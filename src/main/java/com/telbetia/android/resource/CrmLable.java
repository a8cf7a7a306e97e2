/*
 * Holds one label record as a plain bean for fastjson. String getters turn a null field into an
 * empty string and keep it, so they never return null. Numeric getters return the stored value,
 * which is 0 when unset, and the _id accessors are bound to the JSON key _id.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class CrmLable {
    private String labelName;
    private String updateUser;
    private String accountId;
    private String createUser;
    private String typeId;
    private String createTime;
    private String updateTime;
    /**
     * Defaults to 0 when never set and is read and written only through getsNo and setsNo.
     */
    private int sNo;
    /**
     * These numeric times sit alongside the string forms createTime and updateTime, and nothing in
     * this class keeps the two forms in step.
     */
    private long createTimeLong;
    private long updateTimeLong;
    private String _id;

    /**
     * The no-argument constructor lets a parser build the object and then fill it through the
     * setters.
     */
    public CrmLable() {
    }

    public String getLabelName() {
        if (labelName == null) {
            labelName = "";
        }
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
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

    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    /**
     * Maps the JSON key _id to this getter; the matching setter carries the same annotation.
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

    public String getTypeId() {
        if (typeId == null) {
            typeId = "";
        }
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        if (updateTime == null) {
            updateTime = "";
        }
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public long getUpdateTimeLong() {
        return updateTimeLong;
    }

    public void setUpdateTimeLong(long updateTimeLong) {
        this.updateTimeLong = updateTimeLong;
    }

    public int getsNo() {
        return sNo;
    }

    public void setsNo(int lsNo) {
        this.sNo = lsNo;
    }

}
