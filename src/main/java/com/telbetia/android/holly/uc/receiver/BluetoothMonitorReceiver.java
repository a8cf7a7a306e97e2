/*
 * Reacts to Bluetooth link events during a SIP call. When a device connects, it mutes the
 * microphone five seconds later; when a device disconnects, it unmutes at once. Both act only if a
 * SipManager instance already exists and a call is active.
 */
package com.telbetia.android.holly.uc.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.utils.CommonUtils;

public class BluetoothMonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            // The call state is checked again when the delayed task runs, since the call may end
            // during the 5000 ms wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SipManager.instance != null && SipManager.getInstance(CommonUtils.getContext()).isInCall())
                        SipManager.getInstance(CommonUtils.getContext()).setMicrophoneMuted(true);
                }
            }, 5000);

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            if (SipManager.instance != null && SipManager.getInstance(CommonUtils.getContext()).isInCall()) {
                SipManager.getInstance(CommonUtils.getContext()).setMicrophoneMuted(false);
            }
        }
    }
}
