/*
 * Holder grouping a user id, a user name, a time kept as an unparsed string, and a list of
 * CustomFieldData entries. Its getters return the fields exactly as stored, so unlike the other
 * resource holders they can yield null.
 */
package com.telbetia.android.resource;

import com.telbetia.android.holly.uc.view.customField.CustomFieldData;

import java.util.List;

public class WorkSheetVisitDetailClass {

	
	private String callVisitUser;
	private String callVisitUserName;
	private String callVisitTime;
	private List<CustomFieldData> callVisitList;

	public String getCallVisitUser() {
		return callVisitUser;
	}

	public String getCallVisitUserName() {
		return callVisitUserName;
	}

	public String getCallVisitTime() {
		return callVisitTime;
	}

	/**
	 * The list itself is returned, so callers must handle null when nothing was set, and any
	 * changes they make reach this object.
	 */
	public List<CustomFieldData> getCallVisitList() {
		return callVisitList;
	}

	public void setCallVisitUser(String callVisitUser) {
		this.callVisitUser = callVisitUser;
	}

	public void setCallVisitUserName(String callVisitUserName) {
		this.callVisitUserName = callVisitUserName;
	}

	public void setCallVisitTime(String callVisitTime) {
		this.callVisitTime = callVisitTime;
	}

	public void setCallVisitList(List<CustomFieldData> callVisitList) {
		this.callVisitList = callVisitList;
	}

}
