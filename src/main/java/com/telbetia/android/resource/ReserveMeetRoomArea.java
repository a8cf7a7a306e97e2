/*
 * Serializable bean for a meeting room area that holds a list of ReserveMeetRoom objects, with _id
 * pinned to the JSON key "_id". Its String getters and getRoomList store "" or an empty list in
 * place of null on first read, while lastupdate and enable are returned raw.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ReserveMeetRoomArea implements Serializable {
	// 区域名称
	private String areaName;
	// 创建用户
	private String create;
	//创建时间
	private String createTime;
	//更新时间
	private long lastupdate;
	// 区域说明
	private String remark;

	// 主键ID

	private String _id;

	// 账号ID

	private String accountId;
	/**
	 * Declared as ArrayList rather than List, so its getter and setter only accept and return that
	 * concrete type.
	 */
	private ArrayList<ReserveMeetRoom> roomList;
	//更新用户
	private String update_user;
	private boolean enable;


	public ReserveMeetRoomArea() {
	}


	public String getAccountId() {
		if(this.accountId == null){
			this.accountId = "";
		}
		return accountId;
	}

	public String getAreaName() {
		if(this.areaName == null){
			this.areaName = "";
		}
		return areaName;
	}

	public String getCreate() {
		if(this.create == null){
			this.create = "";
		}
		return create;
	}

	public String getCreateTime() {
		if(this.createTime == null){
			this.createTime ="";
		}
		return createTime;
	}

	/**
	 * lastupdate is a long returned raw, so it reads as 0 when unset. createTime here is a String,
	 * while ReserveMeetRoom keeps both times as longs, so code copying values between the two
	 * classes must convert.
	 */
	public long getLastupdate() {
		return lastupdate;
	}

	public String getRemark() {
		if(this.remark == null){
			this.remark = "";
		}
		return remark;
	}

	/**
	 * Creates and stores an empty list when null, so rooms added through the result stay on the
	 * area.
	 */
	public ArrayList<ReserveMeetRoom> getRoomList() {
		if(this.roomList == null){
			this.roomList = new ArrayList<>();
		}
		return roomList;
	}

	public String getUpdate_user() {
		if(this.update_user == null){
			this.update_user = "";
		}
		return update_user;
	}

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

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCreate(String create) {
		this.create = create;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}


	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRoomList(ArrayList<ReserveMeetRoom> roomList) {
		this.roomList = roomList;
	}

	public void setUpdate_user(String update_user) {
		this.update_user = update_user;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}
}
