// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: an account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private long randomRetryIntervalSec, timeoutSec = 300, firstRetryIntervalSec, retryIntervalSec;

    public void setRegistrarUri(String uri) {
        registrarUri = uri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setRandomRetryIntervalSec(long sec) {
        randomRetryIntervalSec = sec;
    }

    public void setTimeoutSec(long sec) {
        timeoutSec = sec;
    }

    public long getTimeoutSec() {
        return timeoutSec;
    }

    public void setFirstRetryIntervalSec(long sec) {
        firstRetryIntervalSec = sec;
    }

    public void setRetryIntervalSec(long sec) {
        retryIntervalSec = sec;
    }
}
