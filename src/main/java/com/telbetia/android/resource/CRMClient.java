/*
 * Holds one client record as plain fields with a getter and setter for each, read and written by
 * fastjson through those accessors. No getter for an object field ever returns null: a missing
 * string comes back as "", and a missing list or map comes back as a new empty one. Most of these
 * getters also store that default in the field, so reading an unset field changes the object.
 * Setters store exactly what they are given, null included, and the next get swaps a null for the
 * default. No method links one field to another, so keeping paired fields in step is up to the
 * caller.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, and the CRMContact elements held in contactList are Serializable too, so a client
 * can be written out together with its contacts.
 */
public class CRMClient implements Serializable {

    /**
     * Named with a leading underscore so it matches the JSON key "_id", which the annotated get_id
     * and set_id map explicitly.
     */
    private String _id;

    private String accountId;

    private Map<String, String> addressData;

    private String addressDetail;

    private int addressType;

    /**
     * Declared as ArrayList rather than List, so setAssignee only accepts an ArrayList. The same
     * holds for attentionList. No code derives assigneeNames from this list or checks the two
     * against each other.
     */
    private ArrayList<String> assignee;

    private String assigneeNames;

    private ArrayList<String> attentionList;

    private String attentionListNames;

    private String billInfo;

    private int classType;

    private Map<String, String> configMap;

    /**
     * Only the outer map is defaulted by its getter, so an inner map read from it can still be
     * null.
     */
    private Map<String, Map<String, String>> configMapNew;

    private String contact;

    private List<CRMContact> contactList;

    private String createTime;

    /**
     * Kept beside the string createTime, but nothing converts one into the other. A caller that
     * sets only one of them leaves the two disagreeing. The same is true of updateTimeLong and
     * updateTime.
     */
    private long createTimeLong;

    private String createUser;

    private List<Integer> dataList;

    private long followPlanTime;

    private String followTarget;

    /**
     * A plain boolean reached through isSelect and setSelect, so by JavaBean rules the property is
     * named "select". It starts false.
     */
    private boolean isSelect;

    private String mobile;

    private List<String> mobileList;

    private int state;

    private String statusId;

    private String statusName;

    private String tagName;

    private int tipSwitch;

    private long tipTime;

    private int tipTimeLimit;

    private String typeId;

    private String typeName;

    private String updateTime;

    private long updateTimeLong;

    private String updateUser;

    private String wholeAddress;

    private List<String> wholeMobileList;

    /**
     * A null field is replaced by "" and that "" is written back, so later reads and serialization
     * see "" instead of null. For example, new CRMClient().getAccountId() returns "" and leaves
     * accountId set to "".
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    /**
     * Returns the live map, not a copy, so a caller that puts entries into it changes this client
     * directly.
     */
    public Map<String, String> getAddressData() {
        if (addressData == null) {
            addressData = new HashMap<>();
        }
        return addressData;
    }

    public String getAddressDetail() {
        if (addressDetail == null) {
            addressDetail = "";
        }
        return addressDetail;
    }

    public int getAddressType() {
        return addressType;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so a caller can add to the
     * result straight away and the additions stay on this object.
     */
    public ArrayList<String> getAssignee() {
        if (assignee == null) {
            assignee = new ArrayList<>();
        }
        return assignee;
    }

    /**
     * Unlike getAccountId, this returns "" without storing it, so the field stays null.
     * getAttentionListNames and getFollowTarget work the same way.
     */
    public String getAssigneeNames() {
        return assigneeNames == null ? "" : assigneeNames;
    }

    public ArrayList<String> getAttentionList() {
        if (attentionList == null) {
            attentionList = new ArrayList<>();
        }
        return attentionList;
    }

    public String getAttentionListNames() {
        return attentionListNames == null ? "" : attentionListNames;
    }

    public String getBillInfo() {
        if (billInfo == null) {
            billInfo = "";
        }
        return billInfo;
    }

    public int getClassType() {
        return classType;
    }

    public Map<String, String> getConfigMap() {
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        return configMap;
    }

    /**
     * After this call the outer map exists, but get("x").get(...) still fails with a
     * NullPointerException if no inner map was ever put under "x".
     */
    public Map<String, Map<String, String>> getConfigMapNew() {
        if (configMapNew == null) {
            configMapNew = new HashMap<>();
        }
        return configMapNew;
    }

    public String getContact() {
        if (contact == null) {
            contact = "";
        }
        return contact;
    }

    /**
     * Returns the stored list itself, so adding a CRMContact to the result adds it to this client.
     */
    public List<CRMContact> getContactList() {
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        return contactList;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    /**
     * Primitive fields need no null guard. They read 0 until set, so 0 here cannot be told apart
     * from a real value of 0.
     */
    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    public List<Integer> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public long getFollowPlanTime() {
        return followPlanTime;
    }

    public String getFollowTarget() {
        return followTarget == null ? "" : followTarget;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }

    public List<String> getMobileList() {
        if (mobileList == null) {
            mobileList = new ArrayList<>();
        }
        return mobileList;
    }

    public int getState() {
        return state;
    }

    public String getStatusId() {
        if (statusId == null) {
            statusId = "";
        }
        return statusId;
    }

    public String getStatusName() {
        if (statusName == null) {
            statusName = "";
        }
        return statusName;
    }

    public String getTagName() {
        if (tagName == null) {
            tagName = "";
        }
        return tagName;
    }

    public int getTipSwitch() {
        return tipSwitch;
    }

    public long getTipTime() {
        return tipTime;
    }

    public int getTipTimeLimit() {
        return tipTimeLimit;
    }

    public String getTypeId() {
        if (typeId == null) {
            typeId = "";
        }
        return typeId;
    }

    public String getTypeName() {
        if (typeName == null) {
            typeName = "";
        }
        return typeName;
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

    public String getWholeAddress() {
        if (wholeAddress == null) {
            wholeAddress = "";
        }
        return wholeAddress;
    }

    public List<String> getWholeMobileList() {
        if (wholeMobileList == null) {
            wholeMobileList = new ArrayList<>();
        }
        return wholeMobileList;
    }

    /**
     * The annotation makes fastjson write this value under the key "_id". Because the getter swaps
     * null for "", an unset id is written as "" rather than left out.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    /**
     * Returns the raw field, which is false unless setSelect(true) has been called.
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Setters store the argument as it is, without copying or checking for null. Passing null
     * clears the field, and the matching getter puts back "" or an empty collection on its next
     * call.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAddressData(Map<String, String> addressData) {
        this.addressData = addressData;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    /**
     * Stores the caller's ArrayList by reference, so later changes the caller makes to that list
     * show through getAssignee.
     */
    public void setAssignee(ArrayList<String> assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeNames(String assigneeNames) {
        this.assigneeNames = assigneeNames;
    }

    public void setAttentionList(ArrayList<String> attentionList) {
        this.attentionList = attentionList;
    }

    public void setAttentionListNames(String attentionListNames) {
        this.attentionListNames = attentionListNames;
    }

    public void setBillInfo(String billInfo) {
        this.billInfo = billInfo;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    public void setConfigMapNew(Map<String, Map<String, String>> configMapNew) {
        this.configMapNew = configMapNew;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * The list is kept by reference, so contacts the caller adds to it afterwards also appear in
     * getContactList.
     */
    public void setContactList(List<CRMContact> contactList) {
        this.contactList = contactList;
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

    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }

    public void setFollowPlanTime(long followPlanTime) {
        this.followPlanTime = followPlanTime;
    }

    public void setFollowTarget(String followTarget) {
        this.followTarget = followTarget;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileList(List<String> mobileList) {
        this.mobileList = mobileList;
    }

    /**
     * The only writer of isSelect. The parameter has the same name as the field, which is why it
     * is assigned through this.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTipSwitch(int tipSwitch) {
        this.tipSwitch = tipSwitch;
    }

    public void setTipTime(long tipTime) {
        this.tipTime = tipTime;
    }

    public void setTipTimeLimit(int tipTimeLimit) {
        this.tipTimeLimit = tipTimeLimit;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public void setWholeAddress(String wholeAddress) {
        this.wholeAddress = wholeAddress;
    }

    public void setWholeMobileList(List<String> wholeMobileList) {
        this.wholeMobileList = wholeMobileList;
    }

    /**
     * Lets the JSON key "_id" fill the field during deserialization. A null here is turned into ""
     * by the next get_id.
     */
    @JSONField(name = "_id")
    public void set_id(String id) {
        this._id = id;
    }
}
