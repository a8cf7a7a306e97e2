/*
 * Holds one CRM task with its creator, its latest follow-up comment and the member behind that
 * follow-up, as a plain bean for fastjson. Getters for strings and nested objects replace a null
 * field with an empty string, a new Member or a new CrmTaskComment, keep it and return it. Callers
 * can therefore chain calls such as getPl().getPingLun() without null checks.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class CrmTask {
    private String creator;         //创建人Id
    /**
     * Returns 0 when it was never set, since the field is a primitive with no fallback.
     */
    private long lastPlTime;     //最新跟进时间
    private Member member;          //创建人
    private CrmTaskComment pl;      //最后跟进对象
    private Member plMember;        //最后跟进人对象
    private String planEndDay;      //计划结束时间
    private String title;           //任务名称
    private int state;              //任务状态-1关闭-0打开   0正常任务   1督办任务

    private String _id;             //任务Id

    public CrmTask() {
    }

    public String getCreator() {
        if (creator == null) {
            creator = "";
        }
        return creator;
    }

    public long getLastPlTime() {
        return lastPlTime;
    }

    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    /**
     * Returns an empty CrmTaskComment when no follow-up is set, so test its fields, such as an
     * empty get_id(), rather than testing the result for null.
     */
    public CrmTaskComment getPl() {
        if (pl == null) {
            pl = new CrmTaskComment();
        }
        return pl;
    }

    public Member getPlMember() {
        if (plMember == null) {
            plMember = new Member();
        }
        return plMember;
    }

    public String getPlanEndDay() {
        if (planEndDay == null) {
            planEndDay = "";
        }
        return planEndDay;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * Bound together with set_id to the JSON key _id, the task id.
     */
    @JSONField(name = "_id")
    public String get_id() {
        if (_id == null) {
            _id = "";
        }
        return _id;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLastPlTime(long lastPlTime) {
        this.lastPlTime = lastPlTime;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setPl(CrmTaskComment pl) {
        this.pl = pl;
    }

    public void setPlMember(Member plMember) {
        this.plMember = plMember;
    }

    public void setPlanEndDay(String planEndDay) {
        this.planEndDay = planEndDay;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

}
