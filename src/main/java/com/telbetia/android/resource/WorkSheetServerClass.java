/*
 * Data holder for one node of a tree: children holds nested nodes of the same type, and the root
 * and isParent flags are stored beside it, with no code here keeping them consistent with the
 * list. Getters never hand out null: a null string becomes a stored "", and a null list becomes a
 * stored empty ArrayList, so items a caller adds through a getter stay in the node.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class WorkSheetServerClass {

	private String _id;
	private String accountId;
	private String name;
	private String path;
	private String createUser;
	private String updateUser;
	/**
	 * createTime and updateTime are raw longs whose unit is not fixed by this class, and absent
	 * values read as 0.
	 */
	private long createTime;
	private long updateTime;
	private boolean root;
	/**
	 * Bean-style mapping reads getIsParent and getIsSelect as the properties isParent and
	 * isSelect, and getRoot as root.
	 */
	private boolean isParent;
	private boolean isSelect;
	private List<String> subClassList;
	private List<String> memberList;
	private List<WorkSheetServerClass> children;
	/**
	 * state is a plain int that defaults to 0, and no values are checked here.
	 */
	private int state;

	@JSONField(name = "_id")
	public String get_id() {
		if (this._id == null)
			this._id = "";
		return this._id;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

	public String getAccountId() {
		if (this.accountId == null)
			this.accountId = "";
		return this.accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getName() {
		if (this.name == null)
			this.name = "";
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		if (this.path == null)
			this.path = "";
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCreateUser() {
		if (this.createUser == null)
			this.createUser = "";
		return this.createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getUpdateUser() {
		if (this.updateUser == null)
			this.updateUser = "";
		return this.updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public boolean getRoot() {
		return this.root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean getIsParent() {
		return this.isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public boolean getIsSelect() {
		return this.isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<String> getSubClassList() {
		if (this.subClassList == null)
			this.subClassList = new ArrayList<String>();
		return this.subClassList;
	}

	/**
	 * The list passed in is stored as is, so later changes the caller makes to it show through
	 * here; null is accepted because the next get replaces it with an empty list.
	 */
	public void setSubClassList(List<String> subClassList) {
		this.subClassList = subClassList;
	}

	public List<String> getMemberList() {
		if (this.memberList == null)
			this.memberList = new ArrayList<String>();
		return this.memberList;
	}

	public void setMemberList(List<String> memberList) {
		this.memberList = memberList;
	}

	public List<WorkSheetServerClass> getChildren() {
		if (this.children == null)
			this.children = new ArrayList<WorkSheetServerClass>();
		return this.children;
	}

	public void setChildren(List<WorkSheetServerClass> children) {
		this.children = children;
	}

	public int getState() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
