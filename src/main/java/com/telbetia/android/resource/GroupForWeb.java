package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * No field has a default, so every getter returns null when the parsed JSON lacked that key.
 */
public class GroupForWeb {
	private String _id;
	private String admins;
	private String creator;
	private String members;
	private String name;

	/**
	 * @return the admins
	 */
	public String getAdmins() {
		return admins;
	}

	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @return the members
	 */
	public String getMembers() {
		return members;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the _id
	 */
	@JSONField(name = "_id")
	public String get_id() {
		// The @JSONField above fixes the fastjson key as "_id". The setter carries the same name,
		// so writing and reading use one key.
		return _id;
	}

	/**
	 * @param admins
	 *            the admins to set
	 */
	public void setAdmins(String admins) {
		this.admins = admins;
	}

	/**
	 * @param creator
	 *            the creator to set
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @param members
	 *            the members to set
	 */
	public void setMembers(String members) {
		this.members = members;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param _id
	 *            the _id to set
	 */
	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}



}
