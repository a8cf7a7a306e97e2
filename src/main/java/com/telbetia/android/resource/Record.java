/*
 * Plain bean whose getters return fields as stored, so unset values read as null or 0.
 * productBillId is the only field whose getter defaults null to "" and writes that back.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class Record {
	private String accountId;//账号ID
	private String content;//内容
	private String createUser;//创建用户
	private String createTime;//创建时间
	private String _id;//主键ID
	private String productId;//产品ID
	private String productBillId;// 产品对账ID
	/**
	 * type and classType are ints with no allowed values checked here; both read as 0 until set.
	 */
	private int type;
	private int classType;
	/**
	 * Held as a String, so callers must parse it before comparing it or doing arithmetic with it.
	 */
	private String createTimeLong;//时间戳
	/**
	 * Because this is an int field, a record that was never set reads as 0, the unconfirmed state.
	 */
	private int confirmState; //是否确认 0未确认，1确认


	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getConfirmState() {
		return confirmState;
	}

	public void setConfirmState(int confirmState) {
		this.confirmState = confirmState;
	}

	public int getType() { return type; }

	public void setType(int type) { this.type = type; }

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCreateTimeLong() { return createTimeLong; }

	public void setCreateTimeLong(String createTimeLong) { this.createTimeLong = createTimeLong; }

	public String getProductBillId() {
		if(productBillId == null){
			productBillId = "";
		}
		return productBillId;
	}

	public void setProductBillId(String productBillId) {
		this.productBillId = productBillId;
	}

	/**
	 * The annotation pins the JSON key to "_id". Unlike getProductBillId, this getter returns null
	 * when no id has been set.
	 */
	@JSONField(name = "_id")
	public String get_id() {
		return _id;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}
}
