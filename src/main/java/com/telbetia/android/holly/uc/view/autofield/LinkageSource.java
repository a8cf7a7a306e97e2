/*
 * Describes one node of a linkage tree read from JSON. Children are given only as ids in
 * memberList, which LinkagePopup looks up in a flat list, and isRoot marks the nodes shown first.
 * The list getters create, store and return an empty list when the field is null, so callers never
 * see null and their additions stay on the node.
 */
package com.telbetia.android.holly.uc.view.autofield;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class LinkageSource {
    private String _id;//联动bean id
    private String name;//bean名称
    private String label;//联动字段名称
    private List<String> memberList;//下级成员id
    private List<String> linkageFieldIds;//联动子字段id
    private boolean isSelect;//是否已经选择成员
    private boolean isRoot;//是否为第一级
    private int selectEnable = 0; //0 不能选择，1 可以选择
    private int filterEnable = 0; //0不能作为过滤条件 1可以过滤
    private List<String> pathList;
    private List<String> pathNameList;

    public int getFilterEnable() {
        return filterEnable;
    }

    /**
     * LinkagePopup lists the nodes that return true here when it shows the first level.
     */
    public boolean getIsRoot() {
        return isRoot;
    }

    public String getLabel() {
        // Returns "" for null without storing it, so label itself stays null.
        return label == null ? "" : label;
    }

    public List<String> getLinkageFieldIds() {
        if (linkageFieldIds == null) {
            linkageFieldIds = new ArrayList<>();
        }
        return linkageFieldIds;
    }

    /**
     * An empty list makes the node a leaf: the popup hides its arrow and lists no children for it.
     */
    public List<String> getMemberList() {
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        return memberList;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public List<String> getPathList() {
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
        return pathList;
    }

    public List<String> getPathNameList() {
        if (pathNameList == null) {
            pathNameList = new ArrayList<>();
        }
        return pathNameList;
    }

    public int getSelectEnable() {
        return selectEnable;
    }

    /**
     * Pins the output JSON key to "_id". LinkagePopup compares member ids against this value, and
     * null reads as "".
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setFilterEnable(int filterEnable) {
        this.filterEnable = filterEnable;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLinkageFieldIds(List<String> linkageFieldIds) {
        this.linkageFieldIds = linkageFieldIds;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public void setPathNameList(List<String> pathNameList) {
        this.pathNameList = pathNameList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSelectEnable(int selectEnable) {
        this.selectEnable = selectEnable;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }
}
