/*
 * Holds one field setting as a plain bean: an id, two string values and six boolean flags. Unlike
 * the neighbouring beans, its getters return the stored values unchanged, so an unset string reads
 * null and an unset flag reads false.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class SparePartField {
    private String _id;
    private String value;
    /**
     * fields_value and value are independent strings; setting one leaves the other as it was.
     */
    private String fields_value;
    private boolean mobileDisplay;
    private boolean disabled;
    /**
     * disabled and disabled_check are stored separately, and neither setter touches the other
     * flag.
     */
    private boolean disabled_check;
    private boolean isZdy;
    private boolean isNeed;
    private boolean isShow;

    public String getFields_value() {
        return fields_value;
    }

    public boolean getMobileDisplay() {
        return mobileDisplay;
    }

    public String getValue() {
        return value;
    }

    public String get_id() {
        return _id;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isDisabled_check() {
        return disabled_check;
    }

    public boolean isNeed() {
        return isNeed;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isZdy() {
        return isZdy;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDisabled_check(boolean disabled_check) {
        this.disabled_check = disabled_check;
    }

    public void setFields_value(String fields_value) {
        this.fields_value = fields_value;
    }

    public void setIsNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIsZdy(boolean isZdy) {
        this.isZdy = isZdy;
    }

    public void setMobileDisplay(boolean mobileDisplay) {
        this.mobileDisplay = mobileDisplay;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
