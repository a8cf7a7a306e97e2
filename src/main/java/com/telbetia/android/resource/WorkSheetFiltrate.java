/*
 * Collects the criteria of a list filter in one mutable bean: free text, client and contact
 * details, template, states, service options, start/end string pairs for date ranges, the people
 * involved, label, remark, location and product IDs. Every field starts with a value rather than
 * null: strings as "", lists as empty ArrayLists, updateTime as 0 and every other int as -1. Most
 * String getters, plus the product and visitor list getters, map null back to empty, but a few
 * accessors return the field unchanged, so a null passed to their setter comes back as null.
 * Setters store values and list references as given.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单筛选
 */
public class WorkSheetFiltrate {
    private String inputContent = ""; //搜索内容
    /**
     * Unlike every other int criterion here, starts at 0 rather than -1, and it is a single int
     * rather than a start/end pair of strings like the other times.
     */
    private int updateTime = 0; //更新时间
    private String clientName = ""; //客户名称
    private String contactName = ""; //联系人
    private String contactMobile = ""; //联系人手机
    private String workSheetModel = ""; //工单模板
    /**
     * A list of Integer codes, so more than one state can be held at once; it starts empty.
     */
    private List<Integer> workSheetState = new ArrayList<>(); //工单状态
    private String serverClass = ""; //服务分类
    /**
     * Starts at -1, as do all the int criteria below; code that resets a criterion to its initial
     * state must set -1 again, not 0.
     */
    private int serverType = -1; //服务方式
    private int isPatOverTime = -1; //处理是否超期
    private int isSlaOverTime = -1; //响应是否超期
    private String slaProcess = ""; //SLA进度
    private int isReceipt = -1; //是否回执
    private int isSettleState = -1; //结算状态
    private int isVisit = -1; //是否回访
    private String visitType = ""; //回访类型
    private int approvalState = -1; //审批状态
    private int is_refuse = -1; //是否拒绝
    private String satisfactionState = ""; //满意度状态
    private String levelId = ""; //服务方案
    /**
     * This and createEndTime bound one range; the arrive, complete and receipt times follow the
     * same start/end pattern, all starting as "".
     */
    private String createStartTime = ""; //工单创建时间
    private String createEndTime = ""; //工单创建时间
    private String arriveStartTime = ""; //到场时间
    private String arriveEndTime = ""; //到场时间
    private String completeStartTime = ""; //完成时间
    private String completeEndTime = ""; //完成时间
    private String creator = ""; //工单创建人
    private String sendMember = ""; //接收人
    private String assignee = ""; //处理人
    private String attendMember = ""; //协助人
    /**
     * Holds several visitor IDs in a list, unlike the single-string people criteria above.
     */
    private List<String> visitorMemberList = new ArrayList<>(); //回访人
    private String labelId = ""; //标签
    private String remark = ""; //备注
    private String location = ""; //客户地址
    private int isReOpen = -1; //是否转单
    private int receipt_storage = -1; //回执状态
    private List<String> productid = new ArrayList<>(); //产品ID
    /**
     * Initialised to "", but unlike the other range strings their getters have no null check.
     */
    private String receiptStartTime = ""; //回执时间
    private String receiptEndTime = ""; //回执时间

    public int getApprovalState() {
        return approvalState;
    }

    public String getArriveEndTime() {
        return arriveEndTime == null ? "" : arriveEndTime;
    }

    public String getArriveStartTime() {
        return arriveStartTime == null ? "" : arriveStartTime;
    }

    public String getAssignee() {
        return assignee == null ? "" : assignee;
    }

    public String getAttendMember() {
        return attendMember == null ? "" : attendMember;
    }

    public String getClientName() {
        return clientName == null ? "" : clientName;
    }

    public String getCompleteEndTime() {
        return completeEndTime == null ? "" : completeEndTime;
    }

    public String getCompleteStartTime() {
        return completeStartTime == null ? "" : completeStartTime;
    }

    public String getContactMobile() {
        return contactMobile == null ? "" : contactMobile;
    }

    public String getContactName() {
        return contactName == null ? "" : contactName;
    }

    public String getCreateEndTime() {
        return createEndTime == null ? "" : createEndTime;
    }

    public String getCreateStartTime() {
        return createStartTime == null ? "" : createStartTime;
    }

    public String getCreator() {
        return creator == null ? "" : creator;
    }

    /**
     * For the String criteria with a guard, the "" substitute is returned without being stored, so
     * the field itself may still be null after a setter call.
     */
    public String getInputContent() {
        return inputContent == null ? "" : inputContent;
    }

    public int getIsPatOverTime() {
        return isPatOverTime;
    }

    public int getIsReOpen() {
        return isReOpen;
    }

    public int getIsReceipt() {
        return isReceipt;
    }

    public int getIsSettleState() {
        return isSettleState;
    }

    public int getIsSlaOverTime() {
        return isSlaOverTime;
    }

    public int getIsVisit() {
        return isVisit;
    }

    public int getIs_refuse() {
        return is_refuse;
    }

    public String getLabelId() {
        return labelId == null ? "" : labelId;
    }

    public String getLevelId() {
        return levelId == null ? "" : levelId;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    /**
     * Creates and stores an empty list if setProductid(null) was called, so callers may add to the
     * result directly and the additions stay in this filter.
     */
    public List<String> getProductid() {
        if (productid == null) {
            productid = new ArrayList<>();
        }
        return productid;
    }

    /**
     * Returns the raw field: "" until set, and null after setReceiptEndTime(null), so callers must
     * handle null here.
     */
    public String getReceiptEndTime() {
        return receiptEndTime;
    }

    /**
     * Same as getReceiptEndTime: no guard, so null is returned if it was set.
     */
    public String getReceiptStartTime() {
        return receiptStartTime;
    }

    public int getReceipt_storage() {
        return receipt_storage;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getSatisfactionState() {
        return satisfactionState == null ? "" : satisfactionState;
    }

    public String getSendMember() {
        return sendMember == null ? "" : sendMember;
    }

    public String getServerClass() {
        return serverClass == null ? "" : serverClass;
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * Returns the field unguarded, so null set through setSlaProcess is passed straight back.
     */
    public String getSlaProcess() {
        return slaProcess;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * Unguarded like getSlaProcess: null set through setVisitType comes back as null.
     */
    public String getVisitType() {
        return visitType;
    }

    /**
     * Lazily restores an empty list after setVisitorMemberList(null) and returns the live list, so
     * edits to it change this filter.
     */
    public List<String> getVisitorMemberList() {
        if (visitorMemberList == null) {
            visitorMemberList = new ArrayList<>();
        }
        return visitorMemberList;
    }

    public String getWorkSheetModel() {
        return workSheetModel == null ? "" : workSheetModel;
    }

    /**
     * No null guard, unlike getProductid and getVisitorMemberList: after setWorkSheetState(null)
     * this returns null, and otherwise it returns the live list, so changes to it alter the
     * filter.
     */
    public List<Integer> getWorkSheetState() {
        return workSheetState;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public void setArriveEndTime(String arriveEndTime) {
        this.arriveEndTime = arriveEndTime;
    }

    public void setArriveStartTime(String arriveStartTime) {
        this.arriveStartTime = arriveStartTime;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setAttendMember(String attendMember) {
        this.attendMember = attendMember;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCompleteEndTime(String completeEndTime) {
        this.completeEndTime = completeEndTime;
    }

    public void setCompleteStartTime(String completeStartTime) {
        this.completeStartTime = completeStartTime;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCreateEndTime(String createEndTime) {
        this.createEndTime = createEndTime;
    }

    public void setCreateStartTime(String createStartTime) {
        this.createStartTime = createStartTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public void setIsPatOverTime(int isPatOverTime) {
        this.isPatOverTime = isPatOverTime;
    }

    public void setIsReOpen(int isReOpen) {
        this.isReOpen = isReOpen;
    }

    public void setIsReceipt(int isReceipt) {
        this.isReceipt = isReceipt;
    }

    public void setIsSettleState(int isSettleState) {
        this.isSettleState = isSettleState;
    }

    public void setIsSlaOverTime(int isSlaOverTime) {
        this.isSlaOverTime = isSlaOverTime;
    }

    public void setIsVisit(int isVisit) {
        this.isVisit = isVisit;
    }

    public void setIs_refuse(int is_refuse) {
        this.is_refuse = is_refuse;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Stores the caller's list itself; later edits the caller makes to that list change this
     * filter's product criteria.
     */
    public void setProductid(List<String> productid) {
        this.productid = productid;
    }

    public void setReceiptEndTime(String receiptEndTime) {
        this.receiptEndTime = receiptEndTime;
    }

    public void setReceiptStartTime(String receiptStartTime) {
        this.receiptStartTime = receiptStartTime;
    }

    public void setReceipt_storage(int receipt_storage) {
        this.receipt_storage = receipt_storage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSatisfactionState(String satisfactionState) {
        this.satisfactionState = satisfactionState;
    }

    public void setSendMember(String sendMember) {
        this.sendMember = sendMember;
    }

    public void setServerClass(String serverClass) {
        this.serverClass = serverClass;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setSlaProcess(String slaProcess) {
        this.slaProcess = slaProcess;
    }

    /**
     * Takes an int, matching the field, so no string date format applies to this criterion.
     */
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public void setVisitorMemberList(List<String> visitorMemberList) {
        this.visitorMemberList = visitorMemberList;
    }

    public void setWorkSheetModel(String workSheetModel) {
        this.workSheetModel = workSheetModel;
    }

    /**
     * Keeps the given reference; passing null makes getWorkSheetState return null, since that
     * getter does not recreate the list.
     */
    public void setWorkSheetState(List<Integer> workSheetState) {
        this.workSheetState = workSheetState;
    }
}
