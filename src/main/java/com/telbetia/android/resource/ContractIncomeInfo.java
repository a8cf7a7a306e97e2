/*
 * Holds one income record tied to a contract and a project, with its amount, owner, timestamps,
 * three path segments and a path name. String getters replace null with "" and store it.
 * getSalesList and getMember create and keep an empty list or Member, and the numeric fields
 * default to 0. Unlike Contract, createTime and updateTime are longs, and no accessor carries a
 * JSON name annotation.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.List;

public class ContractIncomeInfo {
    private String accountId;
    private String belongDate;
    private String contractId;
    private String contractName;
    /**
     * These fields are long, so an unset value reads as 0 rather than "". This class does not fix
     * their unit.
     */
    private long createTime;
    private String createUser;
    private String departmentId;
    /**
     * A double that the getter returns unchanged, with no rounding.
     */
    private double incomeMoney;
    private String incomeName;
    private Member member;
    /**
     * path1, path2, path3 and pathName are stored independently, and pathName is not built from
     * the three segments.
     */
    private String path1;
    private String path2;
    private String path3;
    private String pathName;
    private String projectId;
    private String projectName;
    /**
     * Held by reference: setSalesList keeps the caller's list, and getSalesList returns the same
     * instance for later edits.
     */
    private List<String> salesList;
    private int state;
    private int status;
    private long updateTime;
    private String updateUser;
    private String _id;
    public String getAccountId() {
        if (accountId == null) {
            // Writing "" back means the branch runs at most once for each null. A later
            // setAccountId(null) makes it run again.
            accountId = "";
        }
        return accountId;
    }
    public String getBelongDate() {
        if (belongDate == null) {
            belongDate = "";
        }
        return belongDate;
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
    public long getCreateTime() {
        return createTime;
    }
    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }
    public String getDepartmentId() {
        if (departmentId == null) {
            departmentId = "";
        }
        return departmentId;
    }
    public double getIncomeMoney() {
        return incomeMoney;
    }
    public String getIncomeName() {
        if (incomeName == null) {
            incomeName = "";
        }
        return incomeName;
    }
    /**
     * On the first read with no member set, this creates a new Member and stores it, so edits
     * through the returned object remain on this record.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }
    public String getPath1() {
        if (path1 == null) {
            path1 = "";
        }
        return path1;
    }
    public String getPath2() {
        if (path2 == null) {
            path2 = "";
        }
        return path2;
    }
    public String getPath3() {
        if (path3 == null) {
            path3 = "";
        }
        return path3;
    }
    public String getPathName() {
        if (pathName == null) {
            pathName = "";
        }
        return pathName;
    }
    public String getProjectId() {
        if (projectId == null) {
            projectId = "";
        }
        return projectId;
    }
    public String getProjectName() {
        if (projectName == null) {
            projectName = "";
        }
        return projectName;
    }
    /**
     * Example: on a new instance, getSalesList().add("a") followed by getSalesList().size() gives
     * 1, because the first call stored the new list.
     */
    public List<String> getSalesList() {
        if (salesList == null) {
            salesList = new ArrayList<String>();
        }
        return salesList;
    }
    /**
     * state and status are separate ints, each 0 until it is set.
     */
    public int getState() {
        return state;
    }
    public int getStatus() {
        return status;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public String getUpdateUser() {
        if (updateUser == null) {
            updateUser = "";
        }
        return updateUser;
    }
    /**
     * Returns "" when no _id was set, like the other string getters.
     */
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public void setBelongDate(String belongDate) {
        this.belongDate = belongDate;
    }
    public void setContractId(String contractId) {
        this.contractId = contractId;
    }
    public void setContractName(String contractName) {
        this.contractName = contractName;
    }
    /**
     * Takes a long, so a timestamp held as text must be converted before it is set.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
    public void setIncomeMoney(double incomeMoney) {
        this.incomeMoney = incomeMoney;
    }
    public void setIncomeName(String incomeName) {
        this.incomeName = incomeName;
    }
    /**
     * Stores the given Member without copying it. With null, the next getMember call creates a new
     * one.
     */
    public void setMember(Member member) {
        this.member = member;
    }
    public void setPath1(String path1) {
        this.path1 = path1;
    }
    public void setPath2(String path2) {
        this.path2 = path2;
    }
    public void setPath3(String path3) {
        this.path3 = path3;
    }
    public void setPathName(String pathName) {
        this.pathName = pathName;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    /**
     * Keeps the list as given. A null argument becomes a new empty list on the next getSalesList
     * call.
     */
    public void setSalesList(List<String> salesList) {
        this.salesList = salesList;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * A plain assignment, and nothing keeps updateTime at or after createTime.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
    /**
     * Accepts null, which get_id turns back into "" on the next read.
     */
    public void set_id(String _id) {
        this._id = _id;
    }
}
