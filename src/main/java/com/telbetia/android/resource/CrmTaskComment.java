/*
 * Holds one follow-up comment on a task as a plain bean for fastjson, keyed by its own _id and
 * linked to its task through taskID. String getters replace null with an empty string and store
 * it. creationTime is a number returned as is, 0 when unset, while createTime is kept separately
 * as a string.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class CrmTaskComment {
    private String accountID;               //企业Id
    private String createTime;              //跟进时间
    /**
     * Kept as a number, apart from the string createTime, and neither value is derived from the
     * other in this class.
     */
    private long creationTime;              //创建时间
    private String creator;                 //创建人Id
    private String pingLun;                 //评论内容
    private String taskID;                  //任务Id

    private String _id;                     //跟进Id

    /**
     * This no-argument constructor is also what CrmTask.getPl calls to supply an empty comment
     * when none is set.
     */
    public CrmTaskComment() {
    }

    public String getAccountID() {
        if (accountID == null) {
            accountID = "";
        }
        return accountID;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getCreator() {
        if (creator == null) {
            creator = "";
        }
        return creator;
    }

    public String getPingLun() {
        if (pingLun == null) {
            pingLun = "";
        }
        return pingLun;
    }

    public String getTaskID() {
        if (taskID == null) {
            taskID = "";
        }
        return taskID;
    }

    /**
     * The annotation ties this getter and set_id to the JSON key _id.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setPingLun(String pingLun) {
        this.pingLun = pingLun;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

}
