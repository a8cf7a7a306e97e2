/*
 * Data holder for a part record whose "_id" property is bound to that JSON key by fastjson
 * annotations on get_id and set_id. String getters replace null with "" and store it, so the empty
 * string stays in the object after the first read. Numeric fields use double for num, partCost and
 * price, long for the two times and int for state. These fields and the two booleans read 0 or
 * false when never set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class SparePart {
    public String getAccountId() {
        if(accountId==null){
          accountId="";
        }
        return accountId;
    }

    public String getClassId() {
        if(classId==null){
          classId="";
        }
        return classId;
    }

    public String getClassName() {
        if(className==null){
          className="";
        }
        return className;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        if(createUser==null){
          createUser="";
        }
        return createUser;
    }

    /**
     * Uses a get prefix although the field is boolean, while enable below is read through
     * isEnable. It reads false unless setHidePrice(true) was called.
     */
    public boolean getHidePrice() {
        return hidePrice;
    }

    /**
     * Stored as a double, so a fractional quantity such as 1.5 is kept exactly as set.
     */
    public double getNum() {
        return num;
    }

    public String getOldClassId() {
        if(oldClassId==null){
          oldClassId="";
        }
        return oldClassId;
    }

    /**
     * Held apart from price, and nothing here derives one from the other. Both read 0.0 until
     * their setters run.
     */
    public double getPartCost() {
        return partCost;
    }

    public String getPartModel() {
        if(partModel==null){
          partModel="";
        }
        return partModel;
    }

    public String getPartName() {
        if(partName==null){
          partName="";
        }
        return partName;
    }

    public String getPartSpec() {
        if(partSpec==null){
          partSpec="";
        }
        return partSpec;
    }

    public String getPath() {
        if(path==null){
          path="";
        }
        return path;
    }

    public double getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public String getUnitId() {
        if(unitId==null){
          unitId="";
        }
        return unitId;
    }

    public String getUnitName() {
        if(unitName==null){
          unitName="";
        }
        return unitName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        if(updateUser==null){
          updateUser="";
        }
        return updateUser;
    }

    /**
     * Binds this getter to the JSON key "_id". The matching setter carries the same annotation, so
     * reading and writing use one key.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if(_id==null){
          _id="";
        }
        return _id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public void setOldClassId(String oldClassId) {
        this.oldClassId = oldClassId;
    }

    public void setPartCost(double partCost) {
        this.partCost = partCost;
    }

    public void setPartModel(String partModel) {
        this.partModel = partModel;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartSpec(String partSpec) {
        this.partSpec = partSpec;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * String fields start null and stay null until a setter or the matching getter runs. Setters
     * accept null, which the next get turns back into "". For example, setPartName(null) followed
     * by getPartName() returns "" and leaves the field as "".
     */
    private String accountId;

    private String classId;

    private String className;

    private long createTime;

    private String createUser;

    private boolean enable;

    private boolean hidePrice;

    private double num;

    private String oldClassId;

    private double partCost;

    private String partModel;

    private String partName;

    private String partSpec;

    private String path;

    private double price;

    private int state;

    private String unitId;

    private String unitName;

    private long updateTime;

    private String updateUser;

    private String _id;

}
