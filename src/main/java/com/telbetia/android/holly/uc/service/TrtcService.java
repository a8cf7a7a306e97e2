/*
 * A service that rings for a call held by the TrtcCallManager singleton and ends the call if it is
 * not answered in time. On creation it registers a connection callback; if the room's page state
 * is 1 or 2, it also starts a looping ringtone and a one-second timer. After 30 ticks without a
 * connection, the timer ends the call with that state and stops the service. A connection cancels
 * the timer and the ringtone, and destruction unregisters the callback and releases both.
 */
package com.telbetia.android.holly.uc.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.TrtcCallListener;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;

import java.util.Timer;
import java.util.TimerTask;

public class TrtcService extends Service {
 
    /**
     * Non-null only while ringing; null means no ringtone was started or it has already been
     * released.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Non-null while the timeout runs; startTimeoutTimer treats null as "not started", so at most
     * one timer is created per running timeout.
     */
    private Timer timer;
    /**
     * Ticks counted since the timer started; it is incremented on the Timer's own thread.
     */
    private int count;
    private TrtcCallManager trtcManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns null.
        return null;
    }

    /**
     * 播放响铃
     */
    private void startRingtone() {
        // The null guard keeps a second call from creating another looping player.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.newchat);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }


    /**
     * 开启呼叫超时计时器，30秒后若未被接听，则会挂断通话
     */
    private void startTimeoutTimer() {
        // Ticks start immediately and repeat every 1000 ms, so count reaches 30 on the 30th tick,
        // about 29 seconds after start, because the first tick runs at 0.
        if (timer == null) {
            final Timer currentTimer = new  Timer();
            timer = currentTimer;
            count = 0;
            currentTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    // Ticks with no room info, or with page state 3, only advance count; the
                    // timeout fires on the first later tick where a room exists, its state is not
                    // 3 and count is at least 30.
                    if (trtcManager.getRoomInfo() != null && trtcManager.getRoomInfo().getPageState() != 3) {
                        if (count >= 30) {
                            // Cancelling the local Timer stops further ticks, and clearing the
                            // field makes the later null checks in onDestroy and onCallConnected
                            // skip it.
                            currentTimer.cancel();
                            timer = null;
                            if (trtcManager.getRoomInfo().getPageState() == 1) {
                                trtcManager.endCall(1);
                            } else if (trtcManager.getRoomInfo().getPageState() == 2) {
                                trtcManager.endCall(2);
                            }
                            // Called from the Timer thread; for any page state other than 1 or 2,
                            // the service stops without ending the call.
                            stopSelf();
                        }
                    }
                }
            }, 0, 1000);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The shared manager must be fetched before the timer starts, because the timer task
        // dereferences trtcManager on every tick.
        trtcManager = TrtcCallManager.getInstance();
        trtcManager.setCallListener(new CallStartCallback());
        if (trtcManager.getRoomInfo() != null) {
            TRTCRoomInfo roomInfo = trtcManager.getRoomInfo();
            if (roomInfo.getPageState() == 1) {
                startRingtone();
                startTimeoutTimer();
            } else if (roomInfo.getPageState() == 2) {
                startRingtone();
                startTimeoutTimer();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so the manager no longer calls into this destroyed service.
        trtcManager.setCallListener(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Runs when the call connects; it stops the timeout so a connected call is not ended, and it
     * silences the ringtone.
     */
    private class CallStartCallback implements TrtcCallListener {
        @Override
        public void onCallConnected() {
            if (timer != null) {
                Log.i("callStartCallBack", "mTimer");
                timer.cancel();
                timer = null;
            }
            if (mediaPlayer!=null) {
                Log.i("callStartCallBack", "mediaPlayer");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

}
