/*
 * Describes one custom task field definition: its group and account, creator, field name, fill
 * type, option list, prompt and option type. It can be serialized through java.io and is bound to
 * JSON through fastjson getters and setters. The string getters and getOptions replace null with
 * "" or an empty list and keep that value. The int fields have no null case.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskFields implements Serializable {
    private String _id;

    private String groupId;

    private String accountId;

    /**
     * Held as a String, unlike the long timestamps in the neighbouring records; getCreateTime
     * returns "" when it is unset.
     */
    private String createTime;

    private String creator;

    private String fieldname;

    private int fillType;

    private List<String> options;

    private String prompt;

    /**
     * Starts at 1 rather than 0. A definition built here, or read from JSON without this key,
     * therefore reports option type 1.
     */
    private int selectoption = 1;//选项类型

    public String getAccountId() {
        if (this.accountId == null) {
            this.accountId = "";
        }

        return this.accountId;
    }

    public String getCreateTime() {
        if (this.createTime == null) {
            this.createTime = "";
        }

        return this.createTime;
    }

    public String getCreator() {
        if (this.creator == null) {
            this.creator = "";
        }

        return this.creator;
    }

    public String getFieldname() {
        if (this.fieldname == null) {
            this.fieldname = "";
        }

        return this.fieldname;
    }

    public int getFillType() {
        return this.fillType;
    }

    /**
     * @return the groupId
     */
    public String getGroupId() {
        if (groupId == null) {
            groupId = "";
        }
        return groupId;
    }

    /**
     * Returns the stored list, creating and keeping an empty one when the field is null. Options
     * the caller appends stay on this definition.
     */
    public List<String> getOptions() {
        if (this.options == null) {
            this.options = new ArrayList<String>();
        }

        return this.options;
    }

    public String getPrompt() {
        if (this.prompt == null) {
            this.prompt = "";
        }

        return this.prompt;
    }

    /**
     * @return the selectoption
     */
    public int getSelectoption() {
        return selectoption;
    }

    /**
     * @param selectoption the selectoption to set
     */
    public void setSelectoption(int selectoption) {
        this.selectoption = selectoption;
    }

    /**
     * The annotation binds this property to the JSON key "_id"; an unset id returns "".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (this._id == null) {
            this._id = "";
        }

        return this._id;
    }

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public void setCreateTime(String value) {
        this.createTime = value;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public void setFieldname(String value) {
        this.fieldname = value;
    }

    public void setFillType(int value) {
        this.fillType = value;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOptions(List<String> value) {
        this.options = value;
    }

    public void setPrompt(String value) {
        this.prompt = value;
    }

    @JSONField(name = "_id")
    public void set_id(String value) {
        this._id = value;
    }

}
