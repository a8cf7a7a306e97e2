/*
 * Wraps a pjsua2 call so that SIP invite state changes drive Android audio routing, a background
 * service and app-level listeners. The library calls onCallState, which reads the current state
 * and hands it to setCallState. That method maps the raw invite state to the SDK's own codes 1 to
 * 4, adjusts audio mode, Bluetooth SCO and the service, and notifies each registered CallListener;
 * on code 4 it tears the call down through onDestory. onCallMediaState connects audio streams to
 * the capture and playback devices, and setMute later stops or restarts the capture side of those
 * streams. Outgoing calls go through call, which packs caller-supplied key-value pairs into one
 * custom SIP header.
 */
package com.caltavex.pjsipsdk.lib;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.caltavex.pjsipsdk.broadcast.PJSipErrorBroadcast;
import com.caltavex.pjsipsdk.inter.CallListener;
import com.caltavex.pjsipsdk.resource.PJSipCallInfo;
import com.caltavex.pjsipsdk.service.PJSipServeice;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSendDtmfParam;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class PJSipCall extends Call {

    /**
     * Owning account, set at construction and set to null in onDestory once this call has been
     * removed from it.
     */
    private PJSipAccount mPJSipAccount;
    /**
     * Listeners notified on each handled state change; add and remove lock on this object, and the
     * list is cleared on teardown.
     */
    private List<CallListener> callListenerList;
    /**
     * Accumulates each DTMF string sent on this call in order; for example, sending "1" then "23"
     * leaves "123".
     */
    private String sendDtmContent = "";
    /**
     * SDK state code: 1 calling, 2 incoming, 3 connecting, 4 disconnected; it stays 0 until the
     * first state that sets it.
     */
    private int callState;
    private PJSipCallInfo otherCallInfo;
    /**
     * Last mute state actually applied; setMute compares against it to skip repeated requests.
     */
    private boolean localMute = false;

    /**
     * Wraps an existing call id, such as one the library reports for an incoming call.
     */
    public PJSipCall(PJSipAccount acc, int call_id) {
        super(acc, call_id);
        initData(acc);
    }

    /**
     * Creates a call with no id yet, to be used with makeCall for an outgoing call.
     */
    public PJSipCall(PJSipAccount acc) {
        super(acc);
        initData(acc);
    }

    private void initData(PJSipAccount acc) {
        this.mPJSipAccount = acc;
        this.sendDtmContent = "";
        callListenerList = new ArrayList<>();
    }

    /**
     * Detaches this call from its account, either as the current call or by id, then frees the
     * native call object, so the instance must not be used afterwards.
     */
    private void onDestory() {
        this.callListenerList.clear();
        this.sendDtmContent = "";
        if (mPJSipAccount.getCurrentCallId() == this.getCallId()) {
            mPJSipAccount.removeCurrentPJSipCall();
        } else {
            mPJSipAccount.removePJSipCall(this.getCallId());
        }
        mPJSipAccount = null;
        delete();
    }

    /**
     * Translates a pjsip invite state into the SDK code and applies its side effects. States 3 and
     * 5 leave callState unchanged, so listeners receive the previous code again; for example,
     * early (3) on an outgoing call still reports 1.
     */
    private void setCallState(int state) {
        switch (state) {
            case 1: // PJSIP_INV_STATE_CALLING
                callState = 1;
                // Communication mode is set before any Bluetooth SCO routing so call audio takes
                // the voice path.
                setMode(AudioManager.MODE_IN_COMMUNICATION);
                if(PJSipAudioManager.getInstance().isBluetoothConnect()){
                    PJSipAudioManager.getInstance().setBluetoothScoOn(true);
                    PJSipAudioManager.getInstance().startBluetoothSco();
                }
                // The service starts only when a context is available; from Android O it has to be
                // started as a foreground service.
                if(PJSipCommonUtils.getContext() != null){
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PJSipCommonUtils.getContext().startForegroundService(new Intent(PJSipCommonUtils.getContext(), PJSipServeice.class));
                    } else {
                        PJSipCommonUtils.getContext().startService(new Intent(PJSipCommonUtils.getContext(), PJSipServeice.class));
                    }
                }
                break;
            case 2: // PJSIP_INV_STATE_INCOMING
                callState = 2;
                // The remote number is parsed from the remote URI so listeners can show who is
                // calling.
                setOtherCallInfo(new PJSipCallInfo(getOtherPhone(), ""));
                setMode(AudioManager.MODE_IN_COMMUNICATION);
                if(PJSipAudioManager.getInstance().isBluetoothConnect()){
                    PJSipAudioManager.getInstance().setBluetoothScoOn(true);
                    PJSipAudioManager.getInstance().startBluetoothSco();
                }
                if(PJSipCommonUtils.getContext() != null){
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PJSipCommonUtils.getContext().startForegroundService(new Intent(PJSipCommonUtils.getContext(), PJSipServeice.class));
                    } else {
                        PJSipCommonUtils.getContext().startService(new Intent(PJSipCommonUtils.getContext(), PJSipServeice.class));
                    }
                }
                break;
            case 3: // PJSIP_INV_STATE_EARLY
                break;
            case 4: // PJSIP_INV_STATE_CONNECTING
                callState = 3;
                break;
            case 5: // PJSIP_INV_STATE_CONFIRMED
                break;
            case 6: // PJSIP_INV_STATE_DISCONNECTED
                if(callState != 3){ //设置通话异常，如果电话未接通则失败情况下则表示 更换地址
                    // For an account with an empty SIP name, a call that ends before reaching
                    // connecting removes the saved serviceURL preference.
                    if(mPJSipAccount != null && TextUtils.isEmpty(mPJSipAccount.getSipName())){
                        PJSipCommonUtils.clearStringSharedPreferences("serviceURL");
                    }
                }
                // Disconnect restores normal mode, turns the speaker off and unmutes before
                // releasing Bluetooth SCO and stopping the service.
                callState = 4;
                setMode(AudioManager.MODE_NORMAL);
                setSpeakerphoneOn(false);
                setMute(false);
                if(PJSipAudioManager.getInstance().isBluetoothConnect()){
                    PJSipAudioManager.getInstance().setBluetoothScoOn(false);
                    PJSipAudioManager.getInstance().stopBluetoothSco();
                }
                if(PJSipCommonUtils.getContext() != null){
                    PJSipCommonUtils.getContext().stopService(new Intent(PJSipCommonUtils.getContext(), PJSipServeice.class));
                }
                break;
            default:
                break;
        }
        // Listeners are copied under the lock and invoked outside it, so a callback can add or
        // remove listeners without a concurrent modification error.
        List<CallListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(callListenerList);
        }
        for (CallListener callListener : listeners) {
            callListener.onCallState(callState);
        }
        // Teardown runs only after listeners have been told, so they are notified before the call
        // is removed from its account.
        if (callState == 4) {
            onDestory();
        }
    }

    /**
     * Takes the part of the remote URI before "@" and returns what follows "sip:9"; for example,
     * "sip:9123@host" gives "123". Any other shape throws inside the try and yields an empty
     * string.
     */
    private String getOtherPhone() {
        String phone = "";
        try {
            String[] uri = getInfo().getRemoteUri().split("@");
            phone = uri[0].split("sip:9")[1];
        } catch (Exception e) {

        }
        return phone;
    }

    public synchronized void addListener(CallListener listener) {
        callListenerList.add(listener);
        Log.i("Hollyphone", "addListener");
    }

    /**
     * Accepts an incoming call with 200 OK and returns false if the library throws.
     */
    public boolean answer() {
        CallOpParam callOpParam = new CallOpParam();
        try {
            callOpParam.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            super.answer(callOpParam);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean call(final String dstUri) {
        return call(dstUri, new HashMap<String, String>());
    }

    /**
     * Rejects the call by answering it with 603 Decline.
     */
    public boolean declineIncomingCall() {
        CallOpParam callOpParam = new CallOpParam();
        callOpParam.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            answer(callOpParam);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getCallId() {
        return getId();
    }

    public int getCallState() {
        return callState;
    }

    /**
     * Creates an empty info on first access so callers never receive null.
     */
    public PJSipCallInfo getOtherCallInfo() {
        if (otherCallInfo == null) {
            otherCallInfo = new PJSipCallInfo();
        }
        return otherCallInfo;
    }

    public String getSendDtmContent() {
        return sendDtmContent == null ? "" : sendDtmContent;
    }

    /**
     * Whole seconds only; returns 0 when the info cannot be read.
     */
    public int getTotalDuration() {
        int total = 0;
        try {
            total = getInfo().getTotalDuration().getSec();
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Ends the call with status Decline and returns false on a library error.
     */
    public boolean hangup() {
        Log.i("Hollyphone", "hangup" + "--------getCallId()=" + getCallId());
        try {
            CallOpParam callOpParam = new CallOpParam();
            callOpParam.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            super.hangup(callOpParam);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isCalling() {
        return isActive();
    }

    public boolean isLocalMute() {
        return localMute;
    }

    public boolean isSpeakerphoneOn() {
        return PJSipAudioManager.getInstance().isSpeakerphoneOn();
    }

    /**
     * Runs when the library reports a media change. Each audio stream that is active or on remote
     * hold is connected in both directions, microphone to stream and stream to speaker, and a
     * failure on one stream does not stop the others.
     */
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        Log.i("Hollyphone", "onCallMediaState");
        super.onCallMediaState(prm);
        try {
            CallInfo ci = getInfo();
            CallMediaInfoVector cmiv = ci.getMedia();
            for (int i = 0; i < cmiv.size(); i++) {
                CallMediaInfo cmi = cmiv.get(i);
                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                    try {
                        // 获取音频媒体设备，并将其连接到音频捕获和播放端口
                        AudioMedia am = getAudioMedia(i);
                        // getEndpoint returns null when the library is not ready; the resulting
                        // exception is caught for that stream alone.
                        AudDevManager adm = PJSipManager.getInstance().getEndpoint().audDevManager();
                        adm.getCaptureDevMedia().startTransmit(am);
                        am.startTransmit(adm.getPlaybackDevMedia());
                    } catch (Exception e) {
                        System.out.println("Failed connecting media ports" + e.getMessage());
                    }
                } else if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                    cmi.getVideoIncomingWindowId();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Entry point for library state changes; if reading the info fails, the failure is logged and
     * no state is applied.
     */
    @Override
    public void onCallState(OnCallStateParam prm) {
        super.onCallState(prm);
        try {
            int state = getInfo().getState();
            Log.i("Hollyphone", "onCallState当前状态：" + state);
            setCallState(state);
        } catch (Exception e) {
            Log.i("Hollyphone", "onCallState回调异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        super.onInstantMessage(prm);
        Log.i("HollyPhone===>", prm.getMsgBody());
    }

    public synchronized void removeListener(CallListener listener) {
        callListenerList.remove(listener);
    }

    /**
     * The digits are appended to the history before sending, so they are recorded even when
     * sending fails.
     */
    public void sendDtmf(String dtmfStr) {
        try {
            this.sendDtmContent += dtmfStr;
            // 设置DTMF参数
            CallSendDtmfParam dtmfParam = new CallSendDtmfParam();
            dtmfParam.setDigits(dtmfStr);
            // 发送DTMF
            super.sendDtmf(dtmfParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMode(int modeId) {
        PJSipAudioManager.getInstance().setMode(modeId);
    }

    /**
     * Stops or restarts microphone transmission to each active audio stream. localMute changes
     * only when at least one stream was updated, so a request made before media is active has no
     * effect and can be repeated later.
     */
    public void setMute(boolean isMute) {
        if (this.localMute == isMute) {
            return;
        }
        CallInfo ci;
        try {
            ci = getInfo();
        } catch (Exception e) {
            return;
        }
        for (int i = 0; i < ci.getMedia().size(); i++) {
            Media mediaItem = getMedia(i);
            CallMediaInfo itemCmi = ci.getMedia().get(i);
            if ((itemCmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) && mediaItem != null && itemCmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                AudioMedia audioMediaItem = AudioMedia.typecastFromMedia(mediaItem);
                try {
                    AudDevManager audDevManager = PJSipManager.getInstance().getAudDevManager();
                    if (isMute) {
                        audDevManager.getCaptureDevMedia().stopTransmit(audioMediaItem);
                    } else {
                        audDevManager.getCaptureDevMedia().startTransmit(audioMediaItem);
                    }
                    this.localMute = isMute;
                } catch (Exception e) {
                }
            }
        }
    }

    public void setOtherCallInfo(PJSipCallInfo otherCallInfo) {
        this.otherCallInfo = otherCallInfo;
    }

    public void setSpeakerphoneOn(boolean on) {
        Log.i("YYTest", "setSpeakerphoneOn=" + on);
        PJSipAudioManager.getInstance().setSpeakerphoneOn(on);
    }

    /**
     * headers的key-value键值对的值不能有逗号
     */
    public boolean call(final String dstUri, final Map<String, String> headers) {
        // Builds one ServiceParameters header holding a random caltavexCallId followed by each
        // entry as key=value, separated by commas; for example, {a=1} gives
        // "caltavexCallId=<uuid>,a=1".
        try {
            CallOpParam prm = new CallOpParam();
            SipHeader sipHeader = new SipHeader();
            sipHeader.setHName("ServiceParameters");
            String headerValue = "caltavexCallId=" + UUID.randomUUID().toString() + ",";

            for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                headerValue = headerValue + stringStringEntry.getKey() + "=" + stringStringEntry.getValue() + ",";

            }
            // Removes the trailing comma; the string always has content because the id part comes
            // first.
            if (headerValue.length() > 0) {
                headerValue = headerValue.substring(0, headerValue.length() - 1);
            }
            sipHeader.setHValue(headerValue);
            prm.getTxOption().getHeaders().add(sipHeader);
            makeCall(dstUri, prm);
            return true;
        } catch (Exception e) {
            // When building the header or placing the call throws, an error broadcast is sent and
            // false is returned.
            PJSipErrorBroadcast.sendPJSipCallErrorBroadcast(
                    PJSipCommonUtils.getContext(),
                    PJSipErrorBroadcast.PJSIP_CALL_ERRORCODE,
                    "呼叫失败");
        }
        return false;
    }

}
