/*
 * Data bean for one project work entry, read and written through getter and setter pairs, and
 * Serializable so instances can go through Java serialization. Every String getter replaces a null
 * field with "" before returning it, so callers never get null, but reading changes the object.
 * The numeric fields have no such step and read as 0 until set. The _id property is pinned to the
 * JSON key "_id" on both its getter and its setter, so fastjson reads and writes it under that
 * name.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ProjectWorksInfo implements Serializable {
	private String accountID;
	private String caiWuTitle;
	private String childChildDepID;
	private String childDepID;
	/**
	 * Held as a long, unlike the String day field; getCreateTime returns it raw, so it reads as 0
	 * until set.
	 */
	private long createTime;
	/**
	 * creater and creator are two separate properties, each with its own accessors; setting one
	 * leaves the other unchanged, and either reads as "" when null.
	 */
	private String creater;
	private String creator;
	private String currentProcessId;
	private String currentProcessName;
	private String day;
	/**
	 * The double fields dayWage, jobLevTime, payFees and time have plain getters, so an unset
	 * value reads as 0.0 rather than any default.
	 */
	private double dayWage;
	private String deptID;
	private String deptName;
	/**
	 * deptName, deptName2 and deptName3 are independent values; nothing here keeps them consistent
	 * with deptID, childDepID or childChildDepID.
	 */
	private String deptName2;
	private String deptName3;
	private String financialUnit;
	private String jobLev;
	private double jobLevTime;
	private double payFees;
	private String projectID;
	private String projectName;
	private String rejectInfo;
	private String state;
	private String taskID;
	private String taskTitle;
	private double time;
	private String type;
	private String workInfo;
	private String workType;
	private String zhiJiTitle;
	private String _id;

	/**
	 * Lazy default: a null field is overwritten with "" and then returned, so the field itself
	 * holds "" from then on and later calls skip the branch. The other String getters follow the
	 * same pattern.
	 */
	public String getAccountID() {
		if(accountID == null){
			accountID = "";
		}
		return accountID;
	}

	public String getCaiWuTitle() {
		if(caiWuTitle == null){
			caiWuTitle = "";
		}
		return caiWuTitle;
	}

	public String getChildChildDepID() {
		if(this.childChildDepID == null){
			this.childChildDepID = "";
		}
		return childChildDepID;
	}

	public String getChildDepID() {
		if(this.childDepID == null){
			this.childDepID = "";
		}
		return childDepID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreater() {
		if(this.creater == null){
			this.creater = "";
		}
		return creater;
	}

	public String getCreator() {
		if(this.creator == null){
			this.creator = "";
		}
		return creator;
	}

	public String getCurrentProcessId() {
		if(this.currentProcessId == null){
			this.currentProcessId = "";
		}
		return currentProcessId;
	}

	public String getCurrentProcessName() {
		if(this.currentProcessName == null){
			this.currentProcessName = "";
		}
		return currentProcessName;
	}

	public String getDay() {
		if(this.day == null){
			this.day = "";
		}
		return day;
	}

	public double getDayWage() {
		return dayWage;
	}

	public String getDeptID() {
		if(this.deptID == null){
			this.deptID = "";
		}
		return deptID;
	}

	public String getDeptName() {
		if(this.deptName == null){
			this.deptName = "";
		}
		return deptName;
	}

	public String getDeptName2() {
		if(this.deptName2 == null){
			this.deptName2 = "";
		}
		return deptName2;
	}

	public String getDeptName3() {
		if(this.deptName3 == null){
			this.deptName3 = "";
		}
		return deptName3;
	}

	public String getFinancialUnit() {
		if(this.financialUnit == null){
			this.financialUnit = "";
		}
		return financialUnit;
	}

	public String getJobLev() {
		if(this.jobLev == null){
			this.jobLev = "";
		}
		return jobLev;
	}

	public double getJobLevTime() {
		return jobLevTime;
	}

	public double getPayFees() {
		return payFees;
	}

	public String getProjectID() {
		if(this.projectID == null){
			this.projectID = "";
		}
		return projectID;
	}

	public String getProjectName() {
		if(this.projectName == null){
			this.projectName = "";
		}
		return projectName;
	}

	public String getRejectInfo() {
		if(this.rejectInfo == null){
			this.rejectInfo = "";
		}
		return rejectInfo;
	}

	/**
	 * state is free text; the class checks no allowed values, and an unset state reads as "".
	 */
	public String getState() {
		if(this.state == null){
			this.state = "";
		}
		return state;
	}

	public String getTaskID() {
		if(this.taskID == null){
			this.taskID = "";
		}
		return taskID;
	}

	public String getTaskTitle() {
		if(this.taskTitle == null){
			this.taskTitle = "";
		}
		return taskTitle;
	}

	public double getTime() {
		return time;
	}

	public String getType() {
		if(this.type == null){
			this.type = "";
		}
		return type;
	}

	public String getWorkInfo() {
		if(this.workInfo == null){
			this.workInfo = "";
		}
		return workInfo;
	}

	public String getWorkType() {
		if(this.workType == null){
			this.workType = "";
		}
		return workType;
	}

	public String getZhiJiTitle() {
		if(this.zhiJiTitle == null){
			this.zhiJiTitle = "";
		}
		return zhiJiTitle;
	}

	/**
	 * The annotation fixes the JSON key to "_id". Like the other String getters, this one turns
	 * null into "" first, so any caller that reads through the getter gets "" for a missing id.
	 */
	@JSONField(name = "_id")
	public String get_id() {
		if(this._id == null){
			this._id = "";
		}
		return _id;
	}

	/**
	 * Setters store the argument as given, including null; the matching getter turns null back
	 * into "" on the next read.
	 */
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setCaiWuTitle(String caiWuTitle) {
		this.caiWuTitle = caiWuTitle;
	}

	public void setChildChildDepID(String childChildDepID) {
		this.childChildDepID = childChildDepID;
	}

	public void setChildDepID(String childDepID) {
		this.childDepID = childDepID;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCurrentProcessId(String currentProcessId) {
		this.currentProcessId = currentProcessId;
	}

	public void setCurrentProcessName(String currentProcessName) {
		this.currentProcessName = currentProcessName;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDayWage(double dayWage) {
		this.dayWage = dayWage;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDeptName2(String deptName2) {
		this.deptName2 = deptName2;
	}

	public void setDeptName3(String deptName3) {
		this.deptName3 = deptName3;
	}

	public void setFinancialUnit(String financialUnit) {
		this.financialUnit = financialUnit;
	}

	public void setJobLev(String jobLev) {
		this.jobLev = jobLev;
	}

	public void setJobLevTime(double jobLevTime) {
		this.jobLevTime = jobLevTime;
	}

	public void setPayFees(double payFees) {
		this.payFees = payFees;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setRejectInfo(String rejectInfo) {
		this.rejectInfo = rejectInfo;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWorkInfo(String workInfo) {
		this.workInfo = workInfo;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public void setZhiJiTitle(String zhiJiTitle) {
		this.zhiJiTitle = zhiJiTitle;
	}

	/**
	 * Uses the same key as get_id, so JSON input with an "_id" entry lands in this field.
	 */
	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}
}
