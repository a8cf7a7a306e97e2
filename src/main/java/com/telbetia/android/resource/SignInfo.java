/*
 * Plain data holder whose "_id" property is bound to that JSON key by fastjson annotations. Every
 * getter for a String, list or object field replaces a null with "", a new empty ArrayList or a
 * new default instance, and stores it. Callers therefore never get null, and a returned list or
 * object is the one held by this record. The primitive fields fileSize and signDate read 0 until
 * set.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class SignInfo {

  public String getAccountId() {
    if (accountId == null) {
      accountId = "";
    }
    return accountId;
  }

  public String getCreateTime() {
    if (createTime == null) {
      createTime = "";
    }
    return createTime;
  }

  /**
   * The list created here is stored, so adding to the returned list changes this record. A later
   * setFile(null) brings back the empty-list default on the next read.
   */
  public List<LogAttchFile> getFile() {
    if (file == null) {
      file = new ArrayList<>();
    }
    return file;
  }

  public int getFileSize() {
    return fileSize;
  }

  /**
   * A missing location becomes a new AttendanceLocation built with its no-argument constructor and
   * is kept for later reads, so edits to it persist.
   */
  public AttendanceLocation getLocation() {
    if (location == null) {
      location = new AttendanceLocation();
    }
    return location;
  }

  public Member getMember() {
    if (member == null) {
      member = new Member();
    }
    return member;
  }

  public String getRemark() {
    if (remark == null) {
      remark = "";
    }
    return remark;
  }

  public long getSignDate() {
    return signDate;
  }

  public String getSignGroup() {
    if (signGroup == null) {
      signGroup = "";
    }
    return signGroup;
  }

  public String getSignName() {
    if (signName == null) {
      signName = "";
    }
    return signName;
  }

  public String getSignUser() {
    if (signUser == null) {
      signUser = "";
    }
    return signUser;
  }

  public List<CRMClient> getTagsList() {
    if (tagsList == null) {
      tagsList = new ArrayList<>();
    }
    return tagsList;
  }

  public String getTaskID() {
    if (taskID == null) {
      taskID = "";
    }
    return taskID;
  }

  public String getTaskTitle() {
    if (taskTitle == null) {
      taskTitle = "";
    }
    return taskTitle;
  }

  public String getVisitObject() {
    if (visitObject == null) {
      visitObject = "";
    }
    return visitObject;
  }

  /**
   * Binds this getter to the JSON key "_id" rather than a name derived from get_id. The setter
   * carries the same annotation, so reading and writing use one key.
   */
  @JSONField(name = "_id")
  public String get_id() {
    if (_id == null) {
      _id = "";
    }
    return _id;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setFile(List<LogAttchFile> file) {
    this.file = file;
  }

  public void setFileSize(int fileSize) {
    this.fileSize = fileSize;
  }

  public void setLocation(AttendanceLocation location) {
    this.location = location;
  }

  public void setMember(Member member) {
    this.member = member;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setSignDate(long signDate) {
    this.signDate = signDate;
  }

  public void setSignGroup(String signGroup) {
    this.signGroup = signGroup;
  }

  public void setSignName(String signName) {
    this.signName = signName;
  }

  public void setSignUser(String signUser) {
    this.signUser = signUser;
  }

  public void setTagsList(List<CRMClient> tagsList) {
    this.tagsList = tagsList;
  }

  public void setTaskID(String taskID) {
    this.taskID = taskID;
  }

  public void setTaskTitle(String taskTitle) {
    this.taskTitle = taskTitle;
  }

  public void setVisitObject(String visitObject) {
    this.visitObject = visitObject;
  }

  @JSONField(name = "_id")
  public void set_id(String _id) {
    this._id = _id;
  }

  /**
   * Fields start null and are filled lazily by the getters. Setters store values as given, so
   * setRemark(null) followed by getRemark() returns "" and leaves the field as "".
   */
  private String accountId;

  private String createTime;

  private List<LogAttchFile> file;

  private int fileSize;

  private AttendanceLocation location;

  private Member member;

  private String remark;

  private long signDate;

  private String signGroup;

  private String signName;

  private String signUser;

  private List<CRMClient> tagsList;

  private String taskID;

  private String taskTitle;

  private String visitObject;

  private String _id;
}
