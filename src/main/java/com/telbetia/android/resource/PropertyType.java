/*
 * Node type in a tree of property types: each instance holds its children in node_types, which
 * makes the structure recursive. Most String getters default a missing value and store it, as do
 * getIsRoot and getMembers. getIsParent only masks null, while _id, name and node_types are
 * returned raw, so callers still need null checks on those.
 */
package com.telbetia.android.resource;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyType implements Serializable {
	private String _id;//主键ID
	private String isRoot;//是否根节点，为空时视为 "true"
	private String isParent;//是否父节点
	private String name;//节点类型名称
	private String classTye;//节点类别
	private String accountId;//账号ID
	private String path;//路径
	private List<PropertyType> node_types;//子节点的类型
	private String createUser;//创建用户
	private String updateUser;//更新用户
	private String createTime;//创建时间
	private long updateTime;//更新时间
	private boolean enable;
	private List<String> members;

	public PropertyType() {

	}


	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "". The "true" is written back into the field,
	 * so the flag stays set after the first read.
	 */
	public String getIsRoot() {
		if(TextUtils.isEmpty(this.isRoot)){
			this.isRoot = "true";
		}
		return isRoot;
	}

	public void setIsRoot(String isRoot) {
		this.isRoot = isRoot;
	}

	public String getIsParent() {
		// Returns "" for null without writing it back, unlike getIsRoot, so the field itself stays
		// null.
		return this.isParent == null ? "" : isParent;
	}

	public void setIsParent(String isParent) {
		this.isParent = isParent;
	}

	public String getClassTye() {
		if(this.classTye == null){
			this.classTye = "";
		}
		return classTye;
	}

	public void setClassTye(String classTye) {
		this.classTye = classTye;
	}

	public String getAccountId() {
		if(this.accountId == null){
			this.accountId = "";
		}
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPath() {
		if(this.path == null){
			this.path = "";
		}
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCreateUser() {
		if(this.createUser == null){
			this.createUser = "";
		}
		return createUser;
	}



	public void setMembers(List<String> members) {
		this.members = members;
	}

	/**
	 * Creates and stores an empty list on first access, so items a caller adds to the returned
	 * list are kept on this object.
	 */
	public List<String> getMembers() {
		if(this.members == null){
			this.members = new ArrayList<String>();
		}
		return members;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getUpdateUser() {
		if(this.updateUser == null){
			this.updateUser = "";
		}
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public String getCreateTime() {
		if(this.createTime == null){
			this.createTime = "";
		}
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@JSONField(name = "_id")
	public String get_id() {
		return _id;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * No default here: this is null until setNode_types runs, and that setter is the only place
	 * that turns null into an empty list.
	 */
	public List<PropertyType> getNode_types() {
		return node_types;
	}

	public void setNode_types(List<PropertyType> node_types) {
		this.node_types = node_types == null? new ArrayList<PropertyType>():node_types;
	}
	
}
