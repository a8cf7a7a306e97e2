// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a duration.
package org.pjsip.pjsua2;

public class TimeVal {
    private final long sec;

    public TimeVal(long sec) {
        this.sec = sec;
    }

    public int getSec() {
        return (int) sec;
    }
}
