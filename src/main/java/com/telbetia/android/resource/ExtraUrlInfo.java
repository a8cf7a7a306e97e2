/*
 * Describes one configurable link entry: a URL with name, key, parameter names for login and
 * password, image addresses for selected and unselected states, platform, level and relation
 * codes, and two boolean flags. Every string getter turns a null field into an empty string and
 * keeps it, so reads are never null; numeric and boolean fields fall back to their initial values.
 * The _id property is bound to the JSON key "_id" through the annotations on its getter and
 * setter.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class ExtraUrlInfo {
    private String _id;
    private String fieldDes;
    private String fieldName;
    private boolean isMd5;
    private boolean isPwd;
    private String key;
    private String loginParam;
    /**
     * Starts at -1 rather than Java's default 0, so an instance whose level was never set can be
     * told apart from one explicitly set to 0.
     */
    private int level = -1;
    private String name;
    private String pwdParam;
    private int relation;
    private String url;
    private String updateTime;
    private String selectedImg;  // 选择图标地址
    private String unSelectedImg; //非选择图标地址
    private String platform;


    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public String getFieldDes() {
        if (fieldDes == null) {
            fieldDes = "";
        }
        return fieldDes;
    }

    public String getFieldName() {
        if (fieldName == null) {
            fieldName = "";
        }
        return fieldName;
    }

    /**
     * The isPwd flag is read through getIsPwd and written through setIsPwd, while isMd5 is read
     * through isMd5 and written through setIsMd5; any code that maps properties by accessor name
     * sees these two flags named in different forms.
     */
    public boolean getIsPwd() {
        return isPwd;
    }

    public String getKey() {
        if (key == null) {
            key = "";

        }
        return key;
    }

    public int getLevel() {
        return level;
    }

    public String getLoginParam() {
        if (loginParam == null) {
            loginParam = "";
        }
        return loginParam;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getPlatform() {
        if (platform == null) platform = "";
        return platform;
    }

    public String getPwdParam() {
        if (pwdParam == null) {
            pwdParam = "";
        }
        return pwdParam;
    }

    /**
     * Unlike level, relation has no initializer, so an unset value reads 0.
     */
    public int getRelation() {
        return relation;
    }

    public String getSelectedImg() {
        if (selectedImg == null) selectedImg = "";
        return selectedImg;
    }

    public String getUnSelectedImg() {
        if (unSelectedImg == null) unSelectedImg = "";
        return unSelectedImg;
    }

    public String getUpdateTime() {
        if (updateTime == null) {
            updateTime = "";
        }
        return updateTime;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    /**
     * Returns the stored flag as is; an instance never given a value reads false.
     */
    public boolean isMd5() {
        return isMd5;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setFieldDes(String fieldDes) {
        this.fieldDes = fieldDes;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setIsMd5(boolean isMd5) {
        this.isMd5 = isMd5;
    }

    public void setIsPwd(boolean isPwd) {
        this.isPwd = isPwd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoginParam(String loginParam) {
        this.loginParam = loginParam;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPwdParam(String pwdParam) {
        this.pwdParam = pwdParam;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }

    public void setUnSelectedImg(String unSelectedImg) {
        this.unSelectedImg = unSelectedImg;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
