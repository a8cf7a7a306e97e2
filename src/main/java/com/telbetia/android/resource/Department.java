/*
 * Holds one department record as a plain bean for fastjson. Most string getters turn a null field
 * into an empty string and keep it. isAutoCreate falls back to "true", and isMenu and root fall
 * back to "false". Leader ids are stored as one JSON text, and getLeader parses them into a fresh
 * list on every call.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class Department {
    private String name;
    private String description;
    /**
     * Subdepartments, members and admins are kept as plain strings, and this class never parses
     * them.
     */
    private String subdepartments;
    /**
     * Kept as JSON text: setLeader stores a String while getLeader returns a parsed List, so the
     * two accessors differ in type.
     */
    private String leader;

    private String members;
    private String account;
    private String root;
    private String header_char;
    private String create_user;
    private String create_date;
    private String update_user;
    private String lastupdate;
    private String sort_char;
    private String admins;
    private String pinyin;
    private String _id;
    /**
     * Starts as "true", and getIsAutoCreate restores "true" whenever the field has been set to
     * null.
     */
    private String isAutoCreate = "true";
    private String isMenu;//是否是权限
    private int speakState;

    private int sNo;

    private int member_count = 0;

    /**
     * getHeaderMembers creates and keeps an empty list when this is null, so members added to the
     * result stay on this department.
     */
    private List<Member> headerMembers;

    private boolean isSelect;

    public Department() {

    }

    public String getAccount() {
        if (account == null) {
            account = "";
        }
        return account;
    }

    public String getAdmins() {
        if (admins == null) {
            admins = "";
        }
        return admins;
    }

    public String getCreate_date() {
        if (create_date == null) {
            create_date = "";
        }
        return create_date;
    }

    public String getCreate_user() {
        if (create_user == null) {
            create_user = "";
        }
        return create_user;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    public List<Member> getHeaderMembers() {
        if (headerMembers == null) {
            headerMembers = new ArrayList<>();
        }
        return headerMembers;
    }

    public String getHeader_char() {
        if (header_char == null) {
            header_char = "";
        }
        return header_char;
    }

    public String getIsAutoCreate() {
        if (isAutoCreate == null) {
            isAutoCreate = "true";
        }
        return isAutoCreate;
    }

    /**
     * When unset, this reads as "false" and stores that value, so a later equals("true") check on
     * the field works.
     */
    public String getIsMenu() {
        if (isMenu == null) {
            isMenu = "false";
        }
        return isMenu;
    }

    public String getLastupdate() {
        if (lastupdate == null) {
            lastupdate = "";
        }
        return lastupdate;
    }

    /**
     * Parses leader with fastjson as a JSON array of strings; for example, ["a","b"] gives a
     * two-item list. A null field or text that fails to parse gives a new empty list. The result
     * is never stored back, so edits to it do not change leader.
     */
    public List<String> getLeader() {
        if (leader == null) {
            return new ArrayList<>();
        }
        try {
            // Each call parses again and returns a new list, so calling this repeatedly in a loop
            // repeats the work.
            return JSON.parseArray(leader, String.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public int getMember_count() {
        return member_count;
    }

    public String getMembers() {
        if (members == null) {
            members = "";
        }
        return members;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getPinyin() {
        if (pinyin == null) {
            pinyin = "";
        }
        return pinyin;
    }

    /**
     * Falls back to "false" rather than an empty string, so comparing an unset field with "true"
     * gives a clear false.
     */
    public String getRoot() {
        if (root == null) {
            root = "false";
        }
        return root;
    }

    public String getSort_char() {
        if (sort_char == null) {
            sort_char = "";
        }
        return sort_char;
    }

    public int getSpeakState() {
        return speakState;
    }

    public String getSubdepartments() {
        if (subdepartments == null) {
            subdepartments = "";
        }
        return subdepartments;
    }

    public String getUpdate_user() {
        if (update_user == null) {
            update_user = "";
        }
        return update_user;
    }

    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public int getsNo() {
        return sNo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAdmins(String admins) {
        this.admins = admins;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeaderMembers(List<Member> headerMembers) {
        this.headerMembers = headerMembers;
    }

    public void setHeader_char(String header_char) {
        this.header_char = header_char;
    }

    public void setIsAutoCreate(String isAutoCreate) {
        this.isAutoCreate = isAutoCreate;
    }

    public void setIsMenu(String IsMenu) {
        this.isMenu = IsMenu;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    /**
     * Takes the leader ids as JSON text without checking it, so invalid text only shows up later
     * as an empty list from getLeader.
     */
    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSort_char(String sort_char) {
        this.sort_char = sort_char;
    }

    public void setSpeakState(int speakState) {
        this.speakState = speakState;
    }

    public void setSubdepartments(String subdepartments) {
        this.subdepartments = subdepartments;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

}
