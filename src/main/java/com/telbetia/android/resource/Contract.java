/*
 * Holds one contract with its billing, check-in and plan figures as a bean for fastjson. Amounts
 * are doubles, while the totals and planMoneyString are strings, and no method computes anything
 * from them. Every getter of a String returns "" in place of null. Every getter of a List, Map,
 * Member or Department creates and stores an empty object in place of null. A getter therefore
 * never returns null, and later calls return the same instance until a setter replaces it.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contract {
    /**
     * These money and quantity figures are doubles that default to 0.0. The getters return them as
     * set, with no rounding or change of unit.
     */
    private double billAmount;
    private double billMoney;
    private double checkinAmount;
    private double checkinMoney;
    private double planPercent;
    /**
     * List fields are held by reference. A setter keeps the list it is given, so later edits the
     * caller makes to that list show through this object, and the other way round.
     */
    private List<String> projList;
    private List<String> repList;
    private double planMoney;
    private Member member;
    private double delayAmount;
    /**
     * Identifying and descriptive strings follow. Each getter returns "" for a value that was
     * never set, so an empty string and a missing value read the same.
     */
    private String contractNo;
    /**
     * Kept as a String, unlike the double amounts, so the text that is set comes back unchanged,
     * and a missing value reads as "" rather than 0.
     */
    private String totalContractMoney;
    /**
     * state, status, classType and light are plain ints that default to 0. This class only stores
     * them and checks no range.
     */
    private int state;
    private double contractAmount;
    private String signDateTime;
    private int status;
    private String totalPlanMoney;
    private String typeId;
    private String contractDes;
    private String actualBillTime;
    private String createTime;
    private String checkinTime;
    private String typeName;
    private String _id;
    private String contractId;
    private String accountId;
    private int classType;
    private String updateUser;
    private String planTime;
    private String totalCheckinMoney;
    private String billId;
    /**
     * Starts as null. getTagMap creates a HashMap on the first read, so entries put into the
     * returned map stay with this contract.
     */
    private Map<String, String> tagMap;
    private String contractName;
    private String customerContractNo;
    private String expirationTime;
    private String contarctPosition;
    /**
     * headChar is stored like any other string, and no method here derives it from another field.
     */
    private String headChar;
    private List<String> atList;
    private String planBillTime;
    private String departmentId;
    private List<String> salesList;
    private String createUser;
    private List<String> tagsList;
    private boolean isUnfixed;
    private String currentProcessName;
    private List<String> billList;
    private Department department;
    private int light;
    private String updateTime;
    private String planNo;
    private List<String> typeList;
    private String planMoneyString;
    private String billNo;
    private String customerName;
    private String billContent;
    private boolean hasBill;
    public String getAccountId() {
        // After the first null check the field holds "", so later calls skip the branch and return
        // that same string.
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }
    public String getActualBillTime() {
        if (actualBillTime == null) {
            actualBillTime = "";
        }
        return actualBillTime;
    }
    /**
     * Example: on a new Contract, getAtList().add("x") adds to the list now stored in atList, so a
     * second getAtList() returns a list of size 1.
     */
    public List<String> getAtList() {
        if (atList == null) {
            atList = new ArrayList<String>();
        }
        return atList;
    }
    public double getBillAmount() {
        return billAmount;
    }
    public String getBillContent() {
        if (billContent == null) {
            billContent = "";
        }
        return billContent;
    }
    public String getBillId() {
        if (billId == null) {
            billId = "";
        }
        return billId;
    }
    /**
     * The same pattern applies to billList and the other list getters: the new ArrayList is
     * written into the field before it is returned.
     */
    public List<String> getBillList() {
        if (billList == null) {
            billList = new ArrayList<String>();
        }
        return billList;
    }
    public double getBillMoney() {
        return billMoney;
    }
    public String getBillNo() {
        if (billNo == null) {
            billNo = "";
        }
        return billNo;
    }
    public double getCheckinAmount() {
        return checkinAmount;
    }
    public double getCheckinMoney() {
        return checkinMoney;
    }
    public String getCheckinTime() {
        if (checkinTime == null) {
            checkinTime = "";
        }
        return checkinTime;
    }
    public int getClassType() {
        return classType;
    }
    /**
     * Reads the field named contarctPosition, with the same fallback from null to "".
     */
    public String getContarctPosition() {
        if (contarctPosition == null) {
            contarctPosition = "";
        }
        return contarctPosition;
    }
    public double getContractAmount() {
        return contractAmount;
    }
    public String getContractDes() {
        if (contractDes == null) {
            contractDes = "";
        }
        return contractDes;
    }
    public String getContractId() {
        if (contractId == null) {
            contractId = "";
        }
        return contractId;
    }
    public String getContractName() {
        if (contractName == null) {
            contractName = "";
        }
        return contractName;
    }
    public String getContractNo() {
        if (contractNo == null) {
            contractNo = "";
        }
        return contractNo;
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
    public String getCurrentProcessName() {
        if (currentProcessName == null) {
            currentProcessName = "";
        }
        return currentProcessName;
    }
    public String getCustomerContractNo() {
        if (customerContractNo == null) {
            customerContractNo = "";
        }
        return customerContractNo;
    }
    public String getCustomerName() {
        if (customerName == null) {
            customerName = "";
        }
        return customerName;
    }
    public double getDelayAmount() {
        return delayAmount;
    }
    /**
     * If no department was set, this creates a Department with its no-argument constructor and
     * stores it, so changes made through the returned object persist.
     */
    public Department getDepartment() {
        if (department == null) {
            department = new Department();
        }
        return department;
    }
    public String getDepartmentId() {
        if (departmentId == null) {
            departmentId = "";
        }
        return departmentId;
    }
    public String getExpirationTime() {
        if (expirationTime == null) {
            expirationTime = "";
        }
        return expirationTime;
    }
    public String getHeadChar() {
        if (headChar == null) {
            headChar = "";
        }
        return headChar;
    }
    public int getLight() {
        return light;
    }
    /**
     * Follows the same lazy default as getDepartment: on the first read with none set, it makes a
     * new Member and keeps it.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }
    public String getPlanBillTime() {
        if (planBillTime == null) {
            planBillTime = "";
        }
        return planBillTime;
    }
    public double getPlanMoney() {
        return planMoney;
    }
    /**
     * Holds plan money as text beside the double planMoney. The two are set separately, and
     * nothing keeps them in step.
     */
    public String getPlanMoneyString() {
        if (planMoneyString == null) {
            planMoneyString = "";
        }
        return planMoneyString;
    }
    public String getPlanNo() {
        if (planNo == null) {
            planNo = "";
        }
        return planNo;
    }
    /**
     * Returned as stored. Nothing here holds it to a range such as 0 to 100.
     */
    public double getPlanPercent() {
        return planPercent;
    }
    public String getPlanTime() {
        if (planTime == null) {
            planTime = "";
        }
        return planTime;
    }
    public List<String> getProjList() {
        if (projList == null) {
            projList = new ArrayList<String>();
        }
        return projList;
    }
    public List<String> getRepList() {
        if (repList == null) {
            repList = new ArrayList<String>();
        }
        return repList;
    }
    public List<String> getSalesList() {
        if (salesList == null) {
            salesList = new ArrayList<String>();
        }
        return salesList;
    }
    public String getSignDateTime() {
        if (signDateTime == null) {
            signDateTime = "";
        }
        return signDateTime;
    }
    /**
     * Returns the stored int. state and status both default to 0 and have separate setters.
     */
    public int getState() {
        return state;
    }
    public int getStatus() {
        return status;
    }
    /**
     * Returns the live map, so callers that add tags through it change this contract without
     * calling setTagMap.
     */
    public Map<String, String> getTagMap() {
        if (tagMap == null) {
            tagMap = new HashMap<String, String>();
        }
        return tagMap;
    }
    public List<String> getTagsList() {
        if (tagsList == null) {
            tagsList = new ArrayList<String>();
        }
        return tagsList;
    }
    public String getTotalCheckinMoney() {
        if (totalCheckinMoney == null) {
            totalCheckinMoney = "";
        }
        return totalCheckinMoney;
    }
    public String getTotalContractMoney() {
        if (totalContractMoney == null) {
            totalContractMoney = "";
        }
        return totalContractMoney;
    }
    /**
     * Returns the text total as given. It is not summed from planMoney or from any list.
     */
    public String getTotalPlanMoney() {
        if (totalPlanMoney == null) {
            totalPlanMoney = "";
        }
        return totalPlanMoney;
    }
    public String getTypeId() {
        if (typeId == null) {
            typeId = "";
        }
        return typeId;
    }
    public List<String> getTypeList() {
        if (typeList == null) {
            typeList = new ArrayList<String>();
        }
        return typeList;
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
    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }

    /**
     * The JSONField on both accessors sets the JSON key to _id for reading and for writing.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    /**
     * hasBill is a stored flag. It is not derived from billList, billId or billNo.
     */
    public boolean isHasBill() {
        return hasBill;
    }

    /**
     * Returns the isUnfixed flag, which stays false unless setIsUnfixed stores true.
     */
    public boolean isUnfixed() {
        return isUnfixed;
    }

    public void setAccountId(String accountId) {
        // Setters assign directly and accept null, and the getter's fallback applies again on the
        // next read.
        this.accountId = accountId;
    }

    public void setActualBillTime(String actualBillTime) {
        this.actualBillTime = actualBillTime;
    }

    /**
     * Null is allowed here. The next getAtList call then replaces it with a new empty list.
     */
    public void setAtList(List<String> atList) {
        this.atList = atList;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillContent(String billContent) {
        this.billContent = billContent;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    /**
     * Replaces the list reference completely, so items added to the old list through getBillList
     * can no longer be reached from this contract.
     */
    public void setBillList(List<String> billList) {
        this.billList = billList;
    }

    public void setBillMoney(double billMoney) {
        this.billMoney = billMoney;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCheckinAmount(double checkinAmount) {
        this.checkinAmount = checkinAmount;
    }

    public void setCheckinMoney(double checkinMoney) {
        this.checkinMoney = checkinMoney;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setContarctPosition(String contarctPosition) {
        this.contarctPosition = contarctPosition;
    }

    public void setContractAmount(double contractAmount) {
        this.contractAmount = contractAmount;
    }

    public void setContractDes(String contractDes) {
        this.contractDes = contractDes;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCurrentProcessName(String currentProcessName) {
        this.currentProcessName = currentProcessName;
    }

    public void setCustomerContractNo(String customerContractNo) {
        this.customerContractNo = customerContractNo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDelayAmount(double delayAmount) {
        this.delayAmount = delayAmount;
    }

    /**
     * Stores the given Department without copying it. After setDepartment(null), the next
     * getDepartment call creates and keeps a new empty Department.
     */
    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setHasBill(boolean hasBill) {
        this.hasBill = hasBill;
    }

    public void setHeadChar(String headChar) {
        this.headChar = headChar;
    }

    /**
     * Writes the same flag that isUnfixed() returns. Unlike the other setters, its name adds an is
     * prefix before the field name.
     */
    public void setIsUnfixed(boolean isUnfixed) {
        this.isUnfixed = isUnfixed;
    }

    public void setLight(int light) {
        this.light = light;
    }

    /**
     * Stores the reference. With null, the next getMember call creates a new Member.
     */
    public void setMember(Member member) {
        this.member = member;
    }

    public void setPlanBillTime(String planBillTime) {
        this.planBillTime = planBillTime;
    }

    /**
     * Sets only the double, leaving planMoneyString and totalPlanMoney unchanged.
     */
    public void setPlanMoney(double planMoney) {
        this.planMoney = planMoney;
    }

    public void setPlanMoneyString(String planMoneyString) {
        this.planMoneyString = planMoneyString;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanPercent(double planPercent) {
        this.planPercent = planPercent;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setProjList(List<String> projList) {
        this.projList = projList;
    }

    public void setRepList(List<String> repList) {
        this.repList = repList;
    }

    /**
     * Shares the list the same way as the other list setters: the given salesList is kept, not
     * copied.
     */
    public void setSalesList(List<String> salesList) {
        this.salesList = salesList;
    }

    public void setSignDateTime(String signDateTime) {
        this.signDateTime = signDateTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the given map itself, so the caller and this contract share it. getTagMap turns null
     * back into a new HashMap.
     */
    public void setTagMap(Map<String, String> tagMap) {
        this.tagMap = tagMap;
    }

    public void setTagsList(List<String> tagsList) {
        this.tagsList = tagsList;
    }

    public void setTotalCheckinMoney(String totalCheckinMoney) {
        this.totalCheckinMoney = totalCheckinMoney;
    }

    public void setTotalContractMoney(String totalContractMoney) {
        this.totalContractMoney = totalContractMoney;
    }

    public void setTotalPlanMoney(String totalPlanMoney) {
        this.totalPlanMoney = totalPlanMoney;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * updateTime and createTime are strings here, and nothing checks their format.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Uses the same _id key as get_id, so an _id value read from JSON reaches this field.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
