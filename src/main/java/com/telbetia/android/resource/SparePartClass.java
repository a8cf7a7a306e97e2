/*
 * Holds one spare-part class entry as a bean: two ids (_id and id), pId, name, path, two boolean
 * flags and a list of sub-class strings. The String and List getters swap a null for "" or a new
 * ArrayList and store it back, while the boolean getters return the field unchanged.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class SparePartClass {

    private String _id;
    /**
     * id and _id are separate fields; nothing here copies one into the other, and only _id carries
     * the "_id" JSON mapping.
     */
    private String id;
    private String pId;
    private String name;
    private boolean isParent;
    private boolean isSelect;
    private List<String> subClassList;
    private String path;

    public String getId() {
        if(null == id){
            id = "";
        }
        return id;
    }

    /**
     * The getIsParent/setIsParent pair gives JavaBeans introspection the property name isParent,
     * matching the field.
     */
    public boolean getIsParent() {
        return isParent;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public String getName() {
        if(null == name){
            name = "";
        }
        return name;
    }

    public String getPath() {
        if(null == path){
            path = "";
        }
        return path;
    }

    public List<String> getSubClassList() {
        // The created list is stored and shared, so getSubClassList().add(x) changes this entry.
        if(null == subClassList){
            subClassList = new ArrayList<>();
        }
        return subClassList;
    }

    @JSONField(name = "_id")
    public String get_id() {
        if(null == _id){
            _id = "";
        }
        return _id;
    }

    public String getpId() {
        if(null == pId){
            pId = "";
        }
        return pId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubClassList(List<String> subClassList) {
        this.subClassList = subClassList;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
}
