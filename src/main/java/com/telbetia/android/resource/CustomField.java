/*
 * Describes one user-defined form field: its input type, the choices for single or multiple
 * selection, whether it is required or quick-searchable, and the value entered. It is a plain bean
 * for fastjson. String and list getters turn null into an empty string or an empty list and keep
 * it. Numeric and boolean getters return the stored value, which is 0 or false when unset.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CustomField {
    /**
     * For codes 0 and 1, the selectable options are the strings held in fieldSource.
     */
    private int type;                                       //类型：0单选、1多选、2日期、3文本、4数字、5电话

    /**
     * getFieldSource returns this same list instance, so adding options through the result changes
     * the field.
     */
    private List<String> fieldSource;                       //单选多选的项
    private boolean isQuery;                                //是否快速查询
    private boolean isNeed;                                 //是否必填

    /**
     * The getter applies no default, so a field whose state was never set reads as 0, which the
     * note marks as disabled.
     */
    private int state;                                      //状态（0禁用，1启用）
    private String accountId;                               //公司id
    private String createUser;
    private String createTime;
    private String updateUser;
    private String updateTime;
    /**
     * Both numbers default to 0 and are reached only through getvNo/setvNo and getsNo/setsNo.
     */
    private int vNo;
    private int sNo;
    private String _id;
    private String fieldTip;                                //字段提示语
    private String fieldName;                               //字段名称
    /**
     * Stored as one string for every field type; getFieldValue returns an empty string when
     * nothing was entered.
     */
    private String fieldValue;                              //字段值

    public CustomField() {
    }

    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    public String getFieldName() {
        if (fieldName == null) {
            fieldName = "";
        }
        return fieldName;
    }

    public List<String> getFieldSource() {
        if (fieldSource == null) {
            fieldSource = new ArrayList<>();
        }
        return fieldSource;
    }

    public String getFieldTip() {
        if (fieldTip == null) {
            fieldTip = "";
        }
        return fieldTip;
    }

    public String getFieldValue() {
        if (fieldValue == null) {
            fieldValue = "";
        }
        return fieldValue;
    }

    /**
     * The accessors pair isNeed with setIsNeed and isQuery with setIsQuery, and both return false
     * until set.
     */
    public boolean isNeed() {
        return isNeed;
    }

    public boolean isQuery() {
        return isQuery;
    }

    public int getState() {
        return state;
    }

    public int getType() {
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

    /**
     * The annotation binds this getter and set_id to the JSON key _id.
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

    public int getvNo() {
        return vNo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldSource(List<String> fieldSource) {
        this.fieldSource = fieldSource;
    }

    public void setFieldTip(String fieldTip) {
        this.fieldTip = fieldTip;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setIsNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public void setIsQuery(boolean isQuery) {
        this.isQuery = isQuery;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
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

    public void setvNo(int vNo) {
        this.vNo = vNo;
    }

}
