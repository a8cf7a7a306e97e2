/*
 * Holds two strings and an int type as a plain bean. Both string getters return "" for a null
 * field without storing it, so the fields themselves stay null until a setter is called.
 */
package com.telbetia.android.resource;

//服务工程师
public class ServiceEngineer {
  public String getServiceEngineer() {
    return serviceEngineer == null ? "" : serviceEngineer;
  }
  public String getServiceEngineerName() {
    return serviceEngineerName == null ? "" : serviceEngineerName;
  }
  public int getType() {
    return type;
  }
  public void setServiceEngineer(String serviceEngineer) {
    this.serviceEngineer = serviceEngineer;
  }
  public void setServiceEngineerName(String serviceEngineerName) {
    this.serviceEngineerName = serviceEngineerName;
  }
  public void setType(int type) {
    this.type = type;
  }
  private String serviceEngineer;
  private String serviceEngineerName;
  private int type;
}
