/*
 * Holds a company record that fastjson reads or writes. Each String getter turns a null field into
 * "", stores it and returns it, so callers never get null. The long and int fields start at 0. A
 * setter given null puts the field back to null until the next getter call.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 公司信息资源类
 */
public class CompanyInfo {
	/**
	 * Only _id has an explicit JSON name, set on get_id and set_id, so its key stays _id for both
	 * reading and writing.
	 */
	private String _id;
	private String accountID;
	private String billName;
	private String city;
	private String companyName;
	private String description;
	/**
	 * This field is primitive, so a JSON key missing from the input leaves it at 0 rather than
	 * null, and its getter needs no fallback.
	 */
	private long lastUpdateTime;
	private String lastUpdater;
	private String name;
	private String placeDesc;
	private String province;
	private int type;

	public String getAccountID() {
		// Because the fallback is written back, a serializer that reads through this getter emits
		// "" for a field that was never set.
		if (accountID == null) {
			accountID = "";
		}
		return accountID;
	}

	public String getBillName() {
		if (billName == null) {
			billName = "";
		}
		return billName;
	}

	public String getCity() {
		if (city == null) {
			city = "";
		}
		return city;
	}

	public String getCompanyName() {
		if (companyName == null) {
			companyName = "";
		}
		return companyName;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getLastUpdater() {
		if (lastUpdater == null) {
			lastUpdater = "";
		}
		return lastUpdater;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public String getPlaceDesc() {
		if (placeDesc == null) {
			placeDesc = "";
		}
		return placeDesc;
	}

	public String getProvince() {
		if (province == null) {
			province = "";
		}
		return province;
	}

	public int getType() {
		return type;
	}

	@JSONField(name = "_id")
	public String get_id() {
		if (_id == null) {
			_id = "";
		}
		return _id;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setLastUpdater(String lastUpdater) {
		this.lastUpdater = lastUpdater;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlaceDesc(String placeDesc) {
		this.placeDesc = placeDesc;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setType(int type) {
		this.type = type;
	}

	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

}
