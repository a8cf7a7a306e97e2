/*
 * Data holder for one SMS send record, exchanged as JSON through fastjson with "_id" bound by
 * annotation on both accessors. Unlike the sibling holders, its string getters substitute "" for
 * null only in the returned value and leave the field itself null, so the stored state keeps the
 * original null.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkSheetSmsRecord {

	private String _id;
	private String accountId;
	private String mobile;
	private String msg;
	private String linkId;
	/**
	 * sendTimes, success and createTime are primitives, so values absent from the JSON read as 0
	 * or false.
	 */
	private int sendTimes;
	private boolean success;
	private long createTime;

	@JSONField(name = "_id")
	public String get_id() {
		return this._id == null ? "" : this._id;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

	public String getAccountId() {
		return this.accountId == null ? "" : this.accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getMobile() {
		return this.mobile == null ? "" : this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMsg() {
		return this.msg == null ? "" : this.msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getLinkId() {
		return this.linkId == null ? "" : this.linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public int getSendTimes() {
		return this.sendTimes;
	}

	public void setSendTimes(int sendTimes) {
		this.sendTimes = sendTimes;
	}

	/**
	 * The is prefix here means bean-style mapping names this property success.
	 */
	public boolean isSuccess() {
		return this.success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
