/*
 * Plain data holder for a priced entry that fastjson maps to and from JSON, with the "_id" key
 * bound explicitly on both accessors. String getters never return null: a missing value is
 * replaced by an empty string that is stored back into the field, so later reads and serialization
 * see "" rather than null.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class WorkSheetServer {

	private String _id;

	private double price;
	private String name;
	/**
	 * minNum and number are plain ints that default to 0, and nothing here checks number against
	 * minNum.
	 */
	private int minNum;
	private int number;
	/**
	 * The boolean accessors use a get prefix, so bean-style mapping names these properties
	 * isSelect and hidePrice.
	 */
	private boolean isSelect;
	private boolean hidePrice;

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

	public double getPrice() {
		return this.price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getName() {
		if (this.name == null)
			this.name = "";
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMinNum() {
		return this.minNum;
	}

	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean getIsSelect() {
		return this.isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean getHidePrice() {
		return this.hidePrice;
	}

	public void setHidePrice(boolean hidePrice) {
		this.hidePrice = hidePrice;
	}
}
