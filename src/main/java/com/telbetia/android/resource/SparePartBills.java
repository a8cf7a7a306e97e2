/*
 * Holds one spare-part bill as a mutable bean with a getter and a setter for each field. Every
 * getter of a String, Member or List field swaps a null for a default on first read, namely "", a
 * new Member or a new ArrayList, and writes that default back into the field, so later reads
 * return the same object. Primitive fields are returned as stored and keep Java defaults (0, 0L,
 * 0.0, false) until set. Setters store their argument as is, null included, and check nothing. The
 * fastjson @JSONField annotations on get_id and set_id bind the _id field to the JSON key "_id".
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 备件单据信息
 **/
public class SparePartBills {

    private String accountId;
    private int allotType;
    private String approvalOpinion;
    private long approvalTime;
    private String approvalUser;
    private Member assgineMember;
    private String createUser;
    private String checkUser;
    private String contractId;
    private String contractName;
    private String createDate;
    private long createTime;
    private Member createrMember;
    private String customerTagId;
    private String customerTagName;
    private String deptId;
    private String fromStoreId;
    private String fromStoreName;
    private String gaterDate;
    private String handlerUser;
    /**
     * Money amounts are binary doubles, so decimal sums can carry tails: 0.1 + 0.2 evaluates to
     * 0.30000000000000004.
     */
    private double partAmountMoney;

    private String payDate;
    private double payMoney;
    private String planBlanceDate;
    private String receiptInfoType;
    private String receiptNo;
    private String receiptType;
    private String remark;
    /**
     * partNum is its own int and is not derived from partList here, so after adding three parts to
     * getPartList() it still reads whatever was last set, or 0 if it was never set.
     */
    private int partNum;
    private String stateTitle;
    private String supplierTagId;
    private String supplierTagName;
    /**
     * state is a bare int with no range check in setState, and stateTitle is a separate string;
     * this class keeps no link between them, so changing one leaves the other as it was.
     */
    private int state;
    private String typeName;
    private String toStoreId;
    private String toStoreName;
    private String toUser;
    /**
     * billType and typeName are likewise stored independently, and setting one does not update the
     * other.
     */
    private int billType;
    private String _id;
    private List<UploadFileBean> fileList;
    private List<BillsSparePart> partList;
    /**
     * attention_list holds plain strings while attentionMembers holds Member objects; nothing here
     * keeps the two lists in step.
     */
    private List<String> attention_list;
    private String transAddress;
    private int transType;
    private int transMoneyType;
    private String receiptInfoTypeName;
    private List<Member> attentionMembers;
    /**
     * Reads false until set; its getter is getHidePrice, not the isHidePrice form.
     */
    private boolean hidePrice;
    private double gaterMoney;//入帐金额
    private double backMoney;//还钱金额

    public String getAccountId() {
        // Writing "" back means the first read changes the bean: after setAccountId(null),
        // getAccountId() returns "" and the field keeps "" from then on, so any later reader also
        // sees "" instead of null.
        if(accountId == null){
            accountId = "";
        }
        return accountId;
    }

    /**
     * Reads 0 when never set; setAllotType accepts any int.
     */
    public int getAllotType() {
        return allotType;
    }

    public String getApprovalOpinion() {
        if(approvalOpinion == null){
            approvalOpinion = "";
        }
        return approvalOpinion;
    }

    /**
     * Reads 0L when never set; the time unit is not fixed by this class.
     */
    public long getApprovalTime() {
        return approvalTime;
    }

    public String getApprovalUser() {
        if(approvalUser == null){
            approvalUser = "";
        }
        return approvalUser;
    }

    public Member getAssgineMember() {
        // Builds an empty Member through its no-argument constructor and keeps it, so two calls
        // return the same instance and changes made to it stay on the bill.
        if(assgineMember == null){
            assgineMember = new Member();
        }
        return assgineMember;
    }

    public String getCreateUser() {
        if(createUser == null){
            createUser = "";
        }
        return createUser;
    }

    public String getCheckUser() {
        if(checkUser == null){
            checkUser = "";
        }
        return checkUser;
    }

    public String getContractId() {
        if(contractId == null){
            contractId = "";
        }
        return contractId;
    }

    public String getContractName() {
        if(contractName == null){
            contractName = "";
        }
        return contractName;
    }

    public String getCreateDate() {
        if(createDate == null){
            createDate = "";
        }
        return createDate;
    }

    /**
     * Reads 0L until set; createDate beside it is a separate string and is not derived from this
     * number.
     */
    public long getCreateTime() {
        return createTime;
    }

    public Member getCreaterMember() {
        if(createrMember == null){
            createrMember = new Member();
        }
        return createrMember;
    }

    public String getCustomerTagId() {
        if(customerTagId == null){
            customerTagId = "";
        }
        return customerTagId;
    }

    public String getCustomerTagName() {
        if(customerTagName == null){
            customerTagName = "";
        }
        return customerTagName;
    }

    public String getDeptId() {
        if(deptId == null){
            deptId = "";
        }
        return deptId;
    }

    public String getFromStoreId() {
        if(fromStoreId == null){
            fromStoreId = "";
        }
        return fromStoreId;
    }

    public String getFromStoreName() {
        if(fromStoreName == null){
            fromStoreName = "";
        }
        return fromStoreName;
    }

    public String getGaterDate() {
        if(gaterDate == null){
            gaterDate = "";
        }
        return gaterDate;
    }

    public String getHandlerUser() {
        if(handlerUser == null){
            handlerUser = "";
        }
        return handlerUser;
    }

    public double getPartAmountMoney() {
        return partAmountMoney;
    }

    public String getPayDate() {
        if(payDate == null){
            payDate = "";
        }
        return payDate;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getPlanBlanceDate() {
        if(planBlanceDate == null){
            planBlanceDate = "";
        }
        return planBlanceDate;
    }

    public String getReceiptInfoType() {
        if(receiptInfoType == null){
            receiptInfoType = "";
        }
        return receiptInfoType;
    }

    public String getReceiptNo() {
        if(receiptNo == null){
            receiptNo = "";
        }
        return receiptNo;
    }

    public String getReceiptType() {
        if(this.receiptType == null){
            this.receiptType = "";
        }
        return this.receiptType;
    }

    public String getRemark() {
        if(remark == null){
            remark = "";
        }
        return remark;
    }

    public int getPartNum() {
        return partNum;
    }

    public String getStateTitle() {
        if(stateTitle == null){
            stateTitle = "";
        }
        return stateTitle;
    }

    public String getSupplierTagId() {
        if(supplierTagId == null){
            supplierTagId = "";
        }
        return supplierTagId;
    }

    public String getSupplierTagName() {
        if(supplierTagName == null){
            supplierTagName = "";
        }
        return supplierTagName;
    }

    public int getState() {
        return state;
    }

    public String getTypeName() {
        if(typeName == null){
            typeName = "";
        }
        return typeName;
    }

    public String getToStoreId() {
        if(toStoreId == null){
            toStoreId = "";
        }
        return toStoreId;
    }

    public String getToStoreName() {
        if(toStoreName == null){
            toStoreName = "";
        }
        return toStoreName;
    }

    public String getToUser() {
        if(toUser == null){
            toUser = "";
        }
        return toUser;
    }

    public int getBillType() {
        return billType;
    }

    /**
     * Because null becomes "", a caller cannot tell an absent id from an empty one through this
     * getter; test with isEmpty() rather than against null.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if(_id == null){
            _id = "";
        }
        return _id;
    }

    public List<UploadFileBean> getFileList() {
        // The list is created once and then returned each time, so getFileList().add(x) adds x to
        // this bill's own list.
        if(fileList == null){
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public List<BillsSparePart> getPartList() {
        // No parts gives an empty list, not null, so callers can loop over the result without a
        // null check.
        if(partList == null){
            partList = new ArrayList<>();
        }
        return partList;
    }

    public List<String> getAttention_list() {
        if(attention_list == null){
            attention_list = new ArrayList<>();
        }
        return attention_list;
    }

    public String getTransAddress() {
        if(transAddress == null){
            transAddress = "";
        }
        return transAddress;
    }

    public int getTransType() {
        return transType;
    }

    public int getTransMoneyType() {
        return transMoneyType;
    }

    public String getReceiptInfoTypeName() {
        if(null == receiptInfoTypeName){
            receiptInfoTypeName = "";
        }
        return receiptInfoTypeName;
    }

    public List<Member> getAttentionMembers() {
        // Same lazy creation as the other list getters; the returned list is shared with the bill.
        if(null == attentionMembers){
            attentionMembers = new ArrayList<>();
        }
        return attentionMembers;
    }

    public double getGaterMoney() {
        return gaterMoney;
    }

    /**
     * No sign or range check: negative values are stored as given.
     */
    public void setGaterMoney(double gaterMoney) {
        this.gaterMoney = gaterMoney;
    }

    public double getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(double backMoney) {
        this.backMoney = backMoney;
    }
    /**
     * Accepts null; the next get_id call turns it into "" and stores that.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAllotType(int allotType) {
        this.allotType = allotType;
    }

    public void setApprovalOpinion(String approvalOpinion) {
        this.approvalOpinion = approvalOpinion;
    }

    public void setApprovalTime(long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public void setApprovalUser(String approvalUser) {
        this.approvalUser = approvalUser;
    }

    /**
     * Passing null is allowed; the next getAssgineMember call stores a new empty Member, which is
     * not the one any earlier caller may still hold.
     */
    public void setAssgineMember(Member assgineMember) {
        this.assgineMember = assgineMember;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreaterMember(Member createrMember) {
        this.createrMember = createrMember;
    }

    public void setCustomerTagId(String customerTagId) {
        this.customerTagId = customerTagId;
    }

    public void setCustomerTagName(String customerTagName) {
        this.customerTagName = customerTagName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setFromStoreId(String fromStoreId) {
        this.fromStoreId = fromStoreId;
    }

    public void setFromStoreName(String fromStoreName) {
        this.fromStoreName = fromStoreName;
    }

    public void setGaterDate(String gaterDate) {
        this.gaterDate = gaterDate;
    }

    public void setHandlerUser(String handlerUser) {
        this.handlerUser = handlerUser;
    }

    /**
     * Stores the amount as given; it is not recomputed from partList, so the total and the parts
     * can differ.
     */
    public void setPartAmountMoney(double partAmountMoney) {
        this.partAmountMoney = partAmountMoney;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public void setPlanBlanceDate(String planBlanceDate) {
        this.planBlanceDate = planBlanceDate;
    }

    public void setReceiptInfoType(String receiptInfoType) {
        this.receiptInfoType = receiptInfoType;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public void setStateTitle(String stateTitle) {
        this.stateTitle = stateTitle;
    }

    public void setSupplierTagId(String supplierTagId) {
        this.supplierTagId = supplierTagId;
    }

    public void setSupplierTagName(String supplierTagName) {
        this.supplierTagName = supplierTagName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setToStoreId(String toStoreId) {
        this.toStoreId = toStoreId;
    }

    public void setToStoreName(String toStoreName) {
        this.toStoreName = toStoreName;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    /**
     * Stores the caller's own list, not a copy, so later edits to that list appear in the bill and
     * getFileList returns that same instance.
     */
    public void setFileList(List<UploadFileBean> fileList) {
        this.fileList = fileList;
    }

    /**
     * Same sharing as setFileList: the bill and the caller hold one list.
     */
    public void setPartList(List<BillsSparePart> partList) {
        this.partList = partList;
    }

    public void setAttention_list(List<String> attention_list) {
        this.attention_list = attention_list;
    }

    public void setTransAddress(String transAddress) {
        this.transAddress = transAddress;
    }

    public void setTransMoneyType(int transMoneyType) {
        this.transMoneyType = transMoneyType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setReceiptInfoTypeName(String receiptInfoTypeName) {
        this.receiptInfoTypeName = receiptInfoTypeName;
    }

    public void setAttentionMembers(List<Member> attentionMembers) {
        this.attentionMembers = attentionMembers;
    }

    public boolean getHidePrice() {
        return hidePrice;
    }

    /**
     * Accepts any boolean; getHidePrice returns it unchanged.
     */
    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }
}
