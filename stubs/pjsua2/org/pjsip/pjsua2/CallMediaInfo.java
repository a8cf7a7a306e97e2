// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: one media stream of a call.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private final int type;
    private final int status;

    public CallMediaInfo(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getVideoIncomingWindowId() {
        return -1;
    }
}
