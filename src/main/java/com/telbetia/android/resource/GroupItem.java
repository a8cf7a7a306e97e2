/*
 * Holds one group entry (title, id, type, member count, a pin flag and a list of members), filled
 * through the constructor or the setters. The getters for the id, title, member count and member
 * list replace a null field with a default on first read and store that default, so those four
 * getters never return null.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {

    // 群组name
    private String title;

    // 群组ID
    private String _id;

    // 类别
    private int type;

    // 群组的成员个数
    private String memberNum;

    // 群置顶
    private int stick;

    // 成员列表
    private List<Member> pictureMembers;

    /**
     * The pin flag is not a constructor argument, so it stays 0 until setStick is called.
     */
    public GroupItem(int type, String _id, String title, String memberNum,
                     List<Member> pictureMembers) {
        this.type = type;
        this._id = _id;
        this.title = title;
        this.memberNum = memberNum;
        this.pictureMembers = pictureMembers;
    }

    public String getMemberNum() {
        if(memberNum == null){
            // A null count reads as "0" rather than "". The default is written back into the
            // field, so later reads and any caller holding the value see the same string.
            memberNum = "0";
        }
        return memberNum;
    }

    public List<Member> getPictureMembers() {
        if (pictureMembers == null) {
            pictureMembers = new ArrayList<>();
        }
        return pictureMembers;
    }

    public int getStick() {
        return stick;
    }

    public String getTitle() {
        if(title == null){
            title = "";
        }
        return title;
    }

    public int getType() {
        return type;
    }

    public String get_id() {
        if(_id == null){
            _id = "";
        }
        return _id;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public void setPictureMembers(List<Member> pictureMembers) {
        this.pictureMembers = pictureMembers;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
