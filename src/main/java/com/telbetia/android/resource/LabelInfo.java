package com.telbetia.android.resource;

import java.io.Serializable;
import java.util.List;

/**
 * 工单标签
 */
public class LabelInfo implements Serializable {
    private String _id;
    private String name;
    private String color;
    private List<LabelInfo> members;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<LabelInfo> getMembers() {
        return members;
    }

    public void setMembers(List<LabelInfo> members) {
        this.members = members;
    }
}
