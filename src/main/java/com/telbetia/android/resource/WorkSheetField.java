/*
 * Describes one configurable field, holding its title, data source, tip, current value, required
 * and query flags, type code and sort number, as a bean read and written through its accessors.
 * String getters replace null with an empty string and store it, so a read commits the empty value
 * to the field; the boolean and int properties default to false and 0. The id is bound to the JSON
 * key "_id" by annotations on both of its accessors.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkSheetField {
    private String _id; //字段信息ID
    private String fieldName; //字段标题名称
    private String fieldSource; //字段数据来源
    private String fieldTip; //字段提示
    private String fieldValue; //字段值
    private boolean isNeed; //是否必选
    private boolean isQuery; //是否查询条件
    private int type; //字段类型
    private int sNo; //排序号

    public String getFieldName() {
        if (fieldName == null) {
            fieldName = "";
        }
        return fieldName;
    }

    public String getFieldSource() {
        if (fieldSource == null) {
            fieldSource = "";
        }
        return fieldSource;
    }

    public String getFieldTip() {
        if (fieldTip == null) {
            fieldTip = "";
        }
        return fieldTip;
    }

    /**
     * Never returns null: an unset value becomes "" and stays so, so callers testing for "no
     * value" must check for the empty string.
     */
    public String getFieldValue() {
        if (fieldValue == null){
            fieldValue = "";
        }
        return fieldValue;
    }

    /**
     * The flags use getIsNeed/setIsNeed and getIsQuery/setIsQuery rather than the is-prefix form,
     * so the bean property names are isNeed and isQuery, the same as the field names.
     */
    public boolean getIsNeed() {
        return isNeed;
    }

    public boolean getIsQuery() {
        return isQuery;
    }

    public int getType() {
        return type;
    }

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

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldSource(String fieldSource) {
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

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Pairs with the annotation on get_id so the id is read from and written to the same "_id"
     * key.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

}
