package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 单位
 */
public class Unit implements Serializable {
    private String _id;
    private String name;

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
}
