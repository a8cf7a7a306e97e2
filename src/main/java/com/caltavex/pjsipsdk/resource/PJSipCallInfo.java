/*
 * Holds a phone number and a display name for a call. Both getters return an empty string instead
 * of null, so callers can use the values without null checks.
 */
package com.caltavex.pjsipsdk.resource;

public class PJSipCallInfo {

    private String phone;
    private String name;


    public PJSipCallInfo() {

    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PJSipCallInfo(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }


}
