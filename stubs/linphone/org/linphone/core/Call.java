// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: a call and its states.
package org.linphone.core;

import android.os.SystemClock;

public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote, UpdatedByRemote,
        IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating
    }

    private final Core core;
    private final Address remoteAddress;
    private final CallParams params;
    private final StringBuilder dtmfSent = new StringBuilder();
    private State state = State.Idle;
    private long connectedAt;
    private long endedAt;

    Call(Core core, Address remoteAddress, CallParams params) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.params = params;
    }

    public Core getCore() {
        return core;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getParams() {
        return params;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
        if (state == State.Connected) {
            connectedAt = SystemClock.uptimeMillis();
        } else if ((state == State.End || state == State.Error) && endedAt == 0) {
            endedAt = SystemClock.uptimeMillis();
        }
    }

    boolean isOver() {
        return state == State.End || state == State.Released || state == State.Error;
    }

    /** Seconds since the call connected. */
    public int getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        long end = endedAt != 0 ? endedAt : SystemClock.uptimeMillis();
        return (int) ((end - connectedAt) / 1000);
    }

    public int accept() {
        if (state != State.IncomingReceived && state != State.IncomingEarlyMedia) {
            return -1;
        }
        core.schedule(this, State.Connected, 0);
        core.schedule(this, State.StreamsRunning, 0);
        return 0;
    }

    public int terminate() {
        if (isOver()) {
            return -1;
        }
        core.endCall(this, "Call terminated");
        return 0;
    }

    public int sendDtmf(char dtmf) {
        dtmfSent.append(dtmf);
        return 0;
    }

    public String getDtmfSent() {
        return dtmfSent.toString();
    }
}
