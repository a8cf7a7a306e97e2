// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: a call; the far end rings, then answers, and the states come to onCallState in that order.
package org.pjsip.pjsua2;

public class Call {
    static final long RING_AFTER_MS = 1000;
    static final long ANSWER_AFTER_MS = 3000;
    private static int nextId;

    private final Account account;
    private final int id;
    private final AudioMedia audioMedia = new AudioMedia();
    private int state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private int mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
    private String remoteUri = "";
    private long confirmedAt;
    private long endedAt;
    private int generation;
    private final StringBuilder dtmfSent = new StringBuilder();
    private boolean deleted;

    public Call(Account account) {
        this(account, -1);
    }

    public Call(Account account, int callId) {
        this.account = account;
        synchronized (Call.class) {
            this.id = callId >= 0 ? callId : nextId++;
        }
    }

    public int getId() {
        return id;
    }

    public Account getAccount() {
        return account;
    }

    private void moveTo(int newState, long delayMillis) {
        final int gen = generation;
        Endpoint.post(() -> {
            if (gen != generation || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            state = newState;
            Endpoint.log("call " + id + " state " + newState);
            if (newState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                confirmedAt = System.currentTimeMillis();
                mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
            }
            if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                endedAt = System.currentTimeMillis();
                mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
            }
            onCallState(new OnCallStateParam());
            if (newState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                onCallMediaState(new OnCallMediaStateParam());
            }
        }, delayMillis);
    }

    /** Dials: calling now, ringing after RING_AFTER_MS, answered after ANSWER_AFTER_MS. */
    public void makeCall(String dstUri, CallOpParam prm) {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new IllegalStateException("call already made");
        }
        remoteUri = dstUri;
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CALLING, 0);
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_EARLY, RING_AFTER_MS);
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, ANSWER_AFTER_MS);
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, ANSWER_AFTER_MS);
    }

    /** Answers an incoming call: 2xx connects, 3xx and above refuses, 18x rings. */
    public void answer(CallOpParam prm) {
        int code = prm.getStatusCode();
        if (code >= 300) {
            hangup(prm);
        } else if (code >= 200) {
            moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, 0);
            moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, 0);
        } else {
            moveTo(pjsip_inv_state.PJSIP_INV_STATE_EARLY, 0);
        }
    }

    public void hangup(CallOpParam prm) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        generation++;
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, 0);
    }

    public CallInfo getInfo() {
        CallMediaInfoVector media = new CallMediaInfoVector();
        media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, mediaStatus));
        long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
        long duration = confirmedAt == 0 ? 0 : (end - confirmedAt) / 1000;
        return new CallInfo(id, state, remoteUri, duration, media);
    }

    public boolean isActive() {
        return !deleted && state != pjsip_inv_state.PJSIP_INV_STATE_NULL
                && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public AudioMedia getAudioMedia(int medIdx) {
        return audioMedia;
    }

    public Media getMedia(int medIdx) {
        return medIdx == 0 ? audioMedia : null;
    }

    public void sendDtmf(CallSendDtmfParam prm) {
        dtmfSent.append(prm.getDigits());
    }

    public String getDtmfSent() {
        return dtmfSent.toString();
    }

    public void sendRequest(CallSendRequestParam prm) {
        Endpoint.log("call " + id + " sent " + prm.getMethod());
    }

    public void delete() {
        deleted = true;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
