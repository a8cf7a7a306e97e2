/*
 * Serializable holder of a user's account and login profile: account and company names, contact
 * details, validation flags, status and server domain. Unlike most beans in this package, each
 * getter returns its field unchanged, so fields without an initializer read as null until set.
 * Five fields start with a value: email and mobile as empty strings, isMobileValidate and
 * login2ndValidate as "0", and status as "free". A setter can still replace any of them with null.
 * All flags here are strings, not booleans.
 */
package com.telbetia.android.resource;

import java.io.Serializable;

public class EnterpressInfo implements Serializable{

	/**
	 * Fixed at 1, so stored serialized instances stay readable after fields are added or removed
	 * as long as this value is kept; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String accountId;
	private String accountName;
	private String companyName;
	/*判断是否是管理员*/
	private String isManager;
	private String create_date;
	private String displayName;	//用户全名
	/*email*/
	private String email = "";
	/*是否绑定邮箱*/
	private String emailIsCheck;
	/*工号*/
	private String empNo;
	private String enable;
	private String last_update;
	/*登录名称*/
	private String loginName;
	/*手机号*/
	private String mobile = "";
	/*是否绑定手机*/
	private String mobileIsCheck;
	/*是否启用手机验证*/
	private String isMobileValidate = "0";
	/*密码*/
	private String password;
	/*服务器域名*/
	private String serverDomain;
	/*用户状态*/
	private String status = "free";
	/*用户id*/
	private String userId;
	private String userNum;
	private String isResetPwd;
	/*是否启用二次验证*/
	private String login2ndValidate = "0";



	public String getAccountId() {
		return accountId;
	}
	public String getAccountName() {
		return accountName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getCreate_date() {
		return create_date;
	}
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * Returns "" rather than null for a new instance because of the field initializer, but returns
	 * null after setEmail(null), so callers cannot count on a non-null result.
	 */
	public String getEmail() {
		return email;
	}
	public String getEmailIsCheck() {
		return emailIsCheck;
	}
	public String getEmpNo() {
		return empNo;
	}

	public String getEnable() {
		return enable;
	}
	public String getIsManager() {
		return isManager;
	}
	public String getIsMobileValidate() {
		return isMobileValidate;
	}
	public String getIsResetPwd() {
		return isResetPwd;
	}
	public String getLast_update() {
		return last_update;
	}

	public String getLogin2ndValidate() {
		return login2ndValidate;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getMobileIsCheck() {
		return mobileIsCheck;
	}
	public String getPassword() {
		return password;
	}
	public String getServerDomain() {
		return serverDomain;
	}
	/**
	 * A new instance reports "free" here until setStatus is called; setStatus(null) makes this
	 * return null.
	 */
	public String getStatus() {
		return status;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserNum() {
		return userNum;
	}
	/**
	 * No other constructor is declared, so this behaves like the implicit one: a new instance
	 * holds the five initializer values and null everywhere else.
	 */
	public EnterpressInfo() {
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEmailIsCheck(String emailIsCheck) {
		this.emailIsCheck = emailIsCheck;
	}

	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}
	public void setIsManager(String isManager) {
		this.isManager = isManager;
	}
	public void setIsMobileValidate(String isMobileValidate) {
		this.isMobileValidate = isMobileValidate;
	}
	public void setIsResetPwd(String isResetPwd) {
		this.isResetPwd = isResetPwd;
	}
	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public void setLogin2ndValidate(String login2ndValidate) {
		this.login2ndValidate = login2ndValidate;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMobileIsCheck(String mobileIsCheck) {
		this.mobileIsCheck = mobileIsCheck;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	/**
	 * Static accessor for the serialization constant; it needs no instance and always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
