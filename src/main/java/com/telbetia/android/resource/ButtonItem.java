/*
 * Describes a button by its type and name, with child buttons that form a tree. Each getter
 * replaces a null field with an empty string or a new ArrayList and stores it back, so callers
 * never receive null.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.List;

public class ButtonItem {
    /**
     * 按钮类型
     */
    private String type;
    /**
     * 按钮名称
     */
    private String name;
    /**
     * 按钮子按钮集合
     */
    private List<ButtonItem> childList;

    public ButtonItem(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public ButtonItem(String type, String name, List<ButtonItem> childList) {
        this.type = type;
        this.name = name;
        this.childList = childList;
    }

    public String getType() {
        if(type == null) {
            type = "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        if(name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The created list is stored in the field, so items added to the returned list stay in this
     * button. The two-argument constructor leaves the list null until the first call here.
     */
    public List<ButtonItem> getChildList() {
        if(childList == null) {
            childList = new ArrayList<>();
        }
        return childList;
    }

    public void setChildList(List<ButtonItem> childList) {
        this.childList = childList;
    }
}
