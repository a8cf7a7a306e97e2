/*
 * Holds an employee group's admin ids, creator, helper id, mute state and group id. The string
 * getters return "" for an unset field, and getAdmins returns an empty list; each getter stores
 * that default, so the field stays non-null afterwards.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;

public class Staff {
    private ArrayList<String> admins; // 管理员id列表，其中包括群创建者
    private String helperId; // 群助手id
    private String creator; // 创建者id
    private int speakState; // 禁言状态
    private String id; // 员工群id


    /**
     * Returns the stored list itself, so ids added through it remain in this object. A list passed
     * to setAdmins is kept by reference.
     */
    public ArrayList<String> getAdmins() {
        if (this.admins == null) {
            this.admins = new ArrayList<String>();
        }

        return this.admins;
    }

    public String getCreator() {
        if (this.creator == null) {
            this.creator = "";
        }

        return this.creator;
    }

    public String getHelperId() {
        if (this.helperId == null) {
            this.helperId = "";
        }

        return this.helperId;
    }

    public String getId() {
        if (this.id == null) {
            this.id = "";
        }

        return this.id;
    }

    public int getSpeakState() {
        return this.speakState;
    }

    public void setAdmins(ArrayList<String> admins) {
        this.admins = admins;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setHelperId(String helperId) {
        this.helperId = helperId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpeakState(int speakState) {
        this.speakState = speakState;
    }
}
