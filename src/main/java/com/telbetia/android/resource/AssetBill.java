/*
 * Holds one asset change bill as a fastjson-mapped bean. It records the asset it refers to, the
 * old and new responsible person (as both an id and a Member), the applicant and the confirmation
 * state. Every field starts with a non-null default, yet the String getters still turn a null into
 * "" and store it, because the setters accept null. The two Member getters return the field as
 * stored, so they give null until set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class AssetBill {
    private String _id = "";
    private String accountId = "";
    private String productId = "";
    /**
     * state and status are separate ints with their own getters and setters. The class gives them
     * no link and no check on the values they may hold.
     */
    private int state = 0;            /*变更类型*/
    /**
     * Starts at 1 here, whereas an Asset that never set classType reads 0.
     */
    private int classType = 1;
    private String seriNo = "";        /* 序列号*/
    private String productName = "";
    private String productNo = "";
    private String equipmentCategoryName = "";
    /**
     * Stored as Strings apart from createTime. The class never derives them from createTime, so
     * all three must be set on their own.
     */
    private String createYear = "";    /*创建年*/
    private String createMonth = "";   /*创建月*/
    private int status = 0;           /*状态*/
    private String productLocationName = "";
    private String productModel = "";  /* 型号规格*/
    private String unitName = "";      /* 计量单位*/
    /**
     * setNum stores any double without a range check, so zero or negative quantities pass through
     * unchanged.
     */
    private double num = 1.0;           /* 数量 默认都为1*/
    private double originalValue = 0.0; /* 资产原值*/

    private String oldAssignee = "";    /* 原责任人id*/
    /**
     * The Member object and the oldAssignee id above are set separately, and nothing here checks
     * that they refer to the same person. The same holds for newAssignee and newAssgineeMember.
     */
    private Member oldAssgineeMember;
    private String newAssignee = "";    /* 新责任人id*/
    private Member newAssgineeMember;

    private String createUser = "";    /* 申请人id*/
    private long createTime = 0L;      /* 申请时间*/
    private int confirmState = 0;     /* 确认状态*/
    private String legalDeclaration = ""; /*法律声明*/

    /**
     * The field starts as "", but setAccountId(null) can still store null, so this check turns it
     * back into "" and keeps it.
     */
    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(int confirmState) {
        this.confirmState = confirmState;
    }

    public String getCreateMonth() {
        if (createMonth == null) {
            createMonth = "";
        }
        return createMonth;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateYear() {
        if (createYear == null) {
            createYear = "";
        }
        return createYear;
    }

    public void setCreateYear(String createYear) {
        this.createYear = createYear;
    }

    public String getEquipmentCategoryName() {
        if (equipmentCategoryName == null) {
            equipmentCategoryName = "";
        }
        return equipmentCategoryName;
    }

    public void setEquipmentCategoryName(String equipmentCategoryName) {
        this.equipmentCategoryName = equipmentCategoryName;
    }

    public String getLegalDeclaration() {
        if (legalDeclaration == null) {
            legalDeclaration = "";
        }
        return legalDeclaration;
    }

    public void setLegalDeclaration(String legalDeclaration) {
        this.legalDeclaration = legalDeclaration;
    }

    /**
     * Returns the field as stored, with no default Member, so callers get null until
     * setNewAssgineeMember is called. getOldAssgineeMember behaves the same way.
     */
    public Member getNewAssgineeMember() {
        return newAssgineeMember;
    }

    public void setNewAssgineeMember(Member newAssgineeMember) {
        this.newAssgineeMember = newAssgineeMember;
    }

    public String getNewAssignee() {
        if (newAssignee == null) {
            newAssignee = "";
        }
        return newAssignee;
    }

    public void setNewAssignee(String newAssignee) {
        this.newAssignee = newAssignee;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public Member getOldAssgineeMember() {
        return oldAssgineeMember;
    }

    public void setOldAssgineeMember(Member oldAssgineeMember) {
        this.oldAssgineeMember = oldAssgineeMember;
    }

    public String getOldAssignee() {
        if (oldAssignee == null) {
            oldAssignee = "";
        }
        return oldAssignee;
    }

    public void setOldAssignee(String oldAssignee) {
        this.oldAssignee = oldAssignee;
    }

    public double getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(double originalValue) {
        this.originalValue = originalValue;
    }

    public String getProductId() {
        if (productId == null) {
            productId = "";
        }
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductLocationName() {
        if (productLocationName == null) {
            productLocationName = "";
        }
        return productLocationName;
    }

    public void setProductLocationName(String productLocationName) {
        this.productLocationName = productLocationName;
    }

    public String getProductModel() {
        if (productModel == null) {
            productModel = "";
        }
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductName() {
        if (productName == null) {
            productName = "";
        }
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        if (productNo == null) {
            productNo = "";
        }
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getSeriNo() {
        if (seriNo == null) {
            seriNo = "";
        }
        return seriNo;
    }

    public void setSeriNo(String seriNo) {
        this.seriNo = seriNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnitName() {
        if (unitName == null) {
            unitName = "";
        }
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Binds this getter and set_id to the JSON key "_id" for fastjson, as Asset does, so a bill's
     * id uses the same key name as an asset's.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
