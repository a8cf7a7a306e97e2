/*
 * Describes a store: its account, admin id list, name, remark, enable flag and create/update audit
 * fields, bound to JSON through its getters and setters. The string getters turn null into "", and
 * getAdmin turns null into an empty ArrayList, writing each default back into the field. The
 * timestamps are primitives that start at 0, so an unset time reads as 0 rather than as missing.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class Store {
    private String _id;

    private String accountId;

    private List<String> admin;

    /**
     * The explicit 0 matches Java's default for a long field, so an unset create or update time
     * reads as 0.
     */
    private long createTime =0;
    private String createUser;

    private boolean enable;
    private String remark;
    private String storeName;
    private long updateTime =0;
    private String updateUser;
    public String getAccountId() {
        if (this.accountId == null) {
            this.accountId = "";
        }

        return this.accountId;
    }

    /**
     * Returns the stored list itself, creating and keeping an empty one when the field is null, so
     * admin ids added through it stay on this store.
     */
    public List<String> getAdmin() {
        if (this.admin == null) {
            this.admin = new ArrayList<String>();
        }

        return this.admin;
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
     * A plain boolean getter with a get-prefix; an unset store reads false.
     */
    public boolean getEnable() {
        return this.enable;
    }

    public String getRemark() {
        if (this.remark == null) {
            this.remark = "";
        }

        return this.remark;
    }

    public String getStoreName() {
        if (this.storeName == null) {
            this.storeName = "";
        }

        return this.storeName;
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
     * Maps this property to the JSON key "_id"; set_id carries the same name, so reading and
     * writing use one key.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (this._id == null) {
            this._id = "";
        }

        return this._id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAdmin(List<String> admin) {
        this.admin = admin;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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
}
