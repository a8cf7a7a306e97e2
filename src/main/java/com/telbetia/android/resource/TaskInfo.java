/*
 * Carries one task: project and sub-project ids, planned days, title and text, group id and type,
 * state, milestone flag, assignees and their names, progress, tags, creator, color, attachments,
 * type, checkers, template and acceptance data. Each reference getter except getProcessId returns
 * "", an empty ArrayList, an empty HashMap or a new Member when its field is null. It stores that
 * default, so later calls return the same non-null instance. Most dates are Strings, while
 * creationTime is a long.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskInfo {
    private String _id;

    // 工程任务id
    private String sessionID;

    // 子工程任务id
    private String sectionID;

    // 计划开始时间
    private String planStartDay;

    // 计划结束时间
    private String planEndDay;

    // 任务标题
    private String title;

    // 任务内容
    private String text;

    // 群id
    private String accountID;

    // 群类型（单位或者部门）
    private String groupType;

    // 任务状态
    private int state;

    // 是否里程碑任务
    private boolean milestone;

    // 创建时间
    private long creationTime;

    // 执行人
    private ArrayList<String> assignee;

    // 执行人名称
    private List<String> assigneeNames;

    // 进度
    private int progressNum;

    // 标签（多个）
    private Map<String, String> tagMap;


    /**
     * Filled with an empty Member on first read through getCreatorMember, so reads and edits
     * through the getter act on one instance.
     */
    private Member creatorMember;

    /**
     * Separate from creatorMember; nothing here keeps the id and the Member in step.
     */
    private String creator;

    /**
     * The only reference field with no default, so getProcessId can return null.
     */
    private String processId;

    private String lastupdateMan;

    // 任务颜色
    private String color;

    // 工程任务名称
    private String scoreName;

    // 执行人关联的附件
    private ArrayList<String> fujianIDs;

    // 任务类型
    private int type;

    // 维护项名称
    private String tagNameString;

    // 执行时间
    private String endTime;

    // 是否实时监控
    private boolean checkFlag;

    // 实时监控人员
    private ArrayList<String> checker;

    // 任务模板
    private int template;

    // 工程内部任务列表名称
    private String groupTitle;

    // 验收状态
    private int checkState ;

    // 验收时间
    private String checkTime;
    /**
     * Separate from tagMap; no code here derives one from the other.
     */
    private List<String> tagsList;

    public String getAccountID() {
        if (this.accountID == null) {
            this.accountID = "";
        }
        return this.accountID;
    }

    /**
     * Creates and keeps an empty list on null. assignee and assigneeNames are separate lists, and
     * nothing here keeps their sizes or order matched.
     */
    public ArrayList<String> getAssignee() {
        if (assignee == null) {
            assignee = new ArrayList<>();
        }
        return assignee;
    }

    public List<String> getAssigneeNames() {
        if (assigneeNames == null) {
            assigneeNames = new ArrayList<>();
        }
        return assigneeNames;
    }

    public int getCheckState() {
        return checkState;
    }

    public String getCheckTime() {
        if (checkTime == null) {
            checkTime = "";
        }
        return checkTime;
    }

    /**
     * The returned list is the stored one, so checkers added through it remain on this task.
     */
    public ArrayList<String> getChecker() {
        if (this.checker == null) {
            this.checker = new ArrayList<>();
        }
        return this.checker;
    }

    public String getColor() {
        if (this.color == null) {
            this.color = "";
        }
        return this.color;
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

    /**
     * Creates and keeps a new Member when none is set; later calls return that same Member.
     */
    public Member getCreatorMember() {
        if (this.creatorMember == null) {
            this.creatorMember = new Member();
        }
        return this.creatorMember;
    }

    public String getEndTime() {
        if (this.endTime == null) {
            this.endTime = "";
        }
        return this.endTime;
    }

    public ArrayList<String> getFujianIDs() {
        if (fujianIDs == null) {
            fujianIDs = new ArrayList<>();
        }
        return fujianIDs;
    }

    public String getGroupTitle() {
        if (this.groupTitle == null) {
            this.groupTitle = "";
        }
        return this.groupTitle;
    }

    public String getGroupType() {
        if (this.groupType == null) {
            this.groupType = "";
        }
        return this.groupType;
    }

    public String getLastupdateMan() {
        if (this.lastupdateMan == null) {
            this.lastupdateMan = "";
        }
        return this.lastupdateMan;
    }

    public boolean getMilestone() {
        return this.milestone;
    }

    public String getPlanEndDay() {
        if (this.planEndDay == null) {
            this.planEndDay = "";
        }
        return this.planEndDay;
    }

    public String getPlanStartDay() {
        if (this.planStartDay == null) {
            this.planStartDay = "";
        }
        return this.planStartDay;
    }

    /**
     * Returns the raw field, so a task without a process id yields null where the other String
     * getters would give "".
     */
    public String getProcessId() {
        return this.processId;
    }

    public int getProgressNum() {
        return this.progressNum;
    }

    public String getScoreName() {
        if (this.scoreName == null) {
            this.scoreName = "";
        }
        return this.scoreName;
    }

    public String getSectionID() {
        if (this.sectionID == null) {
            this.sectionID = "";
        }
        return this.sectionID;
    }

    public String getSessionID() {
        if (this.sessionID == null) {
            this.sessionID = "";
        }
        return this.sessionID;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Creates and keeps an empty HashMap when none is set. Entries put into the returned map stay
     * on this task, and a map passed to setTagMap is stored by reference.
     */
    public Map<String, String> getTagMap() {
        if (this.tagMap == null) {
            this.tagMap = new HashMap<>();
        }
        return this.tagMap;
    }

    public String getTagNameString() {
        if (this.tagNameString == null) {
            this.tagNameString = "";
        }
        return this.tagNameString;
    }

    public List<String> getTagsList() {
        if (tagsList == null) {
            tagsList = new ArrayList<>();
        }
        return tagsList;
    }

    public int getTemplate() {
        return this.template;
    }

    public String getText() {
        if (this.text == null) {
            this.text = "";
        }
        return this.text;
    }

    public String getTitle() {
        if (this.title == null) {
            this.title = "";
        }
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    /**
     * fastjson reads and writes this property under the JSON key "_id".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (this._id == null) {
            this._id = "";
        }
        return this._id;
    }

    /**
     * Uses the is-prefix, while milestone uses getMilestone; fastjson derives the property names
     * from these getters, so renaming either changes its JSON key.
     */
    public boolean isCheckFlag() {
        return this.checkFlag;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /**
     * Stores the list by reference and accepts null; the next getAssignee call then replaces a
     * null with a new empty list.
     */
    public void setAssignee(ArrayList<String> assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeNames(List<String> assigneeNames) {
        this.assigneeNames = assigneeNames;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setChecker(ArrayList<String> checker) {
        this.checker = checker;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorMember(Member creatorMember) {
        this.creatorMember = creatorMember;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFujianIDs(ArrayList<String> fujianIDs) {
        this.fujianIDs = fujianIDs;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setLastupdateMan(String lastupdateMan) {
        this.lastupdateMan = lastupdateMan;
    }

    public void setMilestone(boolean milestone) {
        this.milestone = milestone;
    }

    public void setPlanEndDay(String planEndDay) {
        this.planEndDay = planEndDay;
    }

    public void setPlanStartDay(String planStartDay) {
        this.planStartDay = planStartDay;
    }

    /**
     * Accepts null, and getProcessId passes a null back unchanged.
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProgressNum(int progressNum) {
        this.progressNum = progressNum;
    }

    public void setScoreName(String scoreName) {
        this.scoreName = scoreName;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTagMap(Map<String, String> tagMap) {
        this.tagMap = tagMap;
    }

    public void setTagNameString(String tagNameString) {
        this.tagNameString = tagNameString;
    }

    public void setTagsList(List<String> tagsList) {
        this.tagsList = tagsList;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Uses the same "_id" key as get_id, so writing a task to JSON and reading it back keeps the
     * id.
     */
    @JSONField(name = "_id")
    public void set_id(String id) {
        this._id = id;
    }
}
