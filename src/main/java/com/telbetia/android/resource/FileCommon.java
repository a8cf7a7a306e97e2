/*
 * Record tied to a file through fileID, holding creator, account, creation time, an isLog flag, a
 * Member and a pingLun string. Its getters turn null strings into "" and a null member into a new
 * Member, storing the result so repeated calls return the same objects, while creationTime and
 * isLog read 0 and false until set. The _id property maps to the JSON key "_id" through its
 * annotated getter and setter.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class FileCommon {
    private String _id;
    private String accountID;
    private long creationTime;
    private boolean isLog;
    private String creator;
    private String fileID;
    private Member member;
    private String pingLun;

    public String getAccountID() {
        if (accountID == null) {
            accountID = "";
        }
        return accountID;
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

    public String getFileID() {
        if (fileID == null) {
            fileID = "";
        }
        return fileID;
    }

    /**
     * Both accessors of this flag carry the Is prefix, getIsLog and setIsLog, unlike the isX
     * getter form used by boolean fields elsewhere in this package.
     */
    public boolean getIsLog() {
        return isLog;
    }

    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    public String getPingLun() {
        if (pingLun == null) {
            pingLun = "";
        }
        return pingLun;
    }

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

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setIsLog(boolean isLog) {
        this.isLog = isLog;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setPingLun(String pingLun) {
        this.pingLun = pingLun;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }


}
