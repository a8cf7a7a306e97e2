/*
 * Pairs a title with a description. Either constructor can leave both null, and the getters then
 * return "" and keep it.
 */
package com.telbetia.android.resource;

/**
 * 公司条目信息分级Title类
 */
public class CompanyItemInfo {
	private String desc;
	private String title;

	public CompanyItemInfo() {

	}

	public String getDesc() {
		if (desc == null) {
			desc = "";
		}
		return desc;
	}

	public String getTitle() {
		if (title == null) {
			title = "";
		}
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CompanyItemInfo(String title, String desc) {
		this.title = title;
		this.desc = desc;
	}

}
