/*
 * Describes one step of a project's process: name, ids, planned and actual end dates, remark,
 * attachments and rates. The String getters and getPlanFileList swap a null field for "" or an
 * empty ArrayList and store it, so a read changes the object and later reads return that same
 * instance. Numeric and boolean fields have no such handling and read 0 or false when unset.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectProcess implements Serializable{

    private String _id;
    private String processName;
    private String processId;
    private String planEndTime;
    private String actualEndTime;
    private String remark;
    private String accountId;
    /**
     * Read and written through getsNo and setsNo.
     */
    private int sNo;
    /**
     * Stored as given; nothing here checks its range.
     */
    private double totalTimeRate; // 单个流程工期占总工期百分比
    /**
     * Accessed through isFinish and setFinish; an unset step reads as not finished.
     */
    private boolean isFinish; // true完成 false未完成
    private List<String> planFileList; // 附件
    private double checkRate;
    private double backAmount; // 二次分期 总回款额
    private String typeRemark;

    public String getTypeRemark() {
        if(typeRemark == null)
            typeRemark = "";
        return typeRemark;
    }

    public void setTypeRemark(String typeRemark) {
        this.typeRemark = typeRemark;
    }

    /**
     * backAmount, checkRate and totalTimeRate default to 0.0 and are returned as stored, with no
     * rounding.
     */
    public double getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(double backAmount) {
        this.backAmount = backAmount;
    }

    public double getCheckRate() {
        return checkRate;
    }

    public void setCheckRate(double checkRate) {
        this.checkRate = checkRate;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public double getTotalTimeRate() {
        return totalTimeRate;
    }

    public void setTotalTimeRate(double totalTimeRate) {
        this.totalTimeRate = totalTimeRate;
    }

    /**
     * Returns the stored list, so files added to it stay on this step.
     */
    public List<String> getPlanFileList() {
        if(planFileList == null)
            planFileList = new ArrayList<>();
        return planFileList;
    }

    public void setPlanFileList(List<String> planFileList) {
        this.planFileList = planFileList;
    }

    public String getProcessId() {
        if(processId == null)
            processId = "";
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getPlanEndTime() {
        if(planEndTime == null)
            planEndTime = "";
        return planEndTime;
    }

    public void setPlanEndTime(String planEndTime) {
        this.planEndTime = planEndTime;
    }

    public String getActualEndTime() {
        if(actualEndTime == null)
            actualEndTime = "";
        return actualEndTime;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public String getRemark() {
        if(remark == null)
            remark = "";
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAccountId() {
        if(accountId == null)
            accountId = "";
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns "" rather than null when the id is missing, and stores that empty string in the
     * field.
     */
    public String get_id() {
        if(_id == null)
            _id = "";
        return _id;
    }

    /**
     * The annotation binds the incoming JSON key "_id" to this setter.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getProcessName() {
        if(processName == null)
            processName = "";
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getsNo() {
        return sNo;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

}
