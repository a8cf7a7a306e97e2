/*
 * Tree node with a name, id, default marker, sequence number and required flag, whose children
 * list holds further FollowWay nodes, so nesting can reach any depth. getChildren stores and
 * returns an empty list for a leaf, letting recursive walks stop without null checks; the string
 * getters likewise store "" for null.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class FollowWay {
    private String name;
    private List<FollowWay> children;
    private String _id;
    private String isDefault;
    private int sNo;
    private boolean isRequire;

    public List<FollowWay> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public String getIsDefault() {
        if (isDefault == null) {
            isDefault = "";
        }
        return isDefault;
    }

    public String getName()

    {
        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * The required flag is read through getRequire but written through setIsRequire.
     */
    public boolean getRequire() {
        return isRequire;
    }

    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public int getsNo() {
        return sNo;
    }

    public void setChildren(List<FollowWay> children) {
        this.children = children;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsRequire(boolean isRequire) {
        this.isRequire = isRequire;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the setter carries the "_id" annotation; get_id has none.
     */
    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }
}
