/*
 * Runs a one-to-one or small-group call screen whose every view is redrawn from the current
 * CallSession held by the shared MeetingManager. onCreate binds the views, draws the first state
 * and then registers SdkEventHandler, so room events from the manager re-run updateVideoLayout and
 * updateCallControls. Those two methods share the audio and video control layouts, and
 * updateCallControls runs second so its choice wins. Every button goes through one
 * ControlClickListener, which flips session fields and calls the manager. Pressing back during a
 * call moves it into a floating window, and onResume removes that window again.
 */
package com.caltavex.sdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.caltavex.sdk.R;
import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.view.InsideImageView;
import com.caltavex.sdk.view.MyTXCloudVideoView;
import com.caltavex.sdk.view.PhoneFloatView2;
import com.caltavex.sdk.view.TitleView;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloudDef;

import app.dialog.DialogListener;
import app.dialog2.ConfirmDialog;
import app.meeting.CallSession;
import app.meeting.MeetingListener;
import app.meeting.MeetingManager;
import app.meeting.Participant;
import app.net.TrtcApi;
import app.platform.AppUtils;
import app.window.FloatingViewManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * The fields are public so the nested handler classes and the static helpers at the end can reach
 * them.
 */
public class TrtcCallMainActivity extends AppCompatActivity {
    /**
     * Set in onCreate before initViews, because both layout methods read getCurrentCall() from it.
     * It is null before that, which onBackPressed and onDestroy check for.
     */
    public MeetingManager callManager;
    /**
     * Kept so that onDestroy can remove the exact instance that was registered.
     */
    public SdkEventHandler sdkEventHandler;


    public CardView bigCardView;
    /**
     * Shows the participant who is not the transfer user. When there are no participants it shows
     * a placeholder instead.
     */
    public MyTXCloudVideoView smallVideoView;
    public CardView smallCardView;
    /**
     * Made visible only when the session has more than two participants.
     */
    public MyTXCloudVideoView secondVideoView;
    public Chronometer callTimer;
    /**
     * Reserved for the participant whose user id equals the session's transfer user id.
     */
    public MyTXCloudVideoView bigVideoView;

    /**
     * Visible only in the connected state (retry flag 2), where the chronometer runs.
     */
    public LinearLayout timeLayout;
    public TextView callStateText;

    /**
     * Only one of these four control groups is meant to be visible at a time; updateCallControls
     * picks it from the retry flag and transfer status.
     */
    public RelativeLayout outgoingCallLayout;
    public RelativeLayout audioOnlineLayout;
    public RelativeLayout videoOnlineLayout;
    public RelativeLayout incomingCallLayout;

    /**
     * The mic and speaker buttons are fields because their icons are set both from the saved
     * session state and from clicks.
     */
    public InsideImageView micButton;
    public InsideImageView speakerButton;
    public TextView cameraStateText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_trtc_call_main);

        // The manager must be assigned before initViews, which reads the current call through it.
        callManager = MeetingManager.getInstance(getApplicationContext());
        initViews();

        // Registered only after the views are bound, so any callback finds the view fields set.
        sdkEventHandler = new SdkEventHandler();
        callManager.addListener(sdkEventHandler);
    }

    public final void initViews(){
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setTitle("客服视频");
        titleView.setTextRight1Text("正常");
        titleView.setTextRight2Text("全屏");
        // The fit and fill toggles get click listeners below but start hidden here.
        titleView.setRightText1Visible(false);
        titleView.setRightText2Visible(false);

        bigCardView = findViewById(R.id.mCardView_TrtcCallMainActivity);
        smallVideoView = findViewById(R.id.mTXCloudVideoView_small_TrtcCallMainActivity);
        smallCardView = findViewById(R.id.mCardView1_TrtcCallMainActivity);
        secondVideoView = findViewById(R.id.mTXCloudVideoView1_small_TrtcCallMainActivity);
        timeLayout = findViewById(R.id.ll_time_TrtcCallMainActivity);
        callTimer = findViewById(R.id.mChronometer_TrtcCallMainActivity);
        callStateText = findViewById(R.id.tv_callState_TrtcCallMainActivity);
        bigVideoView = findViewById(R.id.mTXCloudVideoView_big_TrtcCallMainActivity);

        outgoingCallLayout = findViewById(R.id.rl_callOut_bt_TrtcCallMainActivity);
        // Hang-up, join and camera buttons are locals because they only need the shared click
        // listener.
        RelativeLayout outgoingHangUpButton = findViewById(R.id.mInsideImageView_callOut_hangup_TrtcCallMainActivity);

        incomingCallLayout = findViewById(R.id.rl_callIncome_bt_trtcCallOpeartActivity);
        InsideImageView incomingHangUpButton = findViewById(R.id.mInsideImageView_callIncome_hangup_TrtcCallMainActivity);
        InsideImageView incomingJoinButton = findViewById(R.id.mInsideImageView_callIncome_join_TrtcCallMainActivity);

        audioOnlineLayout = findViewById(R.id.rl_callOnLine_audio_bt_trtcCallOpeartActivity);
        micButton = findViewById(R.id.mInsideImageView_callOnLine_audio_mic_TrtcCallMainActivity);
        RelativeLayout audioOnlineHangUpButton = findViewById(R.id.mInsideImageView_callOnLine_audio_hangup_TrtcCallMainActivity);
        speakerButton = findViewById(R.id.mInsideImageView_callOnLine_audio_speak_TrtcCallMainActivity);

        videoOnlineLayout = findViewById(R.id.rl_callOnLine_video_bt_trtcCallOpeartActivity);
        InsideImageView videoOnlineHangUpButton = findViewById(R.id.mInsideImageView_callOnLine_video_hangup_TrtcCallMainActivity);
        InsideImageView videoCameraSwitchButton = findViewById(R.id.mInsideImageView_callOnLine_video_camera_switch_TrtcCallMainActivity);
        InsideImageView videoCameraOpenButton = findViewById(R.id.mInsideImageView_callOnLine_video_camera_open_TrtcCallMainActivity);
        cameraStateText = findViewById(R.id.tv_callOnLine_video_camera_open_TrtcCallMainActivity);

        // The hour count is recomputed on every tick so the display prefix changes as the call
        // passes one hour and then ten hours.
        callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // elapsed whole hours since the timer's base
                int ti = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
                updateChronometerFormat(chronometer,ti);
            }
        });

        // Video first, then controls: both set audioOnlineLayout and videoOnlineLayout, and the
        // later call decides what stays visible.
        updateVideoLayout();
        updateCallControls();

        ControlClickListener clickListener = new ControlClickListener();
        titleView.setBackClickListener(clickListener);
        titleView.setTextRight1ClickListener(clickListener);
        titleView.setTextRight2ClickListener(clickListener);
        outgoingHangUpButton.setOnClickListener(clickListener);
        incomingHangUpButton.setOnClickListener(clickListener);
        incomingJoinButton.setOnClickListener(clickListener);
        micButton.setOnClickListener(clickListener);
        audioOnlineHangUpButton.setOnClickListener(clickListener);
        speakerButton.setOnClickListener(clickListener);
        videoOnlineHangUpButton.setOnClickListener(clickListener);
        videoCameraSwitchButton.setOnClickListener(clickListener);
        videoCameraOpenButton.setOnClickListener(clickListener);
    }
    /**
     * Pads the chronometer text to HH:MM:SS. Chronometer prints MM:SS under an hour and H:MM:SS
     * after that. At 0 hours "05:30" becomes 00:05:30, at 3 hours "3:05:30" becomes 03:05:30, and
     * at 12 hours the second check overrides the first, giving 12:05:30. A negative hour count
     * falls into the 00: case.
     */
    public final void updateChronometerFormat(Chronometer chronometer, int ti) {
        Log.d("view", "hour: " + ti);
        if (ti > 0) {
            chronometer.setFormat("0%s");
        }
        if (ti > 9) {
            chronometer.setFormat("%s");
        }
        if (ti <= 0) {
            chronometer.setFormat("00:%s");
        }
    }

    /**
     * Rebuilds the call controls from the session. Retry flag 1 is pre-connection: a participant
     * count of 1 shows the outgoing waiting layout and a count of 2 shows the incoming ringing
     * layout. Flag 2 is connected. Any other flag, any other count, or no session leaves the views
     * as they were.
     */
    public final void updateCallControls() {
        CallSession session = callManager.getCurrentCall();
        if (session != null){
            if (session.getRetryFlag() == 1){
                timeLayout.setVisibility(View.GONE);
                if (session.getParticipantCount() == 1) {
                    callStateText.setText("等待客服接入...");
                    outgoingCallLayout.setVisibility(View.VISIBLE);
                    incomingCallLayout.setVisibility(View.GONE);
                    audioOnlineLayout.setVisibility(View.GONE);
                    videoOnlineLayout.setVisibility(View.GONE);
                } else if (session.getParticipantCount() == 2){
                    callStateText.setText("来电");
                    outgoingCallLayout.setVisibility(View.GONE);
                    incomingCallLayout.setVisibility(View.VISIBLE);
                    audioOnlineLayout.setVisibility(View.GONE);
                    videoOnlineLayout.setVisibility(View.GONE);
                }
            } else if (session.getRetryFlag() == 2){
                timeLayout.setVisibility(View.VISIBLE);
                // The base is shifted back by the time since the session's enter time, an
                // epoch-millisecond value like Date.getTime(). If the call was entered 90,000 ms
                // ago, the timer shows 01:30 at once. Repeated events recompute the same base, so
                // the count is not reset.
                callTimer.setBase(SystemClock.elapsedRealtime() - (new Date().getTime() - session.getEnterTime()));
                callTimer.start();
                // Every control group is hidden first, and exactly one of audio or video is shown
                // below.
                callStateText.setText("");
                outgoingCallLayout.setVisibility(View.GONE);
                incomingCallLayout.setVisibility(View.GONE);
                audioOnlineLayout.setVisibility(View.GONE);
                videoOnlineLayout.setVisibility(View.GONE);

                // agentType holds the speaker state (0 means earpiece) and transferFlag holds the
                // mic state (1 means muted). These icons must use the same mapping as the toggles in
                // ControlClickListener.
                speakerButton.setInsideDrawable(session.getAgentType() == 0 ? R.mipmap.caltavex_trtc_speaker_off : R.mipmap.caltavex_trtc_speaker_on);
                micButton.setInsideDrawable(session.getTransferFlag() == 0 ? R.mipmap.caltavex_trtc_mic_on : R.mipmap.caltavex_trtc_mic_off);

                // Transfer status 1 is an audio call; every other value shows the video controls.
                if (session.getTransferStatus() == 1){
                    audioOnlineLayout.setVisibility(View.VISIBLE);
                } else {
                    videoOnlineLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Arranges the video surfaces from the session. Transfer status 1 hides them all for an audio
     * call. Status 2 picks a layout from the participant count: zero, one or two, or more than
     * two. Other status values, or no session, change nothing.
     */
    public final void updateVideoLayout() {
        CallSession session = callManager.getCurrentCall();
        if (session != null){
            if (session.getTransferStatus() == 1){
                bigCardView.setVisibility(View.GONE);
                smallVideoView.setVisibility(View.GONE);
                smallCardView.setVisibility(View.GONE);
                secondVideoView.setVisibility(View.GONE);
                bigVideoView.setVisibility(View.GONE);

                audioOnlineLayout.setVisibility(View.VISIBLE);
                videoOnlineLayout.setVisibility(View.GONE);
            } else if (session.getTransferStatus() == 2){
                // With no participants, the small view gets a placeholder participant with a
                // random id and the session's display name, so it has something to draw.
                if (session.getParticipants().size() == 0){
                    bigVideoView.setVisibility(View.GONE);
                    bigCardView.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.VISIBLE);
                    smallVideoView.setImageView(new Participant(UUID.randomUUID().toString(),1,session.getDisplayName()));
                    smallCardView.setVisibility(View.GONE);
                    secondVideoView.setVisibility(View.GONE);
                } else if (session.getParticipants().size() == 1 || session.getParticipants().size() == 2){

                    bigVideoView.setVisibility(View.VISIBLE);
                    bigCardView.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.VISIBLE);
                    smallCardView.setVisibility(View.GONE);
                    secondVideoView.setVisibility(View.GONE);

                    for (Participant participant : session.getParticipants()) {

                        if (participant.getUserId().equals(session.getTransferUserId())){
                            bigVideoView.setImageView(participant);
                            bigVideoView.updateVisibility(participant);
                            // The third argument is true when the session mode is 0. The camera
                            // switch button toggles that same mode.
                            bigVideoView.renderVideo(callManager,participant,session.getMode() == 0);
                        } else {
                            smallVideoView.setImageView(participant);
                            smallVideoView.updateVisibility(participant);
                            smallVideoView.renderVideo(callManager,participant,session.getMode() == 0);
                        }
                    }

                } else if (session.getParticipants().size() > 2){
                    bigVideoView.setVisibility(View.VISIBLE);
                    bigCardView.setVisibility(View.VISIBLE);
                    smallVideoView.setVisibility(View.VISIBLE);
                    smallCardView.setVisibility(View.VISIBLE);
                    secondVideoView.setVisibility(View.VISIBLE);

                    // The list is copied so removing the transfer user leaves the session's own
                    // list untouched. The break straight after remove stops iteration before the
                    // modified copy is read again.
                    ArrayList<Participant> list = new ArrayList<>(session.getParticipants());
                    for (Participant participant : list) {
                        if (participant.getUserId().equals(session.getTransferUserId())){
                            bigVideoView.setImageView(participant);
                            bigVideoView.updateVisibility(participant);
                            bigVideoView.renderVideo(callManager,participant,session.getMode() == 0);

                            list.remove(participant);
                            break;
                        }
                    }
                    // For example, with A, B (transfer user) and C, B goes large, A small and C
                    // second. If no one matches the transfer user, the first two entries in the
                    // list fill the two small views.
                    smallVideoView.setImageView(list.get(0));
                    smallVideoView.updateVisibility(list.get(0));
                    smallVideoView.renderVideo(callManager,list.get(0),session.getMode() == 0);

                    secondVideoView.setImageView(list.get(1));
                    secondVideoView.updateVisibility(list.get(1));
                    secondVideoView.renderVideo(callManager,list.get(1),session.getMode() == 0);
                }

                // The video controls are shown for any status-2 call, whatever the count;
                // updateCallControls may hide them again afterwards.
                audioOnlineLayout.setVisibility(View.GONE);
                videoOnlineLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no call, or retry flag 0, back behaves normally. Otherwise the call keeps running and
     * this screen is replaced by a floating window.
     */
    @Override
    public void onBackPressed() {

        // Back does nothing until onCreate has obtained the manager.
        if (callManager == null) return;

        CallSession session = callManager.getCurrentCall();
        if (session == null || session.getRetryFlag() == 0){
            super.onBackPressed();
        } else {
            // The floating window needs the draw-over-other-apps permission. Without it, a dialog
            // offers to open the system overlay settings, and the activity stays open.
            if (!Settings.canDrawOverlays(this)) {
                new ConfirmDialog(this, "悬浮框权限未获取", "你的手机没有授权获取悬浮权限，softphone 电话最小化不能正常进行", "取消", "去设置", new DialogListener() {
                    @Override
                    public void onLeftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(Dialog dialog) {
                        // This action string is the same one as
                        // Settings.ACTION_MANAGE_OVERLAY_PERMISSION, scoped to this app's package
                        // through the package: URI.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 0);
                        dialog.dismiss();
                    }
                }).show();
            } else {
                // The floating view is built with the application context so it can outlive this
                // activity. Its key must match the one removed in onResume. finish() closes the
                // screen without ending the call.
                FloatingViewManager.getInstance().addView("phoneWindow", new PhoneFloatView2(AppUtils.appContext), AppUtils.createOverlayLayoutParams());
                finish();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering stops the manager from calling finish() or redrawing views on a destroyed
        // activity.
        if (callManager != null && sdkEventHandler != null) {
            callManager.removeListener(sdkEventHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing the floating window on every resume, including the first, means the call is
        // never shown in both places at once.
        FloatingViewManager.getInstance().removeView("phoneWindow");
    }

    /**
     * Receives room events from the manager. User enter, user leave and entering the room redraw
     * both video and controls. Video changes redraw only the video, and audio changes are ignored.
     */
    public class SdkEventHandler extends MeetingListener {
        @Override
        public void onCallEnd() {
            // Closes the screen when the manager reports that the call has ended.
            finish();
        }
        @Override
        public void onRemoteUserEnter(final String userId) {
            refreshVideoLayout(TrtcCallMainActivity.this);
            updateCallControls();
        }
        @Override
        public void onRemoteUserLeave(String userId, int reason) {
            refreshVideoLayout(TrtcCallMainActivity.this);
            updateCallControls();
        }
        @Override
        public void onEnterRoom() {
            refreshVideoLayout(TrtcCallMainActivity.this);
            updateCallControls();
        }
        @Override
        public void onUserVideoChanged(String userId, boolean available) {
            refreshVideoLayout(TrtcCallMainActivity.this);
        }
        @Override
        public void onUserAudioChanged(String userId, boolean available) {
        }
    }

    /**
     * One listener for every button: it dispatches on the clicked view's id and, where needed,
     * reads the current call again on each click.
     */
    public class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            AppUtils.logInfo("点击="+id);
            // The title bar's back arrow reuses the hardware-back logic, including the
            // floating-window handoff.
            if (id == R.id.ll_back_TitleView){
                onBackPressed();
            } else if (id == R.id.tv_right1_TitleView){
                //切换全部画面
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                if (session != null){
                    // FIT shows the transfer user's whole big stream within the view; the FILL
                    // branch below fills the view instead.
                    TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                    params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                    callManager.getTrtcCloud().setRemoteRenderParams(session.getTransferUserId(),TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,params);
                }
            } else if (id == R.id.tv_right2_TitleView){
                //切换全屏画面
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                if (session != null){
                    TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                    params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
                    callManager.getTrtcCloud().setRemoteRenderParams(session.getTransferUserId(),TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,params);
                }
            } else if (id == R.id.mInsideImageView_callIncome_hangup_TrtcCallMainActivity) {
                // the incoming-call hang-up button triggers no action
            } else if (id == R.id.mInsideImageView_callOut_hangup_TrtcCallMainActivity
                || id == R.id.mInsideImageView_callOnLine_audio_hangup_TrtcCallMainActivity
                || id == R.id.mInsideImageView_callOnLine_video_hangup_TrtcCallMainActivity){

                AppUtils.logInfo("点击挂断");
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                boolean noSession = session == null;
                AppUtils.logInfo("点击挂断=="+noSession);
                if (session != null){
                    // Hang-up first notifies the server using the session's project id, extension,
                    // base URL plus "/app" and request. The room is left only once that succeeds.
                    TrtcApi.getInstance().hangupCall(session.getProjectId(), session.getExtension(), session.getBaseUrl() + "/app", session.getRequest(), new Callback<String>() {
                        @Override
                        public void onSuccess(final String s) {
                            // Both results are moved to the UI thread before they touch the
                            // manager, finish the activity or show a toast.
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the session is still in the room, only the room is
                                    // exited; otherwise the meeting is ended and the screen closed
                                    // here.
                                    if (session.isInRoom()){
                                        callManager.exitRoom();
                                    } else {
                                        callManager.endMeeting();
                                        finish();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onFailure(final String s) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.logInfo(s);
                                    AppUtils.showToastNow(AppUtils.appContext,"退出房间失败");
                                }
                            });
                        }
                    });
                }
            } else if (id == R.id.mInsideImageView_callIncome_join_TrtcCallMainActivity){
                // Joining uses room mode 0 for a video call (transfer status 2) and mode 2 for
                // anything else.
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                int mode;
                if (session.getTransferStatus() == 2){
                    mode = 0;
                } else {
                    mode = 2;
                }
                callManager.enterRoom(session,mode);
            } else if (id == R.id.mInsideImageView_callOnLine_audio_mic_TrtcCallMainActivity){
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                if (session != null){
                    // The transfer flag toggles between 0 and 1. A value of 1 mutes local audio,
                    // and the icon follows the same mapping used in updateCallControls.
                    session.setTransferFlag(session.getTransferFlag() == 0 ? 1 : 0);
                    callManager.muteLocalAudio(session.getTransferFlag() == 1);
                    micButton.setInsideDrawable(session.getTransferFlag() == 0 ? R.mipmap.caltavex_trtc_mic_on : R.mipmap.caltavex_trtc_mic_off);
                }
            } else if (id == R.id.mInsideImageView_callOnLine_audio_speak_TrtcCallMainActivity){
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                if (session != null){
                    // The agent type toggles between 0 and 1: 0 routes audio to the earpiece, and
                    // 1 routes it to the speakerphone.
                    session.setAgentType(session.getAgentType() == 0 ? 1 : 0);
                    if (session.getAgentType() == 0) {
                        callManager.setDeviceAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
                    } else {
                        callManager.setDeviceAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
                    }
                    speakerButton.setInsideDrawable(session.getAgentType() == 0 ? R.mipmap.caltavex_trtc_speaker_off : R.mipmap.caltavex_trtc_speaker_on);
                }
            }else if (id == R.id.mInsideImageView_callOnLine_video_camera_switch_TrtcCallMainActivity){
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                if (session != null){
                    // Mode toggles between 0 and 1, and mode 0 passes true to switchCamera. The
                    // same mode value feeds renderVideo in updateVideoLayout.
                    session.setMode(session.getMode() == 0 ? 1 : 0);
                    callManager.switchCamera(session.getMode() == 0);
                }
            } else if (id == R.id.mInsideImageView_callOnLine_video_camera_open_TrtcCallMainActivity){
                CallSession session = getCallManager(TrtcCallMainActivity.this).getCurrentCall();
                if (session != null){
                    // Finds the local participant by the session's own user id. Video state 1
                    // means the camera is muted; the label and video layout are then refreshed,
                    // and only the first match is changed.
                    for (Participant participant : session.getParticipants()) {
                        if (participant.getUserId().equals(session.getUserId())){
                            participant.setVideoState(participant.getVideoState() == 0 ? 1 : 0);
                            callManager.muteLocalVideo(0,participant.getVideoState() == 1);
                            cameraStateText.setText(participant.getVideoState() == 0 ? "关闭镜头" : "打开镜头");
                            updateVideoLayout();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * These static helpers forward to the given activity's methods and fields. The click listener
     * reaches the manager through getCallManager.
     */
    public static void refreshVideoLayout(TrtcCallMainActivity activity) {
        activity.updateVideoLayout();
    }

    public static void refreshChronometerFormat(TrtcCallMainActivity activity,Chronometer timer,int ti) {
        activity.updateChronometerFormat(timer,ti);
    }

    public static void refreshCallControls(TrtcCallMainActivity activity) {
        activity.updateCallControls();
    }

    public static MeetingManager getCallManager(TrtcCallMainActivity activity) {
        return activity.callManager;
    }

    public static InsideImageView getMicView(TrtcCallMainActivity activity) {
        return activity.micButton;
    }

    public static InsideImageView getSpeakerView(TrtcCallMainActivity activity) {
        return activity.speakerButton;
    }
}
