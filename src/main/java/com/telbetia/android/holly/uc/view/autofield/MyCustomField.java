/*
 * Holds one form field to render and fill in: an int type code, labels, options, and a value kept
 * in whichever member suits the kind (a single string, a string list, members, upload files or
 * linkage nodes). The static factories build each kind by setting its type code and only the
 * members that kind uses, leaving the rest null. The getters turn null into a stored default:
 * empty strings and lists, "yyyy-MM-dd" for dateType and "0" for tipTimeLimit. This lets callers
 * read any member, and add to any list, without null checks.
 */
package com.telbetia.android.holly.uc.view.autofield;

import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

public class MyCustomField {
    private String _id;
    /**
     * Decides which value member is used; the factories set the codes 0 through 8 and 13.
     */
    private int type;// 字段类型
    private String fieldName;// 字段名称
    private String fieldTip;// 此字段提示
    /**
     * Options to choose from, filled by the pull-down, single-select and multiple-select
     * factories.
     */
    private List<String> fieldSource;// 字段来源
    private String dateType;//日期格式
    private int selectMemberType;// 0 单选 1多选 给成员使用
    /**
     * Single answer as text, set by the text, number, pull-down, single-select, date and
     * time-reminder factories; the multiple-select and linkage factories use fieldListValue
     * instead.
     */
    private String fieldValue;//值
    /**
     * Read by the checkbox and linkage kinds; the getter hands back a stored empty list, so added
     * items persist.
     */
    private List<String> fieldListValue;//值(数组存储)
    private List<Member> members;//值(成员)
    private boolean isNeed;// 此字段是否必填
    /**
     * Set by every factory from its isEdit argument; unlike CustomField.canEdit, it defaults to
     * false.
     */
    private boolean isEdit; //是否为可编辑控件
    private String tipTimeLimit;//时限
    /**
     * Passed through by every factory and never interpreted by this class.
     */
    private int mustShowType;
    private boolean isQuery;//是否为查询字段
    /**
     * Nodes offered by a linkage field, in the flat node-list form that LinkagePopup takes.
     */
    private List<LinkageSource> linkageSources;//联动对象
    private boolean isShengshiqu;//是否为联动-省市区
    /**
     * Set only through its setter; the getter supplies an empty list when it is unset.
     */
    private List<CustomFieldSource> customFieldSources;
    private List<UploadFileBean> fileBeans;//资源文件

    /**
     * Type 5 is the date code in CustomField's fieldType list. A null dateType later reads as
     * "yyyy-MM-dd".
     */
    public static MyCustomField createDateSelect(String _id, String fieldName, String fieldTip, String dateType,
                                                 String fieldValue, boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(5);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setDateType(dateType);
        customField.setFieldValue(fieldValue);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 13, file upload. fileBeans is stored by reference, so later changes made through
     * getFileBeans also appear in the caller's list.
     */
    public static MyCustomField createFileSelect(String _id, String fieldName, String fieldTip, List<UploadFileBean> fileBeans,
                                                 boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(13);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setFileBeans(fileBeans);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 7, linkage. The chosen values go in fieldListValue, not fieldValue, and isShengshiqu is
     * only stored here.
     */
    public static MyCustomField createLinkageSelect(String _id, String fieldName, String fieldTip, List<LinkageSource> linkageSources,
                                                    List<String> fieldListValue, boolean isShengshiqu, boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(7);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setLinkageSources(linkageSources);
        customField.setFieldListValue(fieldListValue);
        customField.setIsShengshiqu(isShengshiqu);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 6, member choice. The chosen people are kept in members, and no fieldValue is set.
     */
    public static MyCustomField createMemberSelect(String _id, String fieldName, String fieldTip, int selectMemberType,
                                                   List<Member> members, boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(6);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setSelectMemberType(selectMemberType);
        customField.setMembers(members);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 4, checkboxes. Takes a list of values because several options can be chosen.
     */
    public static MyCustomField createMultipleSelect(String _id, String fieldName, String fieldTip, List<String> fieldSource,
                                                     List<String> fieldListValue, boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(4);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setFieldSource(fieldSource);
        customField.setFieldListValue(fieldListValue);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 1, number input. The value is still held as a String, so no numeric check happens here.
     */
    public static MyCustomField createNumberInput(String _id, String fieldName, String fieldTip, String fieldValue,
                                                  boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(1);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setFieldValue(fieldValue);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 2, pull-down. Stores one value as a string, chosen from fieldSource.
     */
    public static MyCustomField createPullDownSelect(String _id, String fieldName, String fieldTip, List<String> fieldSource,
                                                     String fieldValue, boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(2);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setFieldSource(fieldSource);
        customField.setFieldValue(fieldValue);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 3, radio buttons. Uses the same members as the pull-down factory and differs only in
     * the type code.
     */
    public static MyCustomField createSingleSelect(String _id, String fieldName, String fieldTip, List<String> fieldSource,
                                                   String fieldValue, boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(3);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setFieldSource(fieldSource);
        customField.setFieldValue(fieldValue);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 0, single-line text.
     */
    public static MyCustomField createTextInput(String _id, String fieldName, String fieldTip, String fieldValue,
                                                boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(0);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setFieldValue(fieldValue);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }
    /**
     * Type 8, time reminder. Like the date factory plus tipTimeLimit, which reads as "0" when
     * null.
     */
    public static MyCustomField createTimePrompty(String _id, String fieldName, String fieldTip, String dateType, String fieldValue, String tipTimeLimit,
                                                  boolean isNeed, boolean isQuery, int mustShowType, boolean isEdit) {
        MyCustomField customField = new MyCustomField();
        customField.set_id(_id);
        customField.setType(8);
        customField.setFieldName(fieldName);
        customField.setFieldTip(fieldTip);
        customField.setDateType(dateType);
        customField.setFieldValue(fieldValue);
        customField.setTipTimeLimit(tipTimeLimit);
        customField.setIsNeed(isNeed);
        customField.setIsQuery(isQuery);
        customField.setMustShowType(mustShowType);
        customField.setIsEdit(isEdit);
        return customField;
    }

    public List<CustomFieldSource> getCustomFieldSources() {
        if (customFieldSources == null) {
            customFieldSources = new ArrayList<>();
        }
        return customFieldSources;
    }

    public String getDateType() {
        if (dateType == null) {
            // Default date pattern, stored so that later reads and writes see the same pattern.
            dateType = "yyyy-MM-dd";
        }
        return dateType;
    }

    public List<String> getFieldListValue() {
        if (fieldListValue == null) {
            fieldListValue = new ArrayList<>();
        }
        return fieldListValue;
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

    public List<UploadFileBean> getFileBeans() {
        // Stores the new empty list, so files a caller adds stay on the field.
        if (fileBeans == null) {
            fileBeans = new ArrayList<>();
        }
        return fileBeans;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public boolean getIsNeed() {
        return isNeed;
    }

    public boolean getIsQuery() {
        return isQuery;
    }

    public boolean getIsShengshiqu() {
        return isShengshiqu;
    }

    public List<LinkageSource> getLinkageSources() {
        if (linkageSources == null) {
            linkageSources = new ArrayList<>();
        }
        return linkageSources;
    }

    /**
     * The list is returned directly, so changes made through it land on this field.
     */
    public List<Member> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    public int getMustShowType() {
        return mustShowType;
    }

    public int getSelectMemberType() {
        return selectMemberType;
    }

    public String getTipTimeLimit() {
        if (tipTimeLimit == null) {
            // The time limit is a string; null reads as "0", not as an empty string.
            tipTimeLimit = "0";
        }
        return tipTimeLimit;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike CustomField, this getter has no JSON annotation; null becomes a stored empty string.
     */
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setCustomFieldSources(List<CustomFieldSource> customFieldSources) {
        this.customFieldSources = customFieldSources;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setFieldListValue(List<String> fieldListValue) {
        this.fieldListValue = fieldListValue;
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

    /**
     * Accepts null; the getter then reports an empty string.
     */
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setFileBeans(List<UploadFileBean> fileBeans) {
        this.fileBeans = fileBeans;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setIsNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public void setIsQuery(boolean isQuery) {
        this.isQuery = isQuery;
    }

    public void setIsShengshiqu(boolean isShengshiqu) {
        this.isShengshiqu = isShengshiqu;
    }

    public void setLinkageSources(List<LinkageSource> linkageSources) {
        this.linkageSources = linkageSources;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setMustShowType(int mustShowType) {
        this.mustShowType = mustShowType;
    }

    public void setSelectMemberType(int selectMemberType) {
        this.selectMemberType = selectMemberType;
    }

    public void setTipTimeLimit(String tipTimeLimit) {
        this.tipTimeLimit = tipTimeLimit;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Sets twelve members directly, including isEdit. It leaves isQuery, mustShowType,
     * tipTimeLimit, isShengshiqu, the linkage sources, files and custom sources at their defaults;
     * a null dateType still reads as "yyyy-MM-dd".
     */
    public MyCustomField(String _id, int type, String fieldName, String fieldTip, List<String> fieldSource, String dateType,
                         int selectMemberType, String fieldValue, List<String> fieldListValue, List<Member> members, boolean isNeed, boolean isEdit) {
        this._id = _id;
        this.type = type;
        this.fieldName = fieldName;
        this.fieldTip = fieldTip;
        this.fieldSource = fieldSource;
        this.dateType = dateType;
        this.selectMemberType = selectMemberType;
        this.fieldValue = fieldValue;
        this.fieldListValue = fieldListValue;
        this.members = members;
        this.isNeed = isNeed;
        this.isEdit = isEdit;
    }

    /**
     * Used by every static factory, which then fills the members through setters; all references
     * start null and all booleans start false.
     */
    public MyCustomField() {

    }
}
