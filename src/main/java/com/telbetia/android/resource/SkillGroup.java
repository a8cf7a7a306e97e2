/*
 * Holds a pbx string, a queue number, a queue name and a member list, each member carrying an id
 * and a priority as strings. Unlike the other holders here, the getters return stored values
 * unchanged, so unset fields read as null.
 */
package com.telbetia.android.resource;

import java.util.List;

public class SkillGroup {
  
  public List<SkillMember> getMember() {
    return member;
  }

  public String getPbx() {
    return pbx;
  }

  public String getQueuename() {
    return queuename;
  }

  public String getQueueno() {
    return queueno;
  }

  public void setMember(List<SkillMember> member) {
    this.member = member;
  }

  public void setPbx(String pbx) {
    this.pbx = pbx;
  }

  public void setQueuename(String queuename) {
    this.queuename = queuename;
  }

  public void setQueueno(String queueno) {
    this.queueno = queueno;
  }

  String pbx;
  
  String queueno;
  
  String queuename;
  
  List<SkillMember> member;
  
  /**
   * Inner, non-static class, so each instance is bound to an enclosing SkillGroup.
   */
  class SkillMember{
    String id;
    String priority;
    public String getId() {
      return id;
    }
    public String getPriority() {
      return priority;
    }
    public void setId(String id) {
      this.id = id;
    }
    public void setPriority(String priority) {
      this.priority = priority;
    }
    
  }
}
