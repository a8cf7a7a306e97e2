/*
 * Serializable record of a department's exemption from attendance, holding a begin and end value,
 * a reason, a type code and the list of affected users. The string and list getters replace a null
 * field with an empty string or a new ArrayList and store it, so callers never receive null and
 * later calls return that same object. The _id property is bound to the JSON key "_id" through
 * fastjson annotations on both its getter and its setter.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentUnAttendanceInfo implements Serializable {
    private String _id;
    private String accountId;
    private String department;
    private long freeAttendanceBeginDay;
    private long freeAttendanceEndDay;
    private String reason;
    private int type;
    private List<String> userList;

    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    @JSONField(name="_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public String getDepartment() {
        if (department == null) {
            department = "";
        }
        return department;
    }

    /**
     * The begin and end values are plain longs with no conversion in this class; a record where
     * they were never set reads 0 for both.
     */
    public long getFreeAttendanceBeginDay() {
        return freeAttendanceBeginDay;
    }

    public long getFreeAttendanceEndDay() {
        return freeAttendanceEndDay;
    }

    public String getReason() {
        if (reason == null) {
            reason = "";
        }
        return reason;
    }

    public int getType() {
        return type;
    }

    /**
     * The returned list is the stored field itself, so adding or removing users through it changes
     * this record directly.
     */
    public List<String> getUserList() {
        if (userList == null) {
            userList = new ArrayList<String>();
        }
        return userList;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setFreeAttendanceBeginDay(long freeAttendanceBeginDay) {
        this.freeAttendanceBeginDay = freeAttendanceBeginDay;
    }

    public void setFreeAttendanceEndDay(long freeAttendanceEndDay) {
        this.freeAttendanceEndDay = freeAttendanceEndDay;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    @JSONField(name="_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
