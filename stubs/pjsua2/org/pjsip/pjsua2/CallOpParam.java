// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: the parameters of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    private int statusCode;
    private final SipTxOption txOption = new SipTxOption();

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }
}
