/*
 * Describes one category entry as a bean read and written through its accessors, with its id bound
 * to the JSON key "_id" on both the getter and the setter. Each String getter replaces a null
 * field with an empty string and keeps that value, so a read changes the stored state; the long
 * and int fields read as 0 when never set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 工单分类
 */
public class WorkSheetClass {
    private String _id;
    private String accountId;
    private boolean enable;
    /**
     * Times here are longs, unlike the String times in the approval record, and stay 0 when never
     * set.
     */
    private long createTime;
    private String createUser;
    private String name;
    private int sNo;
    private long updateTime;
    private String updateUser;
    private String type; // 工单模板的类型

    /**
     * Writing "" back into the field means the first read replaces null for good; a later
     * setAccountId(null) restores null only until the next read.
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    /**
     * Pins the JSON key to "_id" for reading, matched by the same annotation on set_id; an unset
     * id becomes "" and is stored on first read.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public int getsNo() {
        return sNo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

}
