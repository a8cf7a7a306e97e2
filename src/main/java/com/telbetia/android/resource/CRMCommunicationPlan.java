/*
 * Holds one communication plan record as fields with getters and setters, read and written by
 * fastjson through those accessors. Each getter for an object field returns a non-null value: "",
 * an empty list or map, or a new Member. It also stores that default in the field, so a read can
 * change the object. Setters store the reference they are given without checks. Unlike CRMClient
 * and CRMContact, this class does not implement Serializable.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRMCommunicationPlan {

    private String _id;

    private String accountId;

    /**
     * Here a List rather than the ArrayList CRMClient uses, so setAssignee accepts any List. No
     * code keeps assignee and assigneeMember in step with each other.
     */
    private List<String> assignee;

    private List<Member> assigneeMember;

    private Map<String, String> configMap;

    private String content;

    private String createTime;

    private long createTimeLong;

    private String createUser;

    private List<Integer> dataList;

    private long followPlanTime;

    /**
     * A single Member, separate from the assigneeMember list. Its getter creates a new empty
     * Member when this field is null.
     */
    private Member member;

    private String mobile;

    private int state;

    private String statusId;

    private String statusName;

    private String tagName;

    private int tipSwitch;

    private long tipTime;

    private int tipTimeLimit;

    private String typeId;

    private String updateTime;

    private long updateTimeLong;

    private String updateUser;

    /**
     * Stores "" in place of null, so the field is no longer null after the first read.
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public List<String> getAssignee() {
        if (assignee == null) {
            assignee = new ArrayList<>();
        }
        return assignee;
    }

    /**
     * Returns the live list, so members added through the result stay on this plan.
     */
    public List<Member> getAssigneeMember() {
        if (assigneeMember == null) {
            assigneeMember = new ArrayList<>();
        }
        return assigneeMember;
    }

    public Map<String, String> getConfigMap() {
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        return configMap;
    }

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    public List<Integer> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public long getFollowPlanTime() {
        return followPlanTime;
    }

    /**
     * Builds a Member with its no-argument constructor and stores it, so callers can chain
     * getMember().something without a null check. Repeat calls return that same instance until
     * setMember replaces it.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }

    /**
     * Raw int with no range check. It is 0 until set.
     */
    public int getState() {
        return state;
    }

    public String getStatusId() {
        if (statusId == null) {
            statusId = "";
        }
        return statusId;
    }

    public String getStatusName() {
        if (statusName == null) {
            statusName = "";
        }
        return statusName;
    }

    public String getTagName() {
        if (tagName == null) {
            tagName = "";
        }
        return tagName;
    }

    public int getTipSwitch() {
        return tipSwitch;
    }

    /**
     * Returned unchanged. Nothing here relates tipTime to tipSwitch or tipTimeLimit, so any mix of
     * values can be stored.
     */
    public long getTipTime() {
        return tipTime;
    }

    public int getTipTimeLimit() {
        return tipTimeLimit;
    }

    public String getTypeId() {
        if (typeId == null) {
            typeId = "";
        }
        return typeId;
    }

    public String getUpdateTime() {
        if (updateTime == null) {
            updateTime = "";
        }
        return updateTime;
    }

    public long getUpdateTimeLong() {
        return updateTimeLong;
    }

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    /**
     * Maps the field to the JSON key "_id". An unset id is written out as "".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Keeps the caller's list by reference, with no copy made.
     */
    public void setAssignee(List<String> assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeMember(List<Member> assigneeMember) {
        this.assigneeMember = assigneeMember;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }

    public void setFollowPlanTime(long followPlanTime) {
        this.followPlanTime = followPlanTime;
    }

    /**
     * Passing null clears the member, and the next getMember then creates a fresh empty Member
     * rather than returning the old one.
     */
    public void setMember(Member member) {
        this.member = member;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTipSwitch(int tipSwitch) {
        this.tipSwitch = tipSwitch;
    }

    public void setTipTime(long tipTime) {
        this.tipTime = tipTime;
    }

    public void setTipTimeLimit(int tipTimeLimit) {
        this.tipTimeLimit = tipTimeLimit;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimeLong(long updateTimeLong) {
        this.updateTimeLong = updateTimeLong;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Deserialization fills the field from the JSON key "_id". Any string, null included, is
     * stored as it is.
     */
    @JSONField(name = "_id")
    public void set_id(String id) {
        this._id = id;
    }
}
