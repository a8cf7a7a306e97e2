/*
 * Simple id and label pair parsed from JSON; the setter's annotation binds the key "_id", and
 * getLabel may return null.
 */
package com.telbetia.android.holly.uc.view.autofield;

import com.alibaba.fastjson.annotation.JSONField;

public class CustomFieldSource {
    private String _id;
    private String label;

    public String getLabel() {
        return label;
    }

    public String get_id() {
        return _id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
