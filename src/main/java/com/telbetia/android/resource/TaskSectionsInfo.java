/*
 * Describes a sub-section of a project task: its project id, title, state, assignee ids and
 * Members, process class and name, creator, account, task id list, parent section, update data and
 * sort order. The getters replace null Strings with "" and null lists with empty ArrayLists and
 * store them. The exception is getState, which defaults to "0".
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class TaskSectionsInfo {
    private String _id;

    // 工程任务id
    private String sessionID;

    // 子任务标题
    private String tilte;

    // 子任务状态
    private String state;

    // 执行人
    private List<String> assignee;

    /**
     * Kept beside assignee; nothing here keeps the ids and the Member objects in step.
     */
    private List<Member> assigneeMembers;

    // 维护项名称
    private String processClass;
    private String processName;


    // 创建人id
    private String creator;

    // 创建时间
    private long creationTime;

    private String accountID;


    // 任务列表
    private ArrayList<String> taskList;

    /**
     * A long with no null case; an unset value reads 0.
     */
    private long lastupdate;

    private String updater;

    /**
     * An unset parent reads as "" through getParentSection, so callers must test for the empty
     * string rather than null.
     */
    private String parentSection;

    // 排序
    private int sort;

    public String getAccountID() {
        if (this.accountID == null) {
            this.accountID = "";
        }
        return this.accountID;
    }

    /**
     * The braceless if guards only the assignment. The stored list is returned, so edits made
     * through it persist.
     */
    public List<String> getAssignee() {
        if (assignee == null)
            assignee = new ArrayList<>();
        return assignee;
    }

    public List<Member> getAssigneeMembers() {
        if (assigneeMembers == null)
            assigneeMembers = new ArrayList<>();
        return assigneeMembers;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public String getCreator() {
        if (this.creator == null) {
            this.creator = "";
        }
        return this.creator;
    }

    public long getLastupdate() {
        return this.lastupdate;
    }

    public String getParentSection() {
        if (this.parentSection == null) {
            this.parentSection = "";
        }
        return this.parentSection;
    }

    public String getProcessClass() {
        if (this.processClass == null) {
            this.processClass = "";
        }
        return this.processClass;
    }

    public String getProcessName() {
        if (this.processName == null) {
            this.processName = "";
        }
        return this.processName;
    }

    public String getSessionID() {
        if (this.sessionID == null) {
            this.sessionID = "";
        }
        return this.sessionID;
    }

    public int getSort() {
        return this.sort;
    }

    /**
     * State is a String whose unset value is "0", not "". After a caller sets null, this getter
     * returns "0" and stores it.
     */
    public String getState() {
        if (this.state == null) {
            this.state = "0";
        }
        return this.state;
    }

    /**
     * Creates and keeps an empty ArrayList on a null field; task ids added through it stay on this
     * section.
     */
    public ArrayList<String> getTaskList() {
        if (this.taskList == null)
            this.taskList = new ArrayList<>();
        return this.taskList;
    }

    public String getTilte() {
        if (this.tilte == null) {
            this.tilte = "";
        }
        return this.tilte;
    }

    public String getUpdater() {
        if (this.updater == null) {
            this.updater = "";
        }
        return this.updater;
    }

    /**
     * The annotation maps this property to the JSON key "_id"; an unset id returns "".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (this._id == null) {
            this._id = "";
        }
        return this._id;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAssignee(List<String> assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeMembers(List<Member> assigneeMembers) {
        this.assigneeMembers = assigneeMembers;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setParentSection(String parentSection) {
        this.parentSection = parentSection;
    }

    public void setProcessClass(String processClass) {
        this.processClass = processClass;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Accepts any String, null included; a null becomes "0" on the next getState call.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setTaskList(ArrayList<String> taskList) {
        this.taskList = taskList;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    @JSONField(name = "_id")
    public void set_id(String id) {
        this._id = id;
    }
}
