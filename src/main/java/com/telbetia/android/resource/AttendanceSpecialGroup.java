/*
 * Describes a group of members with its own attendance settings: flex time, a field-staff value,
 * and on-work and off-work time limits. Members and name are lazily filled with an empty list or
 * "" on read, while the numeric fields default to 0.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AttendanceSpecialGroup
 * @Description: 特殊用户组
 */
@SuppressWarnings("serial")
public class AttendanceSpecialGroup implements Serializable {
    /**
     * Held as a double, but its setter takes a long, so values set through it are whole numbers
     * widened to double.
     */
    private double flexTimeValue = 0;
    private double isFieldStaff = 0;
    private List<String> members;
    private String name;
    /**
     * Both limits are longs that stay 0 when absent from the data.
     */
    private long offWorkTimeLimit;
    private long onWorkTimeLimit;
    private String _id;

    public double getFlexTimeValue() {
        return flexTimeValue;
    }

    public double getIsFieldStaff() {
        return isFieldStaff;
    }

    /**
     * Returns the stored list itself, so adding members to it changes this group.
     */
    public List<String> getMembers() {
        if (members == null) {
            members = new ArrayList<String>();
        }
        return members;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public long getOffWorkTimeLimit() {
        return offWorkTimeLimit;
    }

    public long getOnWorkTimeLimit() {
        return onWorkTimeLimit;
    }

    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    /**
     * The long argument is widened to double on assignment; for example, 30 is stored as 30.0.
     */
    public void setFlexTimeValue(long flexTimeValue) {
        this.flexTimeValue = flexTimeValue;
    }

    public void setIsFieldStaff(double isFieldStaff) {
        this.isFieldStaff = isFieldStaff;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffWorkTimeLimit(long offWorkTimeLimit) {
        this.offWorkTimeLimit = offWorkTimeLimit;
    }

    public void setOnWorkTimeLimit(long onWorkTimeLimit) {
        this.onWorkTimeLimit = onWorkTimeLimit;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
