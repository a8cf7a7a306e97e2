package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 关注人/处理人（type 0 成员，1 团队）
 */
public class AttendItem implements Serializable {
    private int type;
    private String _id;
    private String name;
    private String displayname;
    private boolean isSelect;

    public AttendItem() {
    }

    public AttendItem(int type, String _id, String name) {
        this.type = type;
        this._id = _id;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
