/*
 * Holds a call party's name, number, shown number, call time and duration. The getters fill null
 * strings on first read and keep the result: the number becomes "", and the shown number is copied
 * from the number.
 */
package com.telbetia.android.resource;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class SipMember {
  
  public SipMember() {}

  public int getCallDuration() {
    return callDuration;
  }

  public long getCallTime() {
    return callTime;
  }

  /**
   * A null name is replaced by the unknown_number resource string and stored. The first read needs
   * CommonUtils.getContext() to return a usable context.
   */
  public String getName() {
    if (name == null) {
      name = CommonUtils.getContext().getResources().getString(R.string.unknown_number);
    }
    return name;
  }

  public String getPhoneNumber() {
    if (phoneNumber == null) {
      phoneNumber = "";
    }
    return phoneNumber;
  }

  public String getShowPhoneNum() {
    if (showPhoneNum == null) {
      // Copies whatever getPhoneNumber returns and stores it. For example, phoneNumber "123" gives
      // "123", and null gives "". Once this has been read, a later setPhoneNumber does not change
      // it.
      showPhoneNum = getPhoneNumber();
    }
    return showPhoneNum;
  }

  public void setCallDuration(int callDuration) {
    this.callDuration = callDuration;
  }

  public void setCallTime(long callTime) {
    this.callTime = callTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setShowPhoneNum(String showPhoneNum) {
    this.showPhoneNum = showPhoneNum;
  }

  /**
   * Leaves callDuration at 0. Null arguments are accepted and are replaced by the getters on first
   * read.
   */
  public SipMember(String name, String phoneNumber, String showPhoneNum, long callTime) {
    this.name = name;
    this.phoneNumber = phoneNumber;
    this.showPhoneNum = showPhoneNum;
    this.callTime = callTime;
  }

  private String name;
  
  private String phoneNumber;
  
  private String showPhoneNum;
  
  private int callDuration;
  
  private long callTime;
  
}
