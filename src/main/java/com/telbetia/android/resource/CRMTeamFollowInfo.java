/*
 * Holds one follow-up record for bean-style access, with fastjson mapping the id property to the
 * _id key. Each String getter except PinLunObj's getPinLunState turns a null field into "". Each
 * list or object getter turns null into a new empty instance. The getter stores what it creates,
 * so later calls return the same instance and additions to a returned list stay in the record. A
 * null passed to a setter lasts only until the next get, and the long fields simply read 0 until
 * set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CRMTeamFollowInfo {
	/**
	 * createTime here is a String while createTimeLong below is a separate long; neither is
	 * derived from the other, so setting one leaves the other unchanged.
	 */
	private String accountId, address, content, createTime, createUser, fileId, fileName, followType, followWay,
			remark, signGroup, signId, signUser, statusName, tagId, tagName, taskId, type, typeId;
	private String _id;
	/**
	 * pinlun_list holds PinLunObj entries while plData below holds CRMTeamFollowComment entries;
	 * nothing here copies between them, so each is filled on its own.
	 */
	private List<PinLunObj> pinlun_list;
	private Member member;
	private List<String> tagsList, assignee;
	/**
	 * Filled independently of assignee; nothing here keeps the two lists the same length or in the
	 * same order.
	 */
	private List<Member> assigneeMember;
	private AttendanceLocation location;
	private List<String> fjList;
	/**
	 * Like fileSize below, these are primitive longs that read 0 until set, so an unset value
	 * cannot be told apart from an explicit 0.
	 */
	private long signDate, createTimeLong;
	private long fileSize;
	private List<CRMTeamFollowComment> plData;

	/**
	 * A non-static inner class, so creating a PinLunObj needs an enclosing CRMTeamFollowInfo
	 * instance.
	 */
	public class PinLunObj {
		private String pingLun, pinLunState, address, creator;
		private long creationTime;

		public String getAddress() {
			if (address == null)
				address = "";
			return address;
		}

		public long getCreationTime() {
			return creationTime;
		}

		public String getCreator() {
			if (creator == null)
				creator = "";
			return creator;
		}

		/**
		 * The only String getter in this file with no null check, so it can return null.
		 */
		public String getPinLunState() {
			return pinLunState;
		}

		public String getPingLun() {
			if (pingLun == null)
				pingLun = "";
			return pingLun;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setCreationTime(long creationTime) {
			this.creationTime = creationTime;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public void setPinLunState(String pinLunState) {
			this.pinLunState = pinLunState;
		}

		public void setPingLun(String pingLun) {
			this.pingLun = pingLun;
		}
	}

	public String getAccountId() {
		if (accountId == null)
			accountId = "";
		return accountId;
	}

	public String getAddress() {
		if (address == null)
			address = "";
		return address;
	}

	public List<String> getAssignee() {
		if (assignee == null)
			assignee = new ArrayList<String>();
		return assignee;
	}

	public List<Member> getAssigneeMember() {
		if (assigneeMember == null)
			assigneeMember = new ArrayList<Member>();
		return assigneeMember;
	}

	public String getContent() {
		if (content == null)
			content = "";
		return content;
	}

	public String getCreateTime() {
		if (createTime == null)
			createTime = "";
		return createTime;
	}

	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public String getCreateUser() {
		if (createUser == null)
			createUser = "";
		return createUser;
	}

	public String getFileId() {
		if (fileId == null)
			fileId = "";
		return fileId;
	}

	public String getFileName() {
		if (fileName == null)
			fileName = "";
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public List<String> getFjList() {
		if (fjList == null)
			fjList = new ArrayList<String>();
		return fjList;
	}

	public String getFollowType() {
		if (followType == null)
			followType = "";
		return followType;
	}

	public String getFollowWay() {
		if (followWay == null)
			followWay = "";
		return followWay;
	}

	/**
	 * With no location set, a new AttendanceLocation from its no-arg constructor is stored and
	 * returned, so callers get an object rather than null; its contents are whatever that
	 * constructor leaves.
	 */
	public AttendanceLocation getLocation() {
		if (location == null)
			location = new AttendanceLocation();
		return location;
	}

	/**
	 * Same lazy pattern as getLocation: an absent member becomes a stored new Member, so repeated
	 * calls return one instance.
	 */
	public Member getMember() {
		if (member == null)
			member = new Member();
		return member;
	}

	public List<PinLunObj> getPinlun_list() {
		if (pinlun_list == null)
			pinlun_list = new ArrayList<PinLunObj>();
		return pinlun_list;
	}

	public List<CRMTeamFollowComment> getPlData() {
		if (plData == null)
			plData = new ArrayList<CRMTeamFollowComment>();
		return plData;
	}

	public String getRemark() {
		if (remark == null)
			remark = "";
		return remark;
	}

	public long getSignDate() {
		return signDate;
	}

	public String getSignGroup() {
		if (signGroup == null)
			signGroup = "";
		return signGroup;
	}

	public String getSignId() {
		if (signId == null)
			signId = "";
		return signId;
	}

	public String getSignUser() {
		if (signUser == null)
			signUser = "";
		return signUser;
	}

	public String getStatusName() {
		if (statusName == null)
			statusName = "";
		return statusName;
	}

	public String getTagId() {
		if (tagId == null)
			tagId = "";
		return tagId;
	}

	public String getTagName() {
		if (tagName == null)
			tagName = "";
		return tagName;
	}

	public List<String> getTagsList() {
		if (tagsList == null)
			tagsList = new ArrayList<String>();
		return tagsList;
	}

	public String getTaskId() {
		if (taskId == null)
			taskId = "";
		return taskId;
	}

	public String getType() {
		if (type == null)
			type = "";
		return type;
	}

	public String getTypeId() {
		if (typeId == null)
			typeId = "";
		return typeId;
	}

	/**
	 * Serialized under the key _id; because this getter assigns "" before returning, an unset id
	 * is written as an empty string.
	 */
	@JSONField(name = "_id")
	public String get_id() {
		if (_id == null)
			_id = "";
		return _id;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Stores the caller's list reference as is, so later changes the caller makes show through
	 * getAssignee; passing null only resets it to lazy creation.
	 */
	public void setAssignee(List<String> assignee) {
		this.assignee = assignee;
	}

	public void setAssigneeMember(List<Member> assigneeMember) {
		this.assigneeMember = assigneeMember;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFjList(List<String> fjList) {
		this.fjList = fjList;
	}

	public void setFollowType(String followType) {
		this.followType = followType;
	}

	public void setFollowWay(String followWay) {
		this.followWay = followWay;
	}

	public void setLocation(AttendanceLocation location) {
		this.location = location;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	/**
	 * Replaces the whole list; entries must be PinLunObj instances, which need an enclosing
	 * CRMTeamFollowInfo to be created.
	 */
	public void setPinlun_list(List<PinLunObj> pinlun_list) {
		this.pinlun_list = pinlun_list;
	}

	public void setPlData(List<CRMTeamFollowComment> plData) {
		this.plData = plData;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSignDate(long signDate) {
		this.signDate = signDate;
	}

	public void setSignGroup(String signGroup) {
		this.signGroup = signGroup;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public void setSignUser(String signUser) {
		this.signUser = signUser;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTagsList(List<String> tagsList) {
		this.tagsList = tagsList;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * The matching annotation on the setter lets fastjson fill this field from an incoming _id key
	 * while parsing.
	 */
	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

}
