/*
 * Holds one member or contact record that can be serialized and is filled and read through plain
 * getters and setters. Most String getters replace a null field with an empty string and store it
 * back, so after the first read the field itself is no longer null. getEnable uses "false"
 * instead, and getRolelist uses an empty list. Numeric and boolean fields start at 0 or false.
 * getExtendFieldsMap turns the extendFields JSON text into a map with fastjson, and getHeadline
 * joins displayname and title into one line of text.
 */
package com.telbetia.android.resource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础信息（图片上传 是Picture
 */

public class Member implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized Member
	 * objects fail to load. getSerialVersionUID at the end returns the same 1L as a literal, so
	 * the two must change together.
	 */
	private static final long serialVersionUID = 1L;
	private String account;
	// 成员账号
	private String createDate;
	// 成员列表创建时间
	private String departmentName;
	// 部门名称
	private String displayname;
	// 显示名称
	private String email;
	// 邮箱
	private String enable;
	// 是否启用
	private String exten;
	// 分机号
	private String extendFields;
	// 扩展字段
	private String header_char;
	// 该名称的第一个字转换为拼音后的大写字母
	private String last_update;
	private String mobile;
	// 手机号
	private String name;
	private String picture;
	// 头像地址
	private String pinyin;
	// 拼音
	private String signature;
	// 签名
	private String sort_char;
	// 拼音排序首字母，用于汉字排序
	private String path;
	// 个人命名空间
	private String state;
	private String time;

	// 联系人入出职时间
	private String title;
	// 职称
	private String userid;
	// 用户id
	private String callType;
	// 指定方式呼叫 1：正常 N：组呼
	private String localexten;
	// 本地号码（指定号码呼叫）
	private int level = 0;
	// 成员等级
	private int range = 0;
	// 需要接收范围
	private int fromPlace = 0;
	// 成员来源
	private String line_state;
	// 设备状态字段
	private String uniqueid;
	// 坐席号
	private int meetstate = 0;
	// 通话中状态
	private int trtcVideoState = 0;
	/**
	 * Stays null until getRolelist or setRolelist is called; getRolelist then creates and keeps an
	 * empty list.
	 */
	private ArrayList<String> rolelist;// 角色
	private String channel;
	private boolean select = false;
	private int IdentityType = 0;// 0成员 1拨号
	private String userNum;// 用户账号
	private String uversion;// 用户主观版本

	// 指定拉人加入群聊
	private int addOrRemove = 0;// 0 默认 1 选中 2 删除 3 创建
	private boolean isMeeting = false;// 会议搜索成员时 是否是主观成员

	/**
	 * Writes the default back into the field, so a getter call changes object state: a later
	 * serialization or JSON dump shows "" where the field was null. The same pattern holds for the
	 * other String getters.
	 */
	public String getAccount() {
		if (account == null) {
			account = "";
		}
		return account;
	}

	public int getAddOrRemove() {
		return addOrRemove;
	}

	public String getCallType() {
		if (callType == null) {
			callType = "";
		}
		return callType;
	}

	public String getChannel() {
		if (channel == null) {
			channel = "";
		}
		return channel;
	}

	public String getCreateDate() {
		if (createDate == null) {
			createDate = "";
		}
		return createDate;
	}

	public String getDepartmentName() {
		if (departmentName == null) {
			departmentName = "";
		}
		return departmentName;
	}

	public String getDisplayname() {
		if (displayname == null) {
			displayname = "";
		}
		return displayname;
	}

	public String getEmail() {
		if (email == null) {
			email = "";
		}
		return email;
	}

	/**
	 * Unlike the other String getters, an unset value defaults to the text "false", not to an
	 * empty string; calling the setter with null brings this default back on the next read.
	 */
	public String getEnable() {
		if (enable == null) {
			enable = "false";
		}
		return enable;
	}

	public String getExten() {
		if (exten == null) {
			exten = "";
		}
		return exten;
	}

	public String getExtendFields() {
		if (extendFields == null) {
			extendFields = "";
		}
		return extendFields;
	}

	/**
	 * Reads the field directly, so null and "" both yield a new empty HashMap without touching
	 * extendFields. Otherwise the text is parsed anew on every call, e.g. {"dept":"A1"} gives a
	 * map with key dept and value A1. Edits to the returned map are not written back to
	 * extendFields. Text that is not valid JSON makes fastjson throw instead of returning an empty
	 * map.
	 */
	public Map<String, String> getExtendFieldsMap() {
		if (TextUtils.isEmpty(extendFields)) {
			return new HashMap<>();
		}
		return JSON.parseObject(extendFields, new TypeReference<Map<String, String>>() {
		});
	}

	public int getFromPlace() {
		return fromPlace;
	}

	public String getHeader_char() {
		if (header_char == null) {
			header_char = "";
		}
		return header_char;
	}

	/**
	 * An empty or null displayname is normalized to "" and stored back; title is only tested, not
	 * changed. With displayname "Li" and title "Engineer" the result is "Li(Engineer)". With an
	 * empty or null title it is just "Li", and with both empty it is "" rather than "()".
	 */
	public String getHeadline() {
		if (TextUtils.isEmpty(displayname)) {
			displayname = "";
		}
		if (TextUtils.isEmpty(title)) {
			return displayname;
		} else {
			return displayname + "(" + title + ")";
		}

	}

	public int getIdentityType() {
		return IdentityType;
	}

	public String getLast_update() {
		if (last_update == null) {
			last_update = "";
		}
		return last_update;
	}

	public int getLevel() {
		return level;
	}

	public String getLine_state() {
		if (line_state == null) {
			line_state = "";
		}
		return line_state;
	}

	public String getLocalexten() {
		if (localexten == null) {
			localexten = "";
		}
		return localexten;
	}

	public int getMeetstate() {
		return meetstate;
	}

	public String getMobile() {
		if (mobile == null) {
			mobile = "";
		}
		return mobile;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public String getPath() {
		if (path == null) {
			path = "";
		}
		return path;
	}

	public String getPicture() {
		if (picture == null) {
			picture = "";
		}
		return picture;
	}

	public String getPinyin() {
		if (pinyin == null) {
			pinyin = "";
		}
		return pinyin;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing roles on the result
	 * changes this member.
	 */
	public ArrayList<String> getRolelist() {
		if (rolelist == null) {
			rolelist = new ArrayList<>();
		}
		return rolelist;
	}

	public String getSignature() {
		if (signature == null) {
			signature = "";
		}
		return signature;
	}

	public String getSort_char() {
		if (sort_char == null) {
			sort_char = "";
		}
		return sort_char;
	}

	public String getState() {
		if (state == null) {
			state = "";
		}
		return state;
	}

	public String getTime() {
		if (time == null) {
			time = "";
		}
		return time;
	}

	public String getTitle() {
		if (title == null) {
			title = "";
		}
		return title;
	}

	public int getTrtcVideoState() {
		return trtcVideoState;
	}

	public String getUniqueid() {
		if (uniqueid == null) {
			uniqueid = "";
		}
		return uniqueid;
	}

	public String getUserNum() {
		if (userNum == null) {
			userNum = "";
		}
		return userNum;
	}

	public String getUserid() {
		if (userid == null) {
			userid = "";
		}
		return userid;

	}

	public String getUversion() {
		if (uversion == null) {
			uversion = "";
		}
		return uversion;
	}

	public boolean isMeeting() {
		return isMeeting;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Setters store values as given, including null; the matching getter turns a null back into
	 * its default on the next read.
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	public void setAddOrRemove(int addOrRemove) {
		this.addOrRemove = addOrRemove;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setExten(String exten) {
		this.exten = exten;
	}

	public void setExtendFields(String extendFields) {
		this.extendFields = extendFields;
	}

	public void setFromPlace(int fromPlace) {
		this.fromPlace = fromPlace;
	}

	public void setHeader_char(String header_char) {
		this.header_char = header_char;
	}

	/**
	 * Writes the capitalized field IdentityType; the parameter name differs only in case, so no
	 * this qualifier is needed.
	 */
	public void setIdentityType(int identityType) {
		IdentityType = identityType;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLine_state(String line_state) {
		this.line_state = line_state;
	}

	public void setLocalexten(String localexten) {
		this.localexten = localexten;
	}

	public void setMeeting(boolean meeting) {
		isMeeting = meeting;
	}

	public void setMeetstate(int meetstate) {
		this.meetstate = meetstate;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setRange(int range) {
		this.range = range;
	}

	/**
	 * Keeps the caller's list by reference; passing null makes the next getRolelist install a
	 * fresh empty list.
	 */
	public void setRolelist(ArrayList<String> rolelist) {
		this.rolelist = rolelist;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSort_char(String sort_char) {
		this.sort_char = sort_char;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrtcVideoState(int trtcVideoState) {
		this.trtcVideoState = trtcVideoState;
	}

	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUversion(String uversion) {
		this.uversion = uversion;
	}

	/**
	 * Static and independent of any instance; returns a literal that must match serialVersionUID
	 * above.
	 */
	public static long getSerialVersionUID() {
		return 1L;
	}
}
