/*
 * Minimal id-and-name pair mapped by fastjson, where "_id" is bound explicitly and both getters
 * return "" for null without changing the field.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkSheetTemplateClass {

	private String _id;
	private String name;

	@JSONField(name = "_id")
	public String get_id() {
		return this._id == null ? "" : this._id;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return this.name == null ? "" : this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
