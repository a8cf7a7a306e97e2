package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 库存类型
 */
public class InventoryType implements Serializable {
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
