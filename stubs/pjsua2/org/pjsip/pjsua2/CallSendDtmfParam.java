// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: DTMF digits to send.
package org.pjsip.pjsua2;

public class CallSendDtmfParam {
    private String digits;

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public String getDigits() {
        return digits;
    }
}
