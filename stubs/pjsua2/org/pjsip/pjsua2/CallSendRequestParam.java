// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a request sent within a call.
package org.pjsip.pjsua2;

public class CallSendRequestParam {
    private String method;

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
