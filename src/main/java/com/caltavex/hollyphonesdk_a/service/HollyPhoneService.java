/*
 * Runs a PhoneClient inside a foreground service for as long as the service lives. onCreate first
 * posts an ongoing call notification and then creates and starts the client. onDestroy stops the
 * client and drops it. onBind returns null, so the service is driven only by start and stop
 * intents and never by binding.
 */
package com.caltavex.hollyphonesdk_a.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.caltavex.hollyphonesdk_a.R;
import com.caltavex.hollyphonesdk_a.core.AppInitializer;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.PhoneClient;

public class HollyPhoneService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    public PhoneClient callClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android R on, the microphone foreground-service type is passed, which lets the
        // service keep capturing audio while it runs in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(Integer.MAX_VALUE, AppInitializer.buildNotification(getApplicationContext(), AppUtils.getNotificationTitle(), "正在通话", R.mipmap.phone_green), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(Integer.MAX_VALUE, AppInitializer.buildNotification(getApplicationContext(), AppUtils.getNotificationTitle(), "正在通话", R.mipmap.phone_green));
        }
        callClient = new PhoneClient(this);
        callClient.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callClient != null) {
            callClient.stop();
            callClient = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
