// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: user-agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    private long maxCalls = 4;

    public void setMaxCalls(long maxCalls) {
        this.maxCalls = maxCalls;
    }

    public long getMaxCalls() {
        return maxCalls;
    }
}
