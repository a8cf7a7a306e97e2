/*
 * Routes call audio through the Android AudioManager and keeps it in step with Linphone call
 * states. The constructor puts the device in normal mode and registers a CallStateListener on the
 * Core. On Connected the listener switches to communication mode and may start Bluetooth SCO; on
 * End, Released or Error it turns speaker and SCO off and returns to normal mode. Volume is saved
 * to and restored from the "config"/"streamVolume" preference. release() unregisters the listener,
 * and several public methods are plain aliases for the mute and speaker setters.
 */
package com.telbetia.android.holly.uc.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public  class AudioRouter{
    /**
     * Kept as a field so release() can remove the same instance that the constructor added.
     */
    private CallStateListener listener;
    private Core core;
    private AudioManager audioManager;

    public AudioRouter(Context context, Core core) {
        this.core = core;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starts from normal mode, so no mode left from an earlier call is carried over before a
        // call connects.
        setAudioMode(AudioManager.MODE_NORMAL);
        listener = new CallStateListener();
        core.addListener(listener);
    }

    public void restoreVolume() {
        // Used only when no volume has been saved yet; for example, a maximum of 7 gives 3 through
        // integer division.
        int halfVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2;
        int volume = CommonUtils.getSharedPrefInt(CommonUtils.getContext(), "config", "streamVolume", halfVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_SHOW_UI);
    }
    /**
        * Check if microphone is mute
        *
        * @return true if microphone is mute.
        */
       public boolean isMicrophoneMuted() {
           return audioManager.isMicrophoneMute();
       }

       /**
        * Check if speaker is on
        *
        * @return true if speaker is on.
        */
       public boolean isSpeakerphoneOn() {
           return audioManager.isSpeakerphoneOn();
       }

       public void reset() {
           // Returns without any change when no AudioManager was obtained in the constructor.
           if (audioManager == null) return;
           // Puts every route back to its idle state: speaker off, SCO off and stopped, normal
           // mode, microphone unmuted.
           audioManager.setSpeakerphoneOn(false);
           audioManager.setBluetoothScoOn(false);
           audioManager.stopBluetoothSco();
           setAudioMode(AudioManager.MODE_NORMAL);
           setMicrophoneMute(false);
       }

       /**
        * Save current volume set
        */
       public void saveVolume() {
           int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
           // Uses the same preference file and key that restoreVolume reads, so a saved value
           // replaces the half-volume default.
           CommonUtils.saveIntPref(CommonUtils.getContext(), "config", "streamVolume", volume);
       }

       /**
        * Open Bluetooth, or disable Bluetooth
        *
        * @param enable
        */
       public void setBluetoothSco(boolean enable) {
           Log.i("YYtest", CommonUtils.getContext().getResources().getString(R.string.bluetooth_settings));
           if (enable) {

               // Enabling does nothing unless a Bluetooth headset is reported as connected.
               if (CommonUtils.isBluetoothHeadsetConnected()) {
                   Log.i("YYtest", CommonUtils.getContext().getResources().getString(R.string.enable_bluetooth));
                   audioManager.startBluetoothSco();
                   audioManager.setBluetoothScoOn(true);
               }
           } else {
               Log.i("YYtest", CommonUtils.getContext().getResources().getString(R.string.disable_bluetooth));
               // Disabling stops SCO whether or not a headset is connected.
               audioManager.stopBluetoothSco();
               audioManager.setBluetoothScoOn(false);
           }
       }

       /**
        *  Microphone to mute
        *
        * @param mute
        */
       public void setMicrophoneMute(boolean mute) {
           audioManager.setMicrophoneMute(mute);
       }

       /**
        * Mode
        *
        * @param mode
        */
       public void setAudioMode(int mode) {
           if (audioManager != null) {
               audioManager.setMode(mode);
           }
       }

       /**
        * Open Speaker, or disable Speaker
        *
        * @param enable
        */
       public void setSpeakerphone(boolean enable) {
           // The speaker is refused while a wired headset or A2DP output is active: a toast is
           // shown and the speaker is forced off.
           if (enable && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
               CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.headphone_warning));
               audioManager.setSpeakerphoneOn(false);
               return;
           }
           if (enable) {
               audioManager.setSpeakerphoneOn(true);
           } else {
               audioManager.setSpeakerphoneOn(false);
           }
       }

       private class CallStateListener extends CoreListenerStub {
           @Override
           public void onCallStateChanged(
                   Core core, Call call, Call.State state, String message) {
               // Audio is routed to the Bluetooth headset if one is connected, then the mode is
               // switched for voice and the microphone is unmuted, so a mute from an earlier call
               // does not carry over.
               if (state == Call.State.Connected) {
                   if (CommonUtils.isBluetoothHeadsetConnected()) {
                       audioManager.startBluetoothSco();
                       audioManager.setBluetoothScoOn(true);
                   }
                   setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
                   setMicrophoneMute(false);
               } else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
                   // Undoes the Connected routing, but unlike reset() it leaves the microphone
                   // mute state as it was.
                   setSpeakerphone(false);
                   audioManager.setBluetoothScoOn(false);
                   audioManager.stopBluetoothSco();
                   setAudioMode(AudioManager.MODE_NORMAL);
               }
           }
       }

       public void release() {
           // Afterwards core is null and the router stops following call states; the AudioManager
           // is still held, so the setters keep working.
           core.removeListener(listener);
           core = null;
       }
   
       /**
        * Mic muted (the mute icon reads it).
        */
       public boolean isIdle() {
           return isMicrophoneMuted();
       }

       /**
        * Speaker on (the speaker icon reads it).
        */
       public boolean isActive() {
           return isSpeakerphoneOn();
       }

       /**
        * Bound to the mute button: mutes or unmutes the microphone.
        */
       public void setLoudspeakerOn(boolean mute) {
           setMicrophoneMute(mute);
       }

       /**
        * Bound to the speaker button: routes the call to the speaker or back.
        */
       public void setVibrateOnCall(boolean on) {
           setSpeakerphone(on);
       }

       /**
        * Has the same effect as setMicrophoneMute and setLoudspeakerOn; all three end in
        * AudioManager.setMicrophoneMute.
        */
       public void setMicrophoneMuted(boolean mute) {
           setMicrophoneMute(mute);
       }
}
