package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, headerMembers included, so writing a group
 * that holds header members fails unless Member is serializable too.
 */
public class Group implements Serializable {
	/**
	 * Held at 1L so streams written before a field change still read back. Fields missing from
	 * such a stream come back null, not "", because field initialisers do not run during
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as "", so their getters return non-null until a setter is given null.
	 * groupId and headerMembers have no initialiser and start null.
	 */
	private String account = "";

	private String admin = "";

	private String admin_count = "";

	private String create_date = "";

	private String creator = "";

	// 群组ID
	private String groupId;

	private List<Member> headerMembers;

	private String header_char = "";

	private String last_update = "";

	private String member = "";

	private String member_count = "";

	private String notify_message = "";

	//头像
	private String picture = "";

	// 拼音
	private String pinyin = "";

	// 总大小
	private String size = "";

	private String sort_char = "";
	// 发言状态
	private int speakState;

	// 会话名称
	private String title = "";

	// 群组类型
	private int type = 0;

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @return the admin
	 */
	public String getAdmin() {
		return admin;
	}

	/**
	 * @return the admin_count
	 */
	public String getAdmin_count() {
		return admin_count;
	}

	/**
	 * @return the create_date
	 */
	public String getCreate_date() {
		return create_date;
	}

	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * 头部的几个成员对象
	 * @return
	 */
	public List<Member> getHeaderMembers() {
		// Creates and stores an empty list on first call, so this never returns null. The list
		// returned is the one the group holds, so adding to it changes the group.
		if(headerMembers == null){
			headerMembers = new ArrayList<>();
		}
		return headerMembers;
	}

	/**
	 * @return the header_char
	 */
	public String getHeader_char() {
		return header_char;
	}

	/**
	 * @return the last_update
	 */
	public String getLast_update() {
		return last_update;
	}

	/**
	 * @return the member
	 */
	public String getMember() {
		return member;
	}

	/**
	 * @return the member_count
	 */
	public String getMember_count() {
		return member_count;
	}

	/**
	 * @return the notify_message
	 */
	public String getNotify_message() {
		return notify_message;
	}

	/**
	 * @return the picture
	 */
	public String getPicture() {
		return picture;
	}

	/**
	 * @return the pinyin
	 */
	public String getPinyin() {
		return pinyin;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @return the sort_char
	 */
	public String getSort_char() {
		return sort_char;
	}

	public int getSpeakState() {
		return speakState;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @param admin
	 *            the admin to set
	 */
	public void setAdmin(String admin) {
		this.admin = admin;
	}

	/**
	 * @param admin_count
	 *            the admin_count to set
	 */
	public void setAdmin_count(String admin_count) {
		this.admin_count = admin_count;
	}

	/**
	 * @param create_date
	 *            the create_date to set
	 */
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	/**
	 * @param creator
	 *            the creator to set
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Stores the caller's list as given. Null is accepted, and the next getHeaderMembers call
	 * replaces it with a new empty list.
	 */
	public void setHeaderMembers(List<Member> headerMembers) {
		this.headerMembers = headerMembers;
	}

	/**
	 * @param header_char
	 *            the header_char to set
	 */
	public void setHeader_char(String header_char) {
		this.header_char = header_char;
	}

	/**
	 * @param last_update
	 *            the last_update to set
	 */
	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	/**
	 * @param member
	 *            the member to set
	 */
	public void setMember(String member) {
		this.member = member;
	}

	/**
	 * @param member_count
	 *            the member_count to set
	 */
	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}

	/**
	 * @param notify_message
	 *            the notify_message to set
	 */
	public void setNotify_message(String notify_message) {
		this.notify_message = notify_message;
	}

	/**
	 * @param picture
	 *            the picture to set
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * @param pinyin
	 *            the pinyin to set
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @param sort_char
	 *            the sort_char to set
	 */
	public void setSort_char(String sort_char) {
		this.sort_char = sort_char;
	}

	public void setSpeakState(int speakState) {
		this.speakState = speakState;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Static, so it only reports the class constant and says nothing about any particular
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
