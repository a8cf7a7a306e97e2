/*
 * Serializable bean for a meeting room, with _id pinned to the JSON key "_id". Its String getters
 * and both list getters replace null with "" or an empty ArrayList and store it, so reads never
 * return null. The long times and the enable flag are returned raw.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReserveMeetRoom implements Serializable {

	private String roomName; //会议室名称

	private String create_user;//创建用户

	private String update_user;//更新用户

	/**
	 * createTime and lastupdate are longs with plain getters, so an unset value reads as 0.
	 */
	private long createTime;//创建时间

	private long lastupdate;//更新时间

	// 会议室说明

	private String remark;

	// 设施列表

	private List<String> equimentList;

	// 主键ID

	private String _id;

	// 账号ID

	private String accountId;

	// 区域ID

	private String areaId;

	private boolean enable;

	private List<MeetRoomBook> meetRoomBooks;

	public ReserveMeetRoom() {
	}

	public String getAccountId() {
		if(this.accountId == null){
			this.accountId = "";
		}
		return accountId;
	}

	public String getAreaId() {
		if(this.areaId ==null){
			this.areaId= "";
		}
		return areaId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreate_user() {
		if(this.create_user == null){
			this.create_user = "";
		}
		return create_user;
	}

	/**
	 * The new list is stored, so additions through the returned list persist; a null set later is
	 * replaced again on the next read.
	 */
	public List<String> getEquimentList() {
		if(this.equimentList == null){
			this.equimentList = new ArrayList<>();
		}
		return equimentList;
	}

	public long getLastupdate() {
		return lastupdate;
	}

	public List<MeetRoomBook> getMeetRoomBooks() {
		if(this.meetRoomBooks == null){
			this.meetRoomBooks = new ArrayList<>();
		}
		return meetRoomBooks;
	}

	public String getRemark() {
		if(this.remark == null){
			this.remark = "";
		}
		return remark;
	}

	public String getRoomName() {
		if(this.roomName == null){
			this.roomName = "";
		}
		return roomName;
	}

	public String getUpdate_user() {
		if(this.update_user == null){
			this.update_user = "";
		}
		return update_user;
	}

	/**
	 * Unlike Record.get_id, this returns "" rather than null when no id has been set, so
	 * comparisons on the id need no null check.
	 */
	@JSONField(name = "_id")
	public String get_id() {
		if(this._id == null){
			this._id = "";
		}
		return _id;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setEquimentList(List<String> equimentList) {
		this.equimentList = equimentList;
	}

	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	/**
	 * Stores the list as given without copying, so later changes to the caller's list show up
	 * here.
	 */
	public void setMeetRoomBooks(List<MeetRoomBook> meetRoomBooks) {
		this.meetRoomBooks = meetRoomBooks;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setUpdate_user(String update_user) {
		this.update_user = update_user;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}
}
