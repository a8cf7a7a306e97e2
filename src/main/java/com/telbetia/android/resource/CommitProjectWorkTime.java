/*
 * Carries one work-time entry for a project as a fastjson bean, holding process, task, time, info
 * and type values plus the project name and two local flags. Each value with a capitalised JSON
 * key has the same JSONField name on its field, getter and setter, so reading and writing use one
 * key. No getter replaces a null, so keys absent from the input stay null.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class CommitProjectWorkTime {
	/**
	 * Without the annotation, fastjson would take the key from the accessor with its first letter
	 * lowered, for example workInfo from getWorkInfo. The annotation keeps the capitalised key,
	 * here ProjectID.
	 */
	@JSONField(name = "ProjectID")
	private String ProjectID;
	
	/**
	 * Has no JSONField, so its key comes from fastjson's default naming of getProjectName and
	 * setProjectName.
	 */
	private String projectName;
	
	@JSONField(name = "WorkProcessId")
	private String WorkProcessId;
	
	@JSONField(name = "WorkProcessName")
	private String WorkProcessName;
	
	@JSONField(name = "WorkTaskTitle")
	private String WorkTaskTitle;
	
	@JSONField(name = "WorkTaskId")
	private String WorkTaskId;
	
	@JSONField(name = "Time")
	private String Time;
	
	@JSONField(name = "WorkInfo")
	private String WorkInfo;
	
	@JSONField(name = "WorkType")
	private String WorkType;
	
	/**
	 * These fields start as 0 and false on a new instance and keep those values until their
	 * setters are called.
	 */
	private int onlyTask=0;
	private boolean selectedPro=false;

	public int getOnlyTask() {
		return onlyTask;
	}

	@JSONField(name = "ProjectID")
	public String getProjectID() {
		return ProjectID;
	}

	public String getProjectName() {
		return projectName;
	}

	@JSONField(name = "Time")
	public String getTime() {
		return Time;
	}

	@JSONField(name = "WorkInfo")
	public String getWorkInfo() {
		return WorkInfo;
	}

	@JSONField(name = "WorkProcessId")
	public String getWorkProcessId() {
		return WorkProcessId;
	}

	@JSONField(name = "WorkProcessName")
	public String getWorkProcessName() {
		return WorkProcessName;
	}

	@JSONField(name = "WorkTaskId")
	public String getWorkTaskId() {
		return WorkTaskId;
	}

	@JSONField(name = "WorkTaskTitle")
	public String getWorkTaskTitle() {
		return WorkTaskTitle;
	}

	@JSONField(name = "WorkType")
	public String getWorkType() {
		return WorkType;
	}

	public boolean isSelectedPro() {
		return selectedPro;
	}

	public void setOnlyTask(int onlyTask) {
		this.onlyTask = onlyTask;
	}

	@JSONField(name = "ProjectID")
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setSelectedPro(boolean selectedPro) {
		this.selectedPro = selectedPro;
	}

	@JSONField(name = "Time")
	public void setTime(String time) {
		Time = time;
	}

	@JSONField(name = "WorkInfo")
	public void setWorkInfo(String workInfo) {
		WorkInfo = workInfo;
	}

	@JSONField(name = "WorkProcessId")
	public void setWorkProcessId(String workProcessId) {
		WorkProcessId = workProcessId;
	}

	@JSONField(name = "WorkProcessName")
	public void setWorkProcessName(String workProcessName) {
		WorkProcessName = workProcessName;
	}

	@JSONField(name = "WorkTaskId")
	public void setWorkTaskId(String workTaskId) {
		WorkTaskId = workTaskId;
	}

	@JSONField(name = "WorkTaskTitle")
	public void setWorkTaskTitle(String workTaskTitle) {
		WorkTaskTitle = workTaskTitle;
	}

	@JSONField(name = "WorkType")
	public void setWorkType(String workType) {
		WorkType = workType;
	}

}
