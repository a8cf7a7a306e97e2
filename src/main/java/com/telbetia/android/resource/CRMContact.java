/*
 * Holds one contact record as fields with a getter and setter for each. It is Serializable and
 * appears as an element of CRMClient.contactList. Each getter for an object field swaps a null for
 * "" or a new empty list or map and stores it, so the object changes on first read. Setters assign
 * the given reference unchanged. The id goes through annotated accessors mapped to the JSON key
 * "_id", while every other property takes its name from its accessor.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRMContact implements Serializable {

    private String _id;

    private String accountId;

    private String age;

    private String birthday;

    /**
     * Values are Object, unlike the String-to-String configMap in CRMClient and
     * CRMCommunicationPlan, so a reader must check or cast each value before using it.
     */
    private Map<String, Object> configMap;

    /**
     * The accessors are getCrateTimeLong and setCrateTimeLong, so the JSON property is
     * crateTimeLong, not createTimeLong. Nothing converts between this value and the string
     * createTime.
     */
    private long crateTimeLong;

    private String createTime;

    private String createUser;

    /**
     * One of four separate string lists, along with mobileData, mobileList and wholeMobileList. No
     * code copies between them or checks them against the single mobile string.
     */
    private List<String> emailData;

    private String familyRemark;

    private String houseAddress;

    private String job;

    private List<String> labelList;

    private String mobile;

    private List<String> mobileData;

    private List<String> mobileList;

    private String name;

    private String personalHobby;

    private String qq;

    private String remark;

    /**
     * Stored as a plain int with no check on the values allowed. Both sex and state read 0 until
     * set.
     */
    private int sex;

    private int state;

    /**
     * A string kept apart from the int state. Neither is derived from the other.
     */
    private String status;

    private String tagId;

    private String tagName;

    private String typeId;

    private String updateTime;

    private long updateTimeLong;

    private String updateUser;

    private String weixin;

    private List<String> wholeMobileList;

    private String workAddress;

    /**
     * The first read of a null field stores "", so get then set(null) then get gives "" each time.
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public String getAge() {
        if (age == null) {
            age = "";
        }
        return age;
    }

    public String getBirthday() {
        if (birthday == null) {
            birthday = "";
        }
        return birthday;
    }

    /**
     * Returns the live map. Puts through the result land in this contact's configMap.
     */
    public Map<String, Object> getConfigMap() {
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        return configMap;
    }

    /**
     * Returns 0 until setCrateTimeLong is called.
     */
    public long getCrateTimeLong() {
        return crateTimeLong;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    /**
     * Stores the new empty list before returning it, so addresses added through the result are
     * kept.
     */
    public List<String> getEmailData() {
        if (emailData == null) {
            emailData = new ArrayList<>();
        }
        return emailData;
    }

    public String getFamilyRemark() {
        if (familyRemark == null) {
            familyRemark = "";
        }
        return familyRemark;
    }

    public String getHouseAddress() {
        if (houseAddress == null) {
            houseAddress = "";
        }
        return houseAddress;
    }

    public String getJob() {
        if (job == null) {
            job = "";
        }
        return job;
    }

    public List<String> getLabelList() {
        if (labelList == null) {
            labelList = new ArrayList<>();
        }
        return labelList;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }

    public List<String> getMobileData() {
        if (mobileData == null) {
            mobileData = new ArrayList<>();
        }
        return mobileData;
    }

    public List<String> getMobileList() {
        if (mobileList == null) {
            mobileList = new ArrayList<>();
        }
        return mobileList;
    }

    /**
     * Returns "" for a contact whose name was never set or was set to null.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getPersonalHobby() {
        if (personalHobby == null) {
            personalHobby = "";
        }
        return personalHobby;
    }

    public String getQq() {
        if (qq == null) {
            qq = "";
        }
        return qq;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    /**
     * Returns the stored int as it is. No mapping to a label is done here.
     */
    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public String getTagId() {
        if (tagId == null) {
            tagId = "";
        }
        return tagId;
    }

    public String getTagName() {
        if (tagName == null) {
            tagName = "";
        }
        return tagName;
    }

    public String getTypeId() {
        if (typeId == null) {
            typeId = "";
        }
        return typeId;
    }

    public String getUpdateTime() {
        if (updateTime == null) {
            updateTime = "";
        }
        return updateTime;
    }

    public long getUpdateTimeLong() {
        return updateTimeLong;
    }

    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    public String getWeixin() {
        if (weixin == null) {
            weixin = "";
        }
        return weixin;
    }

    public List<String> getWholeMobileList() {
        if (wholeMobileList == null) {
            wholeMobileList = new ArrayList<>();
        }
        return wholeMobileList;
    }

    public String getWorkAddress() {
        if (workAddress == null) {
            workAddress = "";
        }
        return workAddress;
    }

    /**
     * Writes the id under "_id". An unset id comes out as "" and is stored as "" from then on.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }
    /**
     * Assigns the argument directly. A null is accepted and is turned back into "" by the next
     * getAccountId.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    /**
     * Sets the field behind the crateTimeLong property, and is the only writer of it.
     */
    public void setCrateTimeLong(long crateTimeLong) {
        this.crateTimeLong = crateTimeLong;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setEmailData(List<String> emailData) {
        this.emailData = emailData;
    }

    public void setFamilyRemark(String familyRemark) {
        this.familyRemark = familyRemark;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public void setJob(String job) {
        this.job = job;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes are visible through
     * getLabelList.
     */
    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileData(List<String> mobileData) {
        this.mobileData = mobileData;
    }

    public void setMobileList(List<String> mobileList) {
        this.mobileList = mobileList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalHobby(String personalHobby) {
        this.personalHobby = personalHobby;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Any int is accepted, including negative numbers.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimeLong(long updateTimeLong) {
        this.updateTimeLong = updateTimeLong;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * Keeps the given list itself. Passing null makes the next getWholeMobileList create a new
     * empty list.
     */
    public void setWholeMobileList(List<String> wholeMobileList) {
        this.wholeMobileList = wholeMobileList;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    /**
     * Fills the field from the JSON key "_id" during deserialization.
     */
    @JSONField(name = "_id")
    public void set_id(String id) {
        this._id = id;
    }
}
