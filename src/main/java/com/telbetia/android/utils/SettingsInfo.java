/*
 * Holds nine plain properties, eight strings and a selected flag, each with one getter and one
 * setter and no checks or derived values.
 */
package com.telbetia.android.utils;

public class SettingsInfo {

	private String name;
	private String path;
	private String extra;

	private String type;

	private String url;

	/**
	 * Size is kept as text, so any numeric formatting or parsing is left to the callers.
	 */
	private String size;

	private String sessionId;

	private String content;

	/**
	 * Starts false, and the string fields above start null until set.
	 */
	private boolean selected;

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setType(String type) {
		this.type = type;
	}

}
