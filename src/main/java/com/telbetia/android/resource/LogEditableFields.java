package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志字段
 */
public class LogEditableFields implements Serializable {
    /** 字段类型名称，下标为 infoType：0 文本、1 数字、2 下拉、3 日期、4 单选、5 多选、6 成员 */
    public static final String[] logInfoTypes = {"文本", "数字", "下拉", "日期", "单选", "多选", "成员"};
    private String _id;
    private int infoType;
    private String infoName;
    /** A field left blank is sent as empty text (submitLogsInfo encodes every non-member content). */
    private String infoContent = "";
    private boolean isQuery;
    private boolean isNeed;
    /** A new field has an empty prompt and no options (createLogModel decodes every hint). */
    private String hint = "";
    private String fieldValue;
    private List<String> downPushDatas = new ArrayList<>();
    private String fieldName;
    private String fieldTip;
    private boolean mustFill;
    private String fieldSource;
    private List<Member> members;
    private boolean canEdit;
    /** The field editor reads a new field's pattern; it starts on the first of its three. */
    private String dateType = "yyyy-MM-dd HH:mm";
    private String accountId;
    private String logModelId;
    private String fillUser;
    private boolean extenFields;
    private String tipTimeLimit;
    private boolean local;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public boolean getIsQuery() {
        return isQuery;
    }

    public void setIsQuery(boolean isQuery) {
        this.isQuery = isQuery;
    }

    public boolean getIsNeed() {
        return isNeed;
    }

    public void setIsNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public List<String> getDownPushDatas() {
        return downPushDatas;
    }

    public void setDownPushDatas(List<String> downPushDatas) {
        this.downPushDatas = downPushDatas;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldTip() {
        return fieldTip;
    }

    public void setFieldTip(String fieldTip) {
        this.fieldTip = fieldTip;
    }

    public boolean isMustFill() {
        return mustFill;
    }

    public void setMustFill(boolean mustFill) {
        this.mustFill = mustFill;
    }

    public String getFieldSource() {
        return fieldSource;
    }

    public void setFieldSource(String fieldSource) {
        this.fieldSource = fieldSource;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getLogModelId() {
        return logModelId;
    }

    public void setLogModelId(String logModelId) {
        this.logModelId = logModelId;
    }

    public String getFillUser() {
        return fillUser;
    }

    public void setFillUser(String fillUser) {
        this.fillUser = fillUser;
    }

    public boolean getExtenFields() {
        return extenFields;
    }

    public void setExtenFields(boolean extenFields) {
        this.extenFields = extenFields;
    }

    public String getTipTimeLimit() {
        return tipTimeLimit;
    }

    public void setTipTimeLimit(String tipTimeLimit) {
        this.tipTimeLimit = tipTimeLimit;
    }

    public boolean getIsLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
