package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 筛选项
 */
public class Item implements Serializable {
    private String title;
    private String value;
    private boolean isSelect;

    public Item() {
    }

    public Item(String title, String value, boolean isSelect) {
        this.title = title;
        this.value = value;
        this.isSelect = isSelect;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
