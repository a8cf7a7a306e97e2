/*
 * Bean for one recent chat entry. Most of its String fields start as "", and every String getter
 * returns "" for null without storing it, so a setter given null leaves null in the field while
 * reads stay non-null. unread is the exception: an empty or null value reads as "0". The header
 * member list is created lazily and kept, while the numeric and boolean fields have plain
 * accessors.
 */
package com.telbetia.android.resource;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecentChat implements Serializable {
	private String account = ""; //用户账号
	private String sessionid = "";
	private String type = "";
	private String displayname = "";
	private String picture = "";
	private String chatto = "";
	private String chatfrom = "";
	private String message = "";
	private String messagetype = "";
	private String chattime = "";
	private String unread = "";
	private String issend = "";
	private String unsend = "";
	/**
	 * sendName and typeTitle have no initializer, so they start as null, but their getters still
	 * return "".
	 */
	private String sendName;
	private String typeTitle;
	private String platform = "";
	/**
	 * sticktime, distrub and groupType are returned raw, so an unset value reads as 0.
	 */
	private long sticktime;
	private int distrub;
	private int groupType;
	/**
	 * Under JavaBean naming, isStick() and setStick() form a property called "stick", not
	 * "isStick". This matters for any mapper that works from accessor names.
	 */
	private boolean isStick;
	private List<Member> headerMembers;

	public RecentChat() {
	}

	public String getAccount() {
		return this.account == null ? "" : account;
	}

	public String getChatfrom() {
		return this.chatfrom == null ? "" : chatfrom;
	}

	public String getChattime() {
		return this.chattime == null ? "" : chattime;
	}

	public String getChatto() {
		return this.chatto == null ? "" : chatto;
	}

	public String getDisplayname() {
		return this.displayname == null ? "" : displayname;
	}

	public int getDistrub() {
		return distrub;
	}

	public int getGroupType() {
		return groupType;
	}

	/**
	 * Stores the new list, so members a caller adds are kept. After setHeaderMembers(null), the
	 * next read replaces the null with a fresh empty list.
	 */
	public List<Member> getHeaderMembers() {
		if(this.headerMembers == null){
			this.headerMembers = new ArrayList<Member>();
		}
		return headerMembers;
	}

	public String getIssend() {
		return this.issend == null ? "" : issend;
	}

	public String getMessage() {
		return this.message == null ? "" : message;
	}

	public String getMessagetype() {
		return this.messagetype == null ? "" : messagetype;
	}

	public String getPicture() {
		return this.picture == null ? "" : picture;
	}

	public String getPlatform() {
		return this.platform == null ? "" : platform;
	}

	public String getSendName() {
		return this.sendName == null ? "" : sendName;
	}

	public String getSessionid() {
		return this.sessionid == null ? "" : sessionid;
	}

	public long getSticktime() {
		return sticktime;
	}

	public String getType() {
		return this.type == null ? "" : type;
	}

	public String getTypeTitle() {
		return this.typeTitle == null ? "" : typeTitle;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", so either reads as "0". Any other text is
	 * returned unchanged, e.g. "3" stays "3".
	 */
	public String getUnread() {
		if(TextUtils.isEmpty(this.unread)){
			return "0";
		}
		return unread;
	}

	public String getUnsend() {
		return this.unsend == null ? "" : unsend;
	}

	public boolean isStick() {
		return isStick;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setChatfrom(String chatfrom) {
		this.chatfrom = chatfrom;
	}

	public void setChattime(String chattime) {
		this.chattime = chattime;
	}

	public void setChatto(String chatto) {
		this.chatto = chatto;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public void setDistrub(int distrub) {
		this.distrub = distrub;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setHeaderMembers(List<Member> headerMembers) {
		this.headerMembers = headerMembers;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setStick(boolean isStick) {
		this.isStick = isStick;
	}

	public void setSticktime(long sticktime) {
		this.sticktime = sticktime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	/**
	 * Stores any value, including "", which getUnread then reports as "0".
	 */
	public void setUnread(String unread) {
		this.unread = unread;

	}
	public void setUnsend(String unsend) {
		this.unsend = unsend;
	}
}
