/*
 * Display item with a type code, name and description text, a description color and a switch type.
 * The three-argument constructor leaves descTextColor at 0, switchType stays 0 after either
 * constructor until setSwitchType is called, and nameString has no setter, so it is fixed at
 * construction.
 */
package com.telbetia.android.resource;

public class FuncItem {
	private int type;
	private String nameString;
	private String descString;
	private int switchType;
	
	private int descTextColor;
	
	public FuncItem(int type, String nameString, String descString) {
		this.type = type;
		this.nameString = nameString;
		this.descString = descString;
		
	}
	
	/**
	 * Here the color comes second, before the two strings.
	 */
	public FuncItem(int type,int descTextColor, String nameString,
			String descString) {
		this.type = type;
		this.descTextColor = descTextColor;
		this.nameString = nameString;
		this.descString = descString;
		
	}

	public String getDescString() {
		return descString;
	}

	public int getDescTextColor() {
		return descTextColor;
	}

	public String getNameString() {
		return nameString;
	}

	public int getSwitchType() {
		return switchType;
	}

	public int getType() {
		return type;
	}

	public void setDescString(String descString) {
		this.descString = descString;
	}

	public void setDescTextColor(int descTextColor) {
		this.descTextColor = descTextColor;
	}

	public void setSwitchType(int switchType) {
		this.switchType = switchType;
	}

	public void setType(int type) {
		this.type = type;
	}

}
