// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: one SIP header.
package org.pjsip.pjsua2;

public class SipHeader {
    private String hName;
    private String hValue;

    public void setHName(String name) {
        hName = name;
    }

    public String getHName() {
        return hName;
    }

    public void setHValue(String value) {
        hValue = value;
    }

    public String getHValue() {
        return hValue;
    }
}
