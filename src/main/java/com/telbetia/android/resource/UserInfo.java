package com.telbetia.android.resource;

import java.util.ArrayList;

/**
 * 当前登录用户，保存在 "userinfo" 配置中（UCApplication.saveUserInfo / getUserInfo）
 */
public class UserInfo {
    private String username;
    private String password;
    private String displayname;
    private String email;
    private String exten;
    private String extentype;
    private String id;
    private String localexten;
    private String mepSessionID;
    private String mobile;
    private String account;
    private String picture;
    private String title;
    private String conference;
    private String isManager;
    private String status;
    private String showHelp;
    private String signature;
    private String loginName;
    private boolean isadmin;
    private ArrayList<String> rolelist = new ArrayList<>();
    private boolean emailIsCheck;
    private boolean mobileIsCheck;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    public String getExtentype() {
        return extentype;
    }

    public void setExtentype(String extentype) {
        this.extentype = extentype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalexten() {
        return localexten;
    }

    public void setLocalexten(String localexten) {
        this.localexten = localexten;
    }

    public String getMepSessionID() {
        return mepSessionID;
    }

    public void setMepSessionID(String mepSessionID) {
        this.mepSessionID = mepSessionID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConference() {
        return conference;
    }

    public void setConference(String conference) {
        this.conference = conference;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowHelp() {
        return showHelp;
    }

    public void setShowHelp(String showHelp) {
        this.showHelp = showHelp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public boolean isadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public ArrayList<String> getRolelist() {
        return rolelist;
    }

    public void setRolelist(ArrayList<String> rolelist) {
        this.rolelist = rolelist;
    }

    public boolean isEmailIsCheck() {
        return emailIsCheck;
    }

    public void setEmailIsCheck(boolean emailIsCheck) {
        this.emailIsCheck = emailIsCheck;
    }

    public boolean isMobileIsCheck() {
        return mobileIsCheck;
    }

    public void setMobileIsCheck(boolean mobileIsCheck) {
        this.mobileIsCheck = mobileIsCheck;
    }
}
