// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: what a call is now.
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final int state;
    private final String remoteUri;
    private final TimeVal totalDuration;
    private final CallMediaInfoVector media;

    public CallInfo(int id, int state, String remoteUri, long durationSec, CallMediaInfoVector media) {
        this.id = id;
        this.state = state;
        this.remoteUri = remoteUri;
        this.totalDuration = new TimeVal(durationSec);
        this.media = media;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public TimeVal getTotalDuration() {
        return totalDuration;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
