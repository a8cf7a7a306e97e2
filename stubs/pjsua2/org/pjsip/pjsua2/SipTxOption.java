// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: what goes with an outgoing request.
package org.pjsip.pjsua2;

public class SipTxOption {
    private final SipHeaderVector headers = new SipHeaderVector();

    public SipHeaderVector getHeaders() {
        return headers;
    }
}
