package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 给网页的部门
 */
public class DepartmentForWeb {
    private String _id;
    private String name;
    private ArrayList<String> admins;
    private String description;
    private String members;
    private String root;
    private String subdepartments;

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

    public ArrayList<String> getAdmins() {
        return admins;
    }

    public void setAdmins(ArrayList<String> admins) {
        this.admins = admins;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getSubdepartments() {
        return subdepartments;
    }

    public void setSubdepartments(String subdepartments) {
        this.subdepartments = subdepartments;
    }
}
