/*
 * Holds five string fields, an id plus a code name, order, type and value, with a getter and
 * setter for each. The fields are package-private, so classes in this package can also read and
 * write them directly, and code_order is kept as a String rather than a number.
 */
package com.telbetia.android.resource;

public class AnsweringState {
    String _id;
    String code_name;
    String code_order;
    String code_type;
    String code_value;

    public String getCode_name() {
        return code_name;
    }

    public String getCode_order() {
        return code_order;
    }

    public String getCode_type() {
        return code_type;
    }

    public String getCode_value() {
        return code_value;
    }

    public String get_id() {
        return _id;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public void setCode_order(String code_order) {
        this.code_order = code_order;
    }

    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }

    public void setCode_value(String code_value) {
        this.code_value = code_value;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
