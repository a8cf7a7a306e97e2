/*
 * Holds a lighter project record of names, ids, the current process and its ProjectProcess steps;
 * its getters return fields exactly as stored, so unset strings and the list come back null rather
 * than empty as they do in Project.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ProjectBaseInfo implements Serializable {

    private String projectName;
    private String projectID;
    private String pgCode;
    private String currentProcessId;    // 当前执行流程id
    private String currentProcessName;   // 当前执行流程的名称
    /**
     * Holds ProjectProcess objects, whereas Project.processList holds strings.
     */
    private List<ProjectProcess> processList;
    /**
     * The annotation here and on get_id and set_id ties this field to the JSON key "_id".
     */
    @JSONField(name = "_id")
    private String _id;
    private String title;
    // 1只有任务的项目
    private int onlyTask = 0;

    /**
     * Returns null when unset, as do the other object getters in this class; callers must check
     * before use.
     */
    public String getCurrentProcessId() {
        return currentProcessId;
    }

    public void setCurrentProcessId(String currentProcessId) {
        this.currentProcessId = currentProcessId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getPgCode() {
        return pgCode;
    }

    public void setPgCode(String pgCode) {
        this.pgCode = pgCode;
    }

    public String getCurrentProcessName() {
        return currentProcessName;
    }

    public void setCurrentProcessName(String currentProcessName) {
        this.currentProcessName = currentProcessName;
    }

    public List<ProjectProcess> getProcessList() {
        return processList;
    }

    public void setProcessList(List<ProjectProcess> processList) {
        this.processList = processList;
    }

    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Defaults to 0; only 1 marks the case noted on the field.
     */
    public int getOnlyTask() {
        return onlyTask;
    }

    public void setOnlyTask(int onlyTask) {
        this.onlyTask = onlyTask;
    }
}
