package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 日志回复
 */
public class LogCommon implements Serializable {
    private String logId;
    private String creator;
    private long createTime;
    private String comment;
    private Member member;
    private UploadFileBean fileMap;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public UploadFileBean getFileMap() {
        // a text comment has no file: an empty bean, as LogInfo does for its missing members
        if (fileMap == null) {
            fileMap = new UploadFileBean();
        }
        return fileMap;
    }

    public void setFileMap(UploadFileBean fileMap) {
        this.fileMap = fileMap;
    }
}
