/*
 * Holds one approval record tied to a work order: the owner account, the sheet's id, number and
 * state, the approval process and state, and a list of approval entries as generic maps. Every
 * String getter, and the list getter, turns null into "" or an empty list and stores it, while
 * setters store whatever they are given. getApprovalStateStr gives a localized label for the two
 * known approval states. Unlike WorkSheet, this class does not implement Serializable.
 */
package com.telbetia.android.resource;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkSheetApproval {
    private String _id = "";
    private String accountId = "";//所属企业accountId
    private boolean enable = false;//是否删除
    private String sheetId = "";//所属工单id
    private String sheetNo = "";//所属工单编号
    private int sheetState = 0;//所属工单当前状态
    private String title;//工单标题
    /**
     * Defaults to "appoint", but if it is later set to null, getProcess stores and returns ""
     * rather than restoring this default.
     */
    private String process = "appoint";//默认待指定处理人审批流程
    private String templateId = "";//所属工单模板id
    private String levelId;
    private long planArriveTime;//规划到达时间
    private String wholeAddress;//详细地址
    private int approvalState = 0;//审批状态： 0待审批 1 已审批
    /**
     * Entries are untyped maps, so their keys depend entirely on whatever filled the list. It
     * starts empty but can be nulled through the setter.
     */
    private List<Map<String, Object>> approvalDataList = new ArrayList<>();
    private String createUser = "";//创建人
    private long createTime = 0l;//创建时间
    private String updateUser = "";//更新人
    private long updateTime = 0l;//更新时间

    /**
     * Defaults to false and is read through getIsPatOverTime, as in WorkSheet.
     */
    private boolean isPatOverTime;

    public String getAccountId() {
        if (accountId==null){
            accountId = "";
        }
        return accountId;
    }

    public List<Map<String, Object>> getApprovalDataList() {
        if (approvalDataList==null){
            approvalDataList = new ArrayList<>();
        }
        return approvalDataList;
    }

    public int getApprovalState() {
        return approvalState;
    }

    /**
     * Looks the label up through CommonUtils.getContext() on each call. For example, 0 gives the
     * pending text and 1 the approved text, while 2 or -1 gives "".
     */
    public String getApprovalStateStr() {
        if (approvalState==0){
            return CommonUtils.getContext().getResources().getString(R.string.approval_pending);//待审批
        }else if(approvalState==1){
            return CommonUtils.getContext().getResources().getString(R.string.approved);//已审批
        }else {
            return "";
        }

    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        if (createUser==null){
            createUser = "";
        }
        return createUser;
    }

    public boolean getIsPatOverTime() {
        return isPatOverTime;
    }

    public String getLevelId() {
        if (levelId==null){
            levelId = "";
        }
        return levelId;
    }

    public long getPlanArriveTime() {
        return planArriveTime;
    }

    /**
     * A null process becomes "" here, not the "appoint" default from the declaration.
     */
    public String getProcess() {
        if (process==null){
            process = "";
        }
        return process;
    }

    public String getSheetId() {
        if (sheetId==null){
            sheetId = "";
        }
        return sheetId;
    }

    public String getSheetNo() {
        if (sheetNo==null){
            sheetNo = "";
        }
        return sheetNo;
    }

    public int getSheetState() {
        return sheetState;
    }

    public String getTemplateId() {
        if (templateId==null){
            templateId = "";
        }
        return templateId;
    }

    /**
     * title starts null, unlike most String fields here, so the first read of a record without a
     * title stores and returns "".
     */
    public String getTitle() {
        if (title==null){
            title = "";
        }
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        if (updateUser==null){
            updateUser = "";
        }
        return updateUser;
    }

    public String getWholeAddress() {
        if (wholeAddress==null){
            wholeAddress = "";
        }
        return wholeAddress;
    }

    /**
     * Carries no JSONField annotation, unlike WorkSheet's get_id, so its JSON key follows the
     * library's default naming for this accessor.
     */
    public String get_id() {
        if (_id==null){
            _id = "";
        }
        return _id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setApprovalDataList(List<Map<String, Object>> approvalDataList) {
        this.approvalDataList = approvalDataList;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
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

    public void setIsPatOverTime(boolean isPatOverTime) {
        this.isPatOverTime = isPatOverTime;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setPlanArriveTime(long planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    public void setSheetState(int sheetState) {
        this.sheetState = sheetState;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setWholeAddress(String wholeAddress) {
        this.wholeAddress = wholeAddress;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
