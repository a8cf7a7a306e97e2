/*
 * Represents a menu entry with private fields, getters and setters, mapped to JSON by fastjson.
 * Every String getter replaces a null field with an empty string and stores it, so after a read
 * that field is never null; the int and boolean fields return Java defaults when unset. The id is
 * bound to the JSON key "_id" on both its getter and its setter through @JSONField.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class AppMenu {
    private String _id;
    private String accountId;
    private String type;
    private String url;
    private String loginParam;
    private String pwdParam;
    private boolean isPwd;
    private boolean enable;
    private int sNo;
    private String fieldDes;
    private String fieldName;
    private String key;
    private int level;
    private int relation;
    private String updateTime;
    private String updateUser;

    /**
     * Writing the empty string back into the field means a serializer run after this read emits ""
     * instead of null, and only setAccountId(null) makes the field null again.
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public String getFieldDes() {
        if (fieldDes == null) {
            fieldDes = "";
        }
        return fieldDes;
    }

    public String getFieldName() {
        if (fieldName == null) {
            fieldName = "";
        }
        return fieldName;
    }

    /**
     * Named getIsPwd with setter setIsPwd, so bean-style naming yields a property called isPwd for
     * this field.
     */
    public boolean getIsPwd() {
        return isPwd;
    }

    public String getKey() {
        if (key == null) {
            key = "";
        }
        return key;
    }

    public int getLevel() {
        return level;
    }

    public String getLoginParam() {
        if (loginParam == null) {
            loginParam = "";
        }
        return loginParam;
    }

    public String getPwdParam() {
        if (pwdParam == null) {
            pwdParam = "";
        }
        return pwdParam;
    }

    public int getRelation() {
        return relation;
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public String getUpdateTime() {
        if (updateTime == null) {
            updateTime = "";
        }
        return updateTime;
    }

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    /**
     * Binds the getter to the JSON key _id so that output uses the same key the annotated setter
     * below reads.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    /**
     * The getsNo and setsNo pair follows bean naming for a field whose second letter is upper
     * case, giving the property name sNo.
     */
    public int getsNo() {
        return sNo;
    }

    /**
     * This boolean uses an is-prefixed getter while isPwd uses a get-prefixed one, so the two
     * flags follow different accessor patterns.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFieldDes(String fieldDes) {
        this.fieldDes = fieldDes;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setIsPwd(boolean pwd) {
        isPwd = pwd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoginParam(String loginParam) {
        this.loginParam = loginParam;
    }

    public void setPwdParam(String pwdParam) {
        this.pwdParam = pwdParam;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The matching annotation here lets parsed JSON with the key _id fill this field.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }
}
