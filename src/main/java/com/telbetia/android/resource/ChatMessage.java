/*
 * Models one chat message and implements Serializable. The constructor sets a random UUID id, ""
 * for most String fields, platform "Android", isRead "0", and chattime as the current time
 * formatted yyyy-MM-dd HH:mm:ss in the default time zone. Fields it skips, such as title,
 * comments, toFindMembers and the file fields, stay null or 0 until set. Some getters substitute
 * defaults lazily, while plain ones like getMessage return null after a setter is given null.
 * creationDate is kept apart from chattime and is the value ChatMessageDataComparator sorts on.
 */
package com.telbetia.android.resource;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Suppresses the lint warning for creating SimpleDateFormat without an explicit Locale; the
 * constructor's formatter uses the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class ChatMessage implements Serializable {
	private String id, account, sessionid, type, chatfrom, messageto, message, messagetype, platform, chattime, isRead,
			displayname, picture, soundurl, imageurl, imagepath, prepare1, prepare2, prepare3, toFind, chatName,
			linkId, fileId, fileName, external, extendField1, ossId, title;
	/**
	 * Not derived from the toFind string; setting one leaves the other as it was.
	 */
	private List<Member> toFindMembers;
	private long fileSize;
	private List<String> comments, callTo;
	/**
	 * Plain ints with no constants defined in this class; both read 0 until set.
	 */
	private int isSend, messageFromType;
	private long creationDate;
	private boolean isshow, isRefresh;

	public ChatMessage() {
		// A fresh random UUID string, so ids from this constructor are effectively unique unless
		// setId overwrites one.
		id = UUID.randomUUID().toString();
		this.account = "";
		this.sessionid = "";
		this.type = "";
		this.chatfrom = "";
		this.messageto = "";
		this.message = "";
		this.messagetype = "";
		this.platform = "Android";
		// The formatter is local to this call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.chattime = df.format(System.currentTimeMillis());
		this.isRead = "0";
		this.displayname = "";
		this.picture = "";
		this.soundurl = "";
		this.imageurl = "";
		this.imagepath = "";
		this.prepare1 = "";
		this.prepare2 = "";
		this.prepare3 = "";

		this.toFind = "";
		this.chatName = "";
		this.linkId = "";
		// There is no setter for callTo, so callers add recipients to the list returned by
		// getCallTo.
		this.callTo = new ArrayList<String>();
	}

	public String getAccount() {
		return account;
	}

	public List<String> getCallTo() {
		return callTo;
	}

	public String getChatName() {
		return chatName;
	}

	public String getChatfrom() {
		return chatfrom;
	}

	public String getChattime() {
		return chattime;
	}

	public List<String> getComments() {
		if (comments == null)
			comments = new ArrayList<String>();
		return comments;
	}

	/**
	 * Not set by the constructor, so it is 0 until setCreationDate; chattime is never converted
	 * into it.
	 */
	public long getCreationDate() {
		return creationDate;
	}

	public String getDisplayname() {
		// A null or empty name yields the R.string.resignation_employee resource text. That text
		// is not stored, and this path needs CommonUtils.getContext() to be available.
		if (TextUtils.isEmpty(displayname)) {
			return CommonUtils.getContext().getResources().getString(R.string.resignation_employee);
		}
		return displayname;
	}

	public String getExtendField1() {
		if (extendField1 == null)
			extendField1 = "";
		return extendField1;
	}

	public String getExternal() {
		if (external == null)
			external = "";
		return external;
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

	public String getId() {
		return id;
	}

	public String getImagepath() {
		return imagepath;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getIsRead() {
		return isRead;
	}

	public int getIsSend() {
		return isSend;
	}

	public String getLinkId() {
		return linkId;
	}

	public String getMessage() {
		return message;
	}

	public int getMessageFromType() {
		return messageFromType;
	}

	public String getMessageto() {
		return messageto;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public String getOssId() {
		if (ossId == null)
			ossId = "";
		return ossId;
	}

	public String getPicture() {
		return picture;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPrepare1() {
		return prepare1;
	}

	public String getPrepare2() {
		return prepare2;
	}

	public String getPrepare3() {
		return prepare3;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getSoundurl() {
		return soundurl;
	}

	/**
	 * No null default: title is not set by the constructor, so this returns null until setTitle
	 * runs.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Normalizes and stores a bracketed string: null or "" becomes "[]", "a,b" becomes "[a,b]",
	 * and "[x]" is kept as is.
	 */
	public String getToFind() {
		if (TextUtils.isEmpty(toFind)) {
			toFind = "[]";
		} else {
			if (!toFind.startsWith("["))
				toFind = "[" + toFind + "]";
		}
		return toFind;
	}

	public List<Member> getToFindMembers() {
		if (toFindMembers == null)
			toFindMembers = new ArrayList<Member>();
		return toFindMembers;
	}

	public String getType() {
		return type;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	public void setChatfrom(String chatfrom) {
		this.chatfrom = chatfrom;
	}

	public void setChattime(String chattime) {
		this.chattime = chattime;
	}

	public void setComments(List<String> comments) {
		this.comments = comments;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public void setExtendField1(String extendField1) {
		this.extendField1 = extendField1;
	}

	public void setExternal(String external) {
		this.external = external;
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

	/**
	 * Replaces the constructor's random UUID; nothing here checks for duplicates.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageFromType(int messageFromType) {
		this.messageFromType = messageFromType;
	}

	public void setMessageto(String messageto) {
		this.messageto = messageto;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public void setOssId(String ossId) {
		this.ossId = ossId;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPrepare1(String prepare1) {
		this.prepare1 = prepare1;
	}

	public void setPrepare2(String prepare2) {
		this.prepare2 = prepare2;
	}

	public void setPrepare3(String prepare3) {
		this.prepare3 = prepare3;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setSoundurl(String soundurl) {
		this.soundurl = soundurl;
	}

	/**
	 * Converts null to "", so after any setTitle call getTitle returns a non-null value.
	 */
	public void setTitle(String title) {
		if (title != null)
			this.title = title;
		else
			this.title = "";
	}

	/**
	 * Stored raw; brackets are added only when getToFind is read.
	 */
	public void setToFind(String toFind) {
		this.toFind = toFind;
	}

	public void setToFindMembers(List<Member> toFindMembers) {
		this.toFindMembers = toFindMembers;
	}

	public void setType(String type) {
		this.type = type;
	}

}
