/*
 * Holds one custom form field as read from JSON: its name, type code, value, hints, flags and, for
 * linkage fields, nested CustomField children. The getters for strings and lists replace a null
 * with a default and store it, so after the first read the object no longer holds null. fieldName,
 * fieldSource, fieldTip, fieldValue and _id fall back to an empty string, tipTimeLimit falls back
 * to "0", and linkageFields and mark fall back to empty lists.
 */
package com.telbetia.android.holly.uc.view.autofield;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomField implements Serializable {

    private String fieldName;// 字段名称
    /**
     * Starts true, unlike the other flags, so a field stays editable unless the data sets it to
     * false.
     */
    private boolean canEdit = true;//控件可编辑
    private int type;



    private String _id;// 字段id
    private String fieldSource;// 字段来源
    private int fieldType;// 字段类型 0单行文本  1数字字符 2下拉框 3.单选框 4.复选框 5.日期选择 6.成员选择 7.联动  8.时间提醒   13上传文件
    private int subShow;
    private boolean isNeed;// 此字段是否必填
    private int needLevel;
    private String fieldTip;// 此字段提示
    /**
     * Nested fields of the same class, which makes the structure a tree; because the class is
     * Serializable, every element reached through this list is serialized along with its parent.
     */
    private List<CustomField> linkageFields;// 联动
    private String linkageTitle;//联动标题
    private String tipTimeLimit;//时限
    private boolean extenFields;
    private boolean isQuery;//是否为查询字段
    private boolean isPhoto;//是否为拍照功能
    private int linkageType;
    private int sNo;//排序
    private List<String> mark;





    private String fieldValue;//值

    public boolean getCanEdit() {
        return canEdit;
    }

    public boolean getExtenFields() {
        return extenFields;
    }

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

    public int getFieldType() {
        return fieldType;
    }

    public String getFieldValue() {
        if (fieldValue == null) {
            fieldValue = "";
        }
        return fieldValue;
    }



    /**
     * The getIs/setIs pairs keep the bean property names as isNeed, isPhoto and isQuery, matching
     * the field names.
     */
    public boolean getIsNeed() {
        return isNeed;
    }

    public boolean getIsPhoto() {
        return isPhoto;
    }

    public boolean getIsQuery() {
        return isQuery;
    }

    /**
     * Stores the new empty list, so items a caller adds to the returned list stay on this field.
     */
    public List<CustomField> getLinkageFields() {
        if (linkageFields == null) {
            linkageFields = new ArrayList<>();
        }
        return linkageFields;
    }

    public String getLinkageTitle() {
        // Unlike the other string getters, this returns "" without storing it, so linkageTitle
        // itself stays null until it is set.
        return linkageTitle == null? "" : linkageTitle;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public List<String> getMark() {
        if (mark == null) {
            mark = new ArrayList<>();
        }
        return mark;
    }

    public int getNeedLevel() {
        return needLevel;
    }

    public int getSubShow() {
        return subShow;
    }

    public String getTipTimeLimit() {
        // Defaults to the string "0" rather than an empty string, and keeps it.
        if (tipTimeLimit == null) {
            tipTimeLimit = "0";
        }
        return tipTimeLimit;
    }

    public int getType() {
        return type;
    }

    /**
     * Pins the output JSON key to "_id"; the setter's matching annotation binds the same key when
     * parsing.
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

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setExtenFields(boolean extenFields) {
        this.extenFields = extenFields;
    }

    /**
     * Accepts null; the getter turns it back into an empty string on the next read.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldSource(String fieldSource) {
        this.fieldSource = fieldSource;
    }

    public void setFieldTip(String fieldTip) {
        this.fieldTip = fieldTip;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }



    public void setIsNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public void setIsQuery(boolean isQuery) {
        this.isQuery = isQuery;
    }

    public void setLinkageFields(List<CustomField> linkageFields) {
        this.linkageFields = linkageFields;
    }

    public void setLinkageTitle(String linkageTitle) {
        this.linkageTitle = linkageTitle;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public void setMark(List<String> mark) {
        this.mark = mark;
    }

    public void setNeedLevel(int needLevel) {
        this.needLevel = needLevel;
    }

    public void setSubShow(int subShow) {
        this.subShow = subShow;
    }

    public void setTipTimeLimit(String tipTimeLimit) {
        this.tipTimeLimit = tipTimeLimit;
    }

    public void setType(int type) {
        this.type = type;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }
}
