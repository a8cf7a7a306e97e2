/*
 * Represents an approval record as a Serializable bean bound to JSON by fastjson, with the id
 * mapped to the key "_id". Most getters replace null with an empty string, an empty list or a new
 * Member and store it, so callers can use the result without null checks. State is handled the
 * other way round: its getter returns the field as it is, and its setter turns null or empty input
 * into "". hasForm is a plain int that reads 0 when unset.
 */
package com.telbetia.android.resource;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Approval implements Serializable {
    private String _id;
    private String classType;
    private String createTime;
    private String createUser;
    private String templateName;
    private String templateDes;
    private String state;
    private String sheetNo;
    private int hasForm;
    private Member member;
    private List<String> visibleList;
    private List<String> closeUser;

    public String getClassType() {
        if (classType == null) {
            classType = "";
        }
        return classType;
    }

    /**
     * The created list is stored, so adding to the returned list changes this Approval's
     * closeUser.
     */
    public List<String> getCloseUser() {
        if (closeUser == null) {
            closeUser = new ArrayList<>();
        }
        return closeUser;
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

    public int getHasForm() {
        return hasForm;
    }

    /**
     * The Member created here is stored, so changes made to the returned object stay in this
     * Approval.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    /**
     * Uses TextUtils.isEmpty instead of a null check; the result is the same, since an empty
     * string is just replaced by another empty string.
     */
    public String getSheetNo() {
        if (TextUtils.isEmpty(sheetNo)) {
            sheetNo = "";
        }
        return sheetNo;
    }

    /**
     * Returns null when the field was never set, since only setState normalizes: setState(null)
     * followed by getState() yields "", but a fresh Approval yields null.
     */
    public String getState() {
        return state;
    }

    public String getTemplateDes() {
        if (templateDes == null) {
            templateDes = "";
        }
        return templateDes;
    }

    public String getTemplateName() {
        if (templateName == null) {
            templateName = "";
        }
        return templateName;
    }

    /**
     * Like getCloseUser, the new list is kept, so callers may add visible entries to it directly.
     */
    public List<String> getVisibleList() {
        if (visibleList == null) {
            visibleList = new ArrayList<>();
        }
        return visibleList;
    }

    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setCloseUser(List<String> closeUser) {
        this.closeUser = closeUser;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setHasForm(int hasForm) {
        this.hasForm = hasForm;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    public void setState(String state) {
        this.state = TextUtils.isEmpty(state) ? "" : state;
    }

    public void setTemplateDes(String templateDes) {
        this.templateDes = templateDes;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setVisibleList(List<String> visibleList) {
        this.visibleList = visibleList;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
