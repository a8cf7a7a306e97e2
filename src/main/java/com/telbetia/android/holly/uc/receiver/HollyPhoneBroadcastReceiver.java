/*
 * Shows an error broadcast as a short toast built from its errorMessage and errorCode extras, e.g.
 * message "Failed" with code "12" gives "Failed(12)"; a missing extra reads as "null".
 */
package com.telbetia.android.holly.uc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetia.android.utils.CommonUtils;

public class HollyPhoneBroadcastReceiver extends BroadcastReceiver {
    public HollyPhoneBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        String errorCode = intent.getStringExtra("errorCode");
        String errorMessage = intent.getStringExtra("errorMessage");
        CommonUtils.showShortToast(errorMessage + "(" + errorCode + ")");
    }
}
