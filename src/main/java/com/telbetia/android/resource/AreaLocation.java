/*
 * Forms a tree of areas, each with a code, a name and a child list, that a picker view can show
 * through IPickerViewData. The only constructor takes a code and a name; getChild creates and
 * stores an empty list on first call, so children can be added to it directly.
 */
package com.telbetia.android.resource;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class AreaLocation implements IPickerViewData {

    private String areaCode;
    private String name;
    private List<AreaLocation> child;

    public AreaLocation(String areaCode, String name) {
        this.areaCode = areaCode;
        this.name = name;
    }

    public String getAreaCode() {
        if (areaCode == null) {
            areaCode = "";
        }
        return areaCode;
    }

    public List<AreaLocation> getChild() {
        if (child == null) {
            child = new ArrayList<>();
        }
        return child;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * Returns the raw name field, so a null name shows as null here even though getName would
     * return "".
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setChild(List<AreaLocation> child) {
        this.child = child;
    }

    public void setName(String name) {
        this.name = name;
    }
}
