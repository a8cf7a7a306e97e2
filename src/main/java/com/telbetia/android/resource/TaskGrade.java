package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 任务等级
 */
public class TaskGrade implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
