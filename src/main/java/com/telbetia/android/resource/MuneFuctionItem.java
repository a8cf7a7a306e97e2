/*
 * Holds one menu entry for a module list: an ordering number, id, name, icon number, click flag,
 * URL and a position. String getters replace null with an empty string and store it back.
 */
package com.telbetia.android.resource;

/**
 * 项目管理列表数据
 *
 */
public class MuneFuctionItem {

	/**
	 * 排序数字
	 */
	private int type;
	/**
	 * 模块名称
	 */
	private String muneName;
	/**
	 * 项目id
	 */
	private String muneFuctionId;
	/**
	 * Arguments go in as type, id, name, icon, click, URL, so the id comes before the name.
	 * position is not set here and stays 0 until setPosition is called.
	 */
	public MuneFuctionItem(int type, String muneFuctionId, String muneName, int menuIcon, int click, String url) {
		this.type = type;
		this.muneFuctionId = muneFuctionId;
		this.muneName = muneName;
		this.menuIcon = menuIcon;
		this.click = click;
		this.url = url;
	}

	/**
	 * 模块显示图标
	 */
	private int menuIcon;
	/**
	 * 模块是否可点击
	 */
	private int click;
	/**
	 * 模块地址
	 */
	private String url;
	/**
	 * 位置
	 */
	private int position;

	/**
	 * click is an int, not a boolean; this class gives no meaning to its values.
	 */
	public int getClick() {
		return click;
	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public String getMuneFuctionId() {
		if (muneFuctionId == null) {
			muneFuctionId = "";
		}
		return muneFuctionId;
	}

	public String getMuneName() {
		if (muneName == null) {
			muneName = "";
		}
		return muneName;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		if (url == null) {
			url = "";
		}
		return url;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}

	public void setMuneFuctionId(String muneFuctionId) {
		this.muneFuctionId = muneFuctionId;
	}

	public void setMuneName(String muneName) {
		this.muneName = muneName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
