/*
 * Holds one meeting room booking as a Serializable bean that fastjson maps to and from JSON. Its
 * times are kept as strings, and only the last update is a number. Most String getters replace a
 * null field with "" and store it, but getMeetRoomName does not, so it can return null. Setters
 * store values unchanged, and the ints and booleans read 0 or false until set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MeetRoomBook implements Serializable{
    private String accountId;
    /**
     * beginTime, endTime, date, createTime and notifyTime are plain strings. No parsing or format
     * check happens here, so any comparison depends on the format the caller supplies.
     */
    private String beginTime;
    /**
     * 普通用户和关联人的数量
     */
    private int count;
    private String createTime;
    private String create_user;
    private String date;
    /**
     * enable and notify are read through isEnable and isNotify, the bean-style boolean accessors,
     * rather than through get-prefixed methods.
     */
    private boolean enable;
    private String endTime;
    private int function;
    /**
     * lastupdate is the only time kept as a number. It reads 0 until set.
     */
    private long lastupdate;
    private String meetRoomName;
    private boolean notify;

    private String notifyTime;
    /**
     * 备注
     */
    private String remark;
    private String roomId;
    /**
     * 参与者，关联人信息
     */
    private String toStaff;
    private int type;
    private String update_user;
    private String _id;

    public String getAccountId() {
        // The if has no braces, so only the assignment is conditional and the return always runs.
        if(accountId == null)
            accountId = "";
        return accountId;
    }

    public String getBeginTime() {
        if(beginTime == null)
            beginTime = "";
        return beginTime;
    }

    public int getCount() {
        return count;
    }

    public String getCreateTime() {
        if(createTime == null)
            createTime = "";
        return createTime;
    }

    public String getCreate_user() {
        if(create_user == null)
            create_user = "";
        return create_user;
    }

    public String getDate() {
        if(date == null)
            date = "";
        return date;
    }

    public String getEndTime() {
        if(endTime == null)
            endTime = "";
        return endTime;
    }

    public int getFunction() {
        return function;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public String getMeetRoomName() {
        // There is no null check here, unlike the neighbouring getters. A booking parsed without
        // meetRoomName returns null, so callers need to guard before using the result.
        return meetRoomName;
    }

    public String getNotifyTime() {
        if(notifyTime == null)
            notifyTime = "";
        return notifyTime;
    }

    public String getRemark() {
        if(remark == null)
            remark = "";
        return remark;
    }

    public String getRoomId() {
        if(roomId == null)
            roomId = "";
        return roomId;
    }

    public String getToStaff() {
        if(toStaff == null)
            toStaff = "";
        return toStaff;
    }

    public int getType() {
        return type;
    }

    public String getUpdate_user() {
        if(update_user == null)
            update_user = "";
        return update_user;
    }

    /**
     * Binds the JSON key "_id" to this getter. A null id is turned into "" and stored.
     */
    @JSONField(name = "_id")
	public String get_id() {
        if(_id == null)
            _id = "";
		return _id;
	}

    public boolean isEnable() {
        return enable;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setMeetRoomName(String meetRoomName) {
        this.meetRoomName = meetRoomName;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToStaff(String toStaff) {
        this.toStaff = toStaff;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    /**
     * Must keep the same name as the getter's annotation so that a parsed "_id" lands in this
     * field.
     */
    @JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

}
