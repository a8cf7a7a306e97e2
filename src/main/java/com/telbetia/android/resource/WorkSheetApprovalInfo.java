/*
 * Holds one approval record as a plain bean whose properties are filled and read through its
 * getters and setters, with the id tied to the JSON key "_id" by the annotations on both of its
 * accessors. Getters never return null. String getters substitute an empty string without touching
 * the field. The map, list and Member getters instead create an empty instance, store it in the
 * field and return it, so later calls and any edits made through the returned object share that
 * one instance. Setters store the given value or reference as is, including null, and the null is
 * only covered up on the next read.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批记录
 */
public class WorkSheetApprovalInfo {

    private String _id; //审批ID
    private String accountId; //账户ID
    private String applyUserName; //申请人名称
    /**
     * Values are untyped Objects, so a reader must cast each entry to whatever type the stored
     * form actually holds.
     */
    private Map<String, Object> approvalForm; //审批表单内容
    private List<String> attachment; //附件
    private String classType; //所属分类
    private int close_state; //关闭状态
    private Member createMember; //创建者信息
    private String createTime; //创建时间
    private String createUser;  //创建者
    private boolean currentIsMulti; //当前节点是否会审
    private int currentNode; //当前节点
    private List<String> currentUser; //当前审批人ID集合
    private String department; //申请人部门
    private boolean enable = false; //启用状态
    private String lastApprovalTime; //最后审批时间
    private String lastApprovalUser; //最后审批人
    private String sheetNo; //编号
    private int state = 0; //状态
    private String templateId; //所属审批模板ID
    private Map<String, String> titleMap; //标题信息
    private String updateTime; //更新时间
    private String updateUser; //更新者

    /**
     * Like every String getter in this class, maps null to "" on each call without assigning the
     * field, so the field itself can stay null.
     */
    public String getAccountId() {
        return accountId == null ? "" : accountId;
    }

    public String getApplyUserName() {
        return applyUserName == null ? "" : applyUserName;
    }

    /**
     * Lazy creation means reading this property on a fresh object turns the stored null into an
     * empty HashMap, so the object's state after the call differs from before it.
     */
    public Map<String, Object> getApprovalForm() {
        if (approvalForm == null) {
            approvalForm = new HashMap<>();
        }
        return approvalForm;
    }

    public List<String> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<>();
        }
        return attachment;
    }

    public String getClassType() {
        return classType == null ? "" : classType;
    }

    public int getClose_state() {
        return close_state;
    }

    /**
     * Builds a Member with its no-argument constructor when none was set and keeps it, so changes
     * made to the returned Member persist in this record.
     */
    public Member getCreateMember() {
        if (createMember == null) {
            createMember = new Member();
        }
        return createMember;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getCreateUser() {
        return createUser == null ? "" : createUser;
    }

    public int getCurrentNode() {
        return currentNode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding IDs to the result changes this record;
     * an empty list is created and kept when the field is null.
     */
    public List<String> getCurrentUser() {
        if (currentUser == null) {
            currentUser = new ArrayList<>();
        }
        return currentUser;
    }

    public String getDepartment() {
        return department == null ? "" : department;
    }

    public String getLastApprovalTime() {
        return lastApprovalTime == null ? "" : lastApprovalTime;
    }

    public String getLastApprovalUser() {
        return lastApprovalUser == null ? "" : lastApprovalUser;
    }

    public String getSheetNo() {
        return sheetNo == null ? "" : sheetNo;
    }

    public int getState() {
        return state;
    }

    public String getTemplateId() {
        return templateId == null ? "" : templateId;
    }

    public Map<String, String> getTitleMap() {
        if (titleMap == null) {
            titleMap = new HashMap<>();
        }
        return titleMap;
    }

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public String getUpdateUser() {
        return updateUser == null ? "" : updateUser;
    }

    /**
     * The annotation fixes the JSON key to "_id", and the matching one on set_id keeps reading and
     * writing under the same key; a null id reads back as "" while the field stays null.
     */
    @JSONField(name = "_id")
    public String get_id() {
        return _id == null ? "" : _id;
    }

    public boolean isCurrentIsMulti() {
        return currentIsMulti;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show up
     * here; passing null clears it until the next getApprovalForm call installs an empty map.
     */
    public void setApprovalForm(Map<String, Object> approvalForm) {
        this.approvalForm = approvalForm;
    }

    public void setAttachment(List<String> attachment) {
        this.attachment = attachment;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setClose_state(int close_state) {
        this.close_state = close_state;
    }

    public void setCreateMember(Member createMember) {
        this.createMember = createMember;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCurrentIsMulti(boolean currentIsMulti) {
        this.currentIsMulti = currentIsMulti;
    }

    public void setCurrentNode(int currentNode) {
        this.currentNode = currentNode;
    }

    /**
     * Stores the list reference as given, so the caller and this record share one list; null is
     * replaced by an empty list only when getCurrentUser is next called.
     */
    public void setCurrentUser(List<String> currentUser) {
        this.currentUser = currentUser;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLastApprovalTime(String lastApprovalTime) {
        this.lastApprovalTime = lastApprovalTime;
    }

    public void setLastApprovalUser(String lastApprovalUser) {
        this.lastApprovalUser = lastApprovalUser;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitleMap(Map<String, String> titleMap) {
        this.titleMap = titleMap;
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
}
