/*
 * Models one product inventory record with its approval fields, mapped to and from JSON by
 * fastjson through its accessors. String getters return "" for a null field without storing it,
 * while the list, map and Member getters create an empty object, store it and return that same
 * instance, so callers can fill them in place. getApprovalStateStr() turns the numeric approval
 * state into a localized label read from the app's string resources.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//产品盘点单
public class ProductInventory {
    private String _id;//产品盘点编号
    private String productId;//关联的产品编号
    private String productName;//产品名称
    /**
     * Keys and values depend on the product's own fields, so values are kept untyped as Object.
     */
    private Map<String,Object> productFields;//产品字段，动态的
    private String account;//账号
    private String createUser;//创建人
    private long createTime;//创建时间
    private long updateTime;//更新时间
    private boolean deleted;//是否删除
    private boolean enable;//是否启用
    private String templateRemark;//模板备注
    private String remark;//备注
    private List<UploadFileBean> atList;//附件
    private List<String> assignee;//接洽人
    private Member assigneeMember;//接洽人成员

    private int approvalState;//审批状态：1待确认，2审批中，3通过，4驳回
    private String approvalOpinion;//审批意见
    private String lastApprovalUser;//审批人
    private Member approvalUserMember;//审批人成员

    /**
     * The same name on both getter and setter binds this property to the "_id" key when writing
     * and when reading JSON.
     */
    @JSONField(name = "_id")
    public String get_id() {
        // Returns "" for null without assigning it, so the field itself stays null; every other
        // String getter in this class behaves the same way.
        return _id == null ? "" : _id;
    }
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Creates and keeps an empty HashMap when none is set, so entries put into the returned map
     * stay on this object.
     */
    public Map<String, Object> getProductFields() {
        if(productFields == null){
            productFields = new HashMap<>();
        }
        return productFields;
    }

    public void setProductFields(Map<String, Object> productFields) {
        this.productFields = productFields;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCreateUser() {
        return createUser == null ? "" : createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTemplateRemark() {
        return templateRemark == null ? "" : templateRemark;
    }

    public void setTemplateRemark(String templateRemark) {
        this.templateRemark = templateRemark;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<UploadFileBean> getAtList() {
        if(atList == null){
            atList = new ArrayList<>();
        }
        return atList;
    }

    public void setAtList(List<UploadFileBean> atList) {
        this.atList = atList;
    }

    /**
     * Returns the stored list itself; an empty ArrayList is created and kept on the first read
     * when none was set.
     */
    public List<String> getAssignee() {
        if(assignee == null){
            assignee = new ArrayList<>();
        }
        return assignee;
    }

    public void setAssignee(List<String> assignee) {
        this.assignee = assignee;
    }

    /**
     * Never returns null: a missing value is replaced by a new Member built with its no-argument
     * constructor, and that instance is kept for later calls.
     */
    public Member getAssigneeMember() {
        if(assigneeMember == null){
            assigneeMember = new Member();
        }
        return assigneeMember;
    }

    public void setAssigneeMember(Member assigneeMember) {
        this.assigneeMember = assigneeMember;
    }


    public int getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    /**
     * Reads each label through the context returned by CommonUtils.getContext(); any value outside
     * 1 to 4, including the default 0, yields "". For example, approvalState 3 returns the text of
     * R.string.approved, while 5 returns "".
     */
    public String getApprovalStateStr(){
        if(approvalState == 1){
            return CommonUtils.getContext().getResources().getString(R.string.confirmation_pending);
        }else if(approvalState == 2){
            return CommonUtils.getContext().getResources().getString(R.string.under_review);
        }else if(approvalState == 3){
            return CommonUtils.getContext().getResources().getString(R.string.approved);
        }else if(approvalState == 4){
            return CommonUtils.getContext().getResources().getString(R.string.rejected);
        }else {
            return "";
        }
    }

    public String getApprovalOpinion() {
        return approvalOpinion == null ? "" : approvalOpinion;
    }

    public void setApprovalOpinion(String approvalOpinion) {
        this.approvalOpinion = approvalOpinion;
    }

    public String getLastApprovalUser() {
        return lastApprovalUser == null ? "" : lastApprovalUser;
    }

    public void setLastApprovalUser(String lastApprovalUser) {
        this.lastApprovalUser = lastApprovalUser;
    }

    /**
     * Same lazy creation as getAssigneeMember(), kept in its own field so the approver and the
     * contact never share one instance.
     */
    public Member getApprovalUserMember() {
        if(approvalUserMember == null){
            approvalUserMember = new Member();
        }
        return approvalUserMember;
    }

    public void setApprovalUserMember(Member approvalUserMember) {
        this.approvalUserMember = approvalUserMember;
    }
}
