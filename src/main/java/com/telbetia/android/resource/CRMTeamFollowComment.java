/*
 * Holds one follow-up comment with its text, its creation time as both a string and a long, its
 * creator and a Member. Getters for object fields replace null with "" or a new Member and store
 * it, and setters assign the value as given.
 */
package com.telbetia.android.resource;

public class CRMTeamFollowComment {

    private String content;

    private String createTime;

    private long createTimeLong;

    private String createUser;

    private Member member;

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public String getCreateTime() {
        if (createTime == null) {
            createTime = "";
        }
        return createTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public String getCreateUser() {
        if (createUser == null) {
            createUser = "";
        }
        return createUser;
    }

    /**
     * Creates and stores a new Member when none is set, so the same instance is returned on every
     * later call until setMember replaces it.
     */
    public Member getMember() {
        if (member == null) {
            member = new Member();
        }
        return member;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
