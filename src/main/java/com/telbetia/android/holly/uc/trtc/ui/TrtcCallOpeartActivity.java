/*
 * Runs the call screen for a one-to-one voice or video call held by the shared TrtcCallManager
 * singleton. onCreate keeps the screen on, loads the layout, registers a TrtcRoomListener on the
 * manager and draws the first state through updateCallView. It then starts TrtcService and
 * broadcasts "my_trtc_call_state" with type 1; onDestroy clears the observer and broadcasts type
 * 2. The TRTCRoomInfo held by the manager is the shared state: its page state picks which button
 * group is visible, and its mute and speaker flags are toggled here and pushed back to the
 * manager. Hang-up buttons either exit the room locally or, when the room has a newMediaUrl, ask
 * the server to exit through endCallWithRecord.
 */
package com.telbetia.android.holly.uc.trtc.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.service.TrtcService;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.TrtcRoomObserver;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Trtc通话操作界面
 */

public class TrtcCallOpeartActivity extends UcBaseActivity {

    /**
     * Read once in onCreate from the application object; its id is used as the sender when a
     * cancel or reject call record is written.
     */
    private UserInfo currentUser;
    /**
     * Process-wide manager; room info and all media control live there, so this activity keeps no
     * call state of its own apart from its views.
     */
    private TrtcCallManager callManager;

    /**
     * Local camera preview window; shown only when a video call is waiting for an answer, has been
     * accepted or is connected.
     */
    private TXCloudVideoView smallVideoView;

    /**
     * Avatar, name and state text block; shown for voice calls and before connection, and hidden
     * in a connected video call in favour of mainVideoLayout.
     */
    private RelativeLayout mainInfoLayout;
    private ImageView mainPictureView;
    private TextView mainNameText, callStateText;

    /**
     * Holds the remote party's video once a video call is connected.
     */
    private RelativeLayout mainVideoLayout;
    private TXCloudVideoView mainVideoView;

    /**
     * Button group for an outgoing call that has not been answered; it holds only a hang-up
     * button.
     */
    private RelativeLayout callOutLayout;

    /**
     * Button group for an incoming invitation, holding hang-up and answer.
     */
    private LinearLayout incomeButtonsLayout;

    /**
     * In-call controls for voice calls; updateCallView shows at most one of the four button groups
     * for page states 1 to 3.
     */
    private LinearLayout onlineAudioButtonsLayout;
    /**
     * Icons drawn from the room info's mute and speaker flags after each toggle and on each
     * in-call redraw.
     */
    private ImageView audioMicIcon, audioSpeakIcon;

    /**
     * In-call controls for video calls, which add a switch-camera button.
     */
    private LinearLayout onlineVideoButtonsLayout;
    private ImageView videoMicIcon, videoSpeakIcon;

    /**
     * 请求服务端退出通话房间，失败时本地结束通话
     */
    private void endCallWithRecord(String strMemberAcc, String aId, String sequenceId, String chatVideoId, String newMediaUrl) {
        // aId must not be null because contains is called on it. When the marker is present, only
        // the text between the first and second "_agent_" is sent, e.g. "x_agent_42" becomes "42";
        // an id without the marker is sent unchanged.
        if (aId.contains("_agent_")) {
            aId = aId.split("_agent_")[1];
        }
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        showProgress(getResources().getString(R.string.please_wait), false);
        // On success the dialog is only dismissed and exitRoom is not called here; only the
        // failure branch ends the call locally.
        WorkOrderApi.getInstance().chatVideoExitRoom(strMemberAcc, aId, sequenceId, chatVideoId, newMediaUrl, new IndexedCallback<String>() {
            @Override
            public void onItem(int reqCode, String item) {
                // Dialog changes are posted to the main thread because the callback gives no
                // thread guarantee.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int reqCode, String err) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Exiting locally on failure ends the call even when the server request
                        // fails; the screen then closes when the observer's onRoomExit runs.
                        callManager.exitRoom(0);
                    }
                });
            }
        });
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the call and this
     * screen stay alive; the transform button reuses this.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before initCallManager, because initViews looks up every view and
        // draws the first state.
        setContentView(R.layout.activity_trtc_call_opeart);

        // Assumes the application context is a UCApplication; any other type would make this cast
        // fail.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        // Registers the room observer first, then binds views and draws the current state.
        initCallManager();

        //启动通话中service
        startService(new Intent(this, TrtcService.class));

        //通知页面，该页面开始显示了
        CommonUtils.getContext().sendBroadcast(new Intent("my_trtc_call_state").putExtra("type", 1));
    }

    /**
     * 初始化引擎管理器，并设置回调
     * 根据当前不同的状态，进行不同的呈现
     */
    private void initCallManager() {
        // The observer set here replaces any earlier one on the singleton; onDestroy sets it back
        // to null.
        callManager = TrtcCallManager.getInstance();
        callManager.setRoomObserver(new TrtcRoomListener());

        initViews();
    }

    /**
     * Views that are only clicked stay local variables, while views that change later are kept in
     * fields for updateCallView and the listeners.
     */
    private void initViews() {
        ImageView transformBt = (ImageView) this.findViewById(R.id.img_transform_trtcCallOpeartActivity);
        smallVideoView = (TXCloudVideoView) this.findViewById(R.id.mTXCloudVideoView_small_trtcCallOpeartActivity);

        mainInfoLayout = (RelativeLayout) this.findViewById(R.id.rl_memberInfo_main_trtcCallOpeartActivity);
        mainPictureView = (ImageView) this.findViewById(R.id.img_memberPicture_main_trtcCallOpeartActivity);
        mainNameText = (TextView) this.findViewById(R.id.tv_memberName_main_trtcCallOpeartActivity);
        callStateText = (TextView) this.findViewById(R.id.tv_callState_main_trtcCallOpeartActivity);

        mainVideoLayout = (RelativeLayout) this.findViewById(R.id.rl_video_main_trtcCallOpeartActivity);
        mainVideoView = (TXCloudVideoView) this.findViewById(R.id.mTXCloudVideoView_video_main_trtcCallOpeartActivity);

        callOutLayout = (RelativeLayout) this.findViewById(R.id.rl_callOut_bt_trtcCallOpeartActivity);
        RelativeLayout callOutHangupBt = (RelativeLayout) this.findViewById(R.id.rl_callOut_hangup_trtcCallOpeartActivity);

        incomeButtonsLayout = (LinearLayout) this.findViewById(R.id.ll_callIncome_bt_trtcCallOpeartActivity);
        RelativeLayout incomeHangupBt = (RelativeLayout) this.findViewById(R.id.rl_callIncome_hangup_trtcCallOpeartActivity);
        RelativeLayout incomeCallBt = (RelativeLayout) this.findViewById(R.id.rl_callIncome_call_trtcCallOpeartActivity);

        onlineAudioButtonsLayout = (LinearLayout) this.findViewById(R.id.ll_callOnLine_audio_bt_trtcCallOpeartActivity);
        RelativeLayout audioMicBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_audio_mic_trtcCallOpeartActivity);
        audioMicIcon = (ImageView) this.findViewById(R.id.img_callOnLine_audio_mic_trtcCallOpeartActivity);
        RelativeLayout audioHangupBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_audio_hangup_trtcCallOpeartActivity);
        RelativeLayout audioSpeakBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_audio_speak_trtcCallOpeartActivity);
        audioSpeakIcon = (ImageView) this.findViewById(R.id.img_callOnLine_audio_speak_trtcCallOpeartActivity);

        onlineVideoButtonsLayout = (LinearLayout) this.findViewById(R.id.ll_callOnLine_video_bt_trtcCallOpeartActivity);
        RelativeLayout videoMicBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_video_mic_trtcCallOpeartActivity);
        videoMicIcon = (ImageView) this.findViewById(R.id.img_callOnLine_video_mic_trtcCallOpeartActivity);
        RelativeLayout videoSwitchCameraBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_video_switchCamera_trtcCallOpeartActivity);
        RelativeLayout videoSpeakBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_video_speak_trtcCallOpeartActivity);
        videoSpeakIcon = (ImageView) this.findViewById(R.id.img_callOnLine_video_speak_trtcCallOpeartActivity);
        RelativeLayout videoHangupBt = (RelativeLayout) this.findViewById(R.id.rl_callOnLine_video_hangup_trtcCallOpeartActivity);
        // Drawn before listeners are attached; with no room info this exits the room and returns,
        // but the listeners below are still set.
        updateCallView(callManager.getRoomInfo());

        // One listener serves every button and dispatches on the view id.
        ControlClickListener listener = new ControlClickListener();
        transformBt.setOnClickListener(listener);
        callOutHangupBt.setOnClickListener(listener);
        incomeHangupBt.setOnClickListener(listener);
        incomeCallBt.setOnClickListener(listener);
        audioMicBt.setOnClickListener(listener);
        audioHangupBt.setOnClickListener(listener);
        audioSpeakBt.setOnClickListener(listener);
        videoMicBt.setOnClickListener(listener);
        videoSpeakBt.setOnClickListener(listener);
        videoHangupBt.setOnClickListener(listener);
        videoSwitchCameraBt.setOnClickListener(listener);

        //存在newMediaUrl时，禁止返回
        if (callManager.getRoomInfo() != null) {
            // With a newMediaUrl the on-screen minimize button is hidden, although the hardware
            // back key still reaches onBackPressed.
            if (!TextUtils.isEmpty(callManager.getRoomInfo().getNewMediaUrl())) {
                transformBt.setVisibility(View.GONE);
            }
        }
    }

    private class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each hang-up case checks for room info first; the mute, speaker and answer cases use
            // it without a check.
            switch (v.getId()) {
                // Minimizes the call screen through the same path as the back key.
                case R.id.img_transform_trtcCallOpeartActivity:
                    onBackPressed();
                    break;
                case R.id.rl_callOut_hangup_trtcCallOpeartActivity:
                    // With no room info, tapping hang-up does nothing.
                    if (callManager.getRoomInfo() != null) {
                        //通话取消，创建一条取消通话的关闭话单
                        if (TextUtils.isEmpty(callManager.getRoomInfo().getNewMediaUrl())) {
                            callManager.sendCallRecord(currentUser.getId(), CommonUtils.concatSorted(currentUser.getId(), callManager.getRoomInfo().getMember().getUserid()), "User"
                                    , 0 == callManager.getRoomInfo().getCallType() ? "call" : "videocall"
                                    , 0 == callManager.getRoomInfo().getCallType() ? getResources().getString(R.string.voice_call) : getResources().getString(R.string.video_call)
                                    , "4", callManager.getRoomInfo().getStrRoomld(), null);

                            // The room is left only after the record has been handed to the
                            // manager.
                            callManager.exitRoom(0);
                        } else {
                            // With a newMediaUrl no local record is written; the server exit
                            // request in endCallWithRecord is used instead.
                            TRTCRoomInfo roomInfo = callManager.getRoomInfo();
                            endCallWithRecord(roomInfo.getAccount(), roomInfo.getAgentId(), roomInfo.getSequenceId(), roomInfo.getChatVideoId(), roomInfo.getNewMediaUrl());
                        }
                    }
                    break;
                // Rejecting an invitation follows the same two branches as cancelling an outgoing
                // call, differing only in the "3" passed as the record code.
                case R.id.rl_callIncome_hangup_trtcCallOpeartActivity:
                    if (callManager.getRoomInfo() != null) {
                        //通话取消，创建一条取消通话的关闭话单
                        if (TextUtils.isEmpty(callManager.getRoomInfo().getNewMediaUrl())) {
                            callManager.sendCallRecord(currentUser.getId(), CommonUtils.concatSorted(currentUser.getId(), callManager.getRoomInfo().getMember().getUserid()), "User"
                                    , 0 == callManager.getRoomInfo().getCallType() ? "call" : "videocall"
                                    , 0 == callManager.getRoomInfo().getCallType() ? getResources().getString(R.string.voice_call) : getResources().getString(R.string.video_call)
                                    , "3", callManager.getRoomInfo().getStrRoomld(), null);

                            callManager.exitRoom(0);
                        } else {
                            TRTCRoomInfo roomInfo = callManager.getRoomInfo();
                            endCallWithRecord(roomInfo.getAccount(), roomInfo.getAgentId(), roomInfo.getSequenceId(), roomInfo.getChatVideoId(), roomInfo.getNewMediaUrl());
                        }
                    }

                    break;
                case R.id.rl_callIncome_call_trtcCallOpeartActivity:
                    PermissionHelper permissionHelper = new PermissionHelper(TrtcCallOpeartActivity.this);
                    int callType = callManager.getRoomInfo().getCallType();
                    // Request code 100 must match the case handled in onOtherPermissionResult,
                    // which finishes accepting after the user answers the system dialog.
                    int _request_code = 100;
                    boolean hasPermission;
                    String[] permissionNames;
                    // Only callType 1 needs the camera as well as the microphone; any other value
                    // needs only the microphone.
                    if (callType == 1) {
                        permissionNames = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
                        hasPermission = CommonUtils.hasAllPermissions(permissionNames);
                    } else {
                        permissionNames = new String[]{Manifest.permission.RECORD_AUDIO};
                        hasPermission = CommonUtils.hasAllPermissions(permissionNames);
                    }
                    // When permissions are already held the call is accepted at once; for callType
                    // 1 the local preview also starts in the small window.
                    if (hasPermission) {
                        callManager.acceptCall(callManager.getRoomInfo());
                        if (callManager.getRoomInfo().getCallType() == 1) {
                            smallVideoView.setVisibility(View.VISIBLE);
                            callManager.startLocalPreview(true, smallVideoView);
                        }
                    } else {
                        // The texts reach PermissionHelper under these four keys; the request
                        // result comes back through onOtherPermissionResult.
                        Map<String, String> permissionTips = new HashMap<>();
                        permissionTips.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
                        permissionTips.put("error_msg", callType == 1 ? "请设置麦克风和相机权限" : "请设置麦克风权限");
                        permissionTips.put("remark_title", "权限说明");
                        permissionTips.put("remark_msg", callType == 1 ? "麦克风和相机权限用于视频通话中语音传递和视频传递"
                                : "麦克风和权限用于语音通话中语音传递");
                        permissionHelper.requestPermissions(permissionNames, _request_code, permissionTips);
                    }
                    break;
                // Both in-call hang-up buttons share this path; unlike cancel and reject, no call
                // record is written here.
                case R.id.rl_callOnLine_audio_hangup_trtcCallOpeartActivity:
                case R.id.rl_callOnLine_video_hangup_trtcCallOpeartActivity:
                    if (callManager.getRoomInfo() != null) {
                        //存在newMediaUrl时，通过接口退出房间
                        if (TextUtils.isEmpty(callManager.getRoomInfo().getNewMediaUrl())) {
                            callManager.exitRoom(0);
                        } else {
                            TRTCRoomInfo roomInfo = callManager.getRoomInfo();
                            endCallWithRecord(roomInfo.getAccount(), roomInfo.getAgentId(), roomInfo.getSequenceId(), roomInfo.getChatVideoId(), roomInfo.getNewMediaUrl());
                        }
                    }
                    break;
                // The flag on the room info is toggled first, then the new value goes to the
                // engine and picks the icon, so engine and icon both follow the room info.
                case R.id.rl_callOnLine_audio_mic_trtcCallOpeartActivity:
                    TRTCRoomInfo roomInfo = callManager.getRoomInfo();

                    roomInfo.toggleMute();
                    callManager.muteLocalAudio(roomInfo.isMute());
                    audioMicIcon.setBackgroundResource(roomInfo.isMute() ? R.drawable.trtc_mic_on : R.drawable.trtc_mic_off);
                    break;
                // Speaker toggle: route 0 is set when isSpeak is true after the toggle, route 1
                // otherwise, and the icon follows the same flag.
                case R.id.rl_callOnLine_audio_speak_trtcCallOpeartActivity:
                    roomInfo = callManager.getRoomInfo();

                    roomInfo.toggleSpeak();
                    callManager.setAudioRoute(roomInfo.isSpeak() ? 0 : 1);
                    audioSpeakIcon.setBackgroundResource(roomInfo.isSpeak() ? R.drawable.trtc_speaker_on : R.drawable.trtc_speaker_off);
                    break;
                // Uses the same mute flag as the voice controls, so the state carries over between
                // the two button groups.
                case R.id.rl_callOnLine_video_mic_trtcCallOpeartActivity:
                    roomInfo = callManager.getRoomInfo();

                    roomInfo.toggleMute();
                    callManager.muteLocalAudio(roomInfo.isMute());
                    videoMicIcon.setBackgroundResource(roomInfo.isMute() ? R.drawable.trtc_mic_on : R.drawable.trtc_mic_off);
                    break;
                case R.id.rl_callOnLine_video_speak_trtcCallOpeartActivity:
                    roomInfo = callManager.getRoomInfo();

                    roomInfo.toggleSpeak();
                    callManager.setAudioRoute(roomInfo.isSpeak() ? 0 : 1);
                    videoSpeakIcon.setBackgroundResource(roomInfo.isSpeak() ? R.drawable.trtc_speaker_on : R.drawable.trtc_speaker_off);
                    break;
                // Switching cameras changes nothing on screen here.
                case R.id.rl_callOnLine_video_switchCamera_trtcCallOpeartActivity:
                    callManager.switchCamera();
                    break;
            }
        }
    }

    @Override
    public void onOtherPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onOtherPermissionResult(requestCode, permissions, grantResults);
        // Only request code 100, sent by the answer button, is handled; other codes are left to
        // the base class.
        switch (requestCode) {
            case 100:
                boolean isAllGranted = true;
                // An empty result array skips both branches, so the call stays in its current
                // state with no dialog.
                if (grantResults.length != 0) {
                    //检测是否所有的权限都授予了
                    for (int i = 0; i < grantResults.length; i++) {
                        // A single denied permission is enough to treat the request as refused.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            isAllGranted = false;
                            break;
                        }
                    }
                    // Repeats the accept steps of the answer button: accept, then start the local
                    // preview for callType 1.
                    if (isAllGranted) {
                        callManager.acceptCall(callManager.getRoomInfo());
                        if (callManager.getRoomInfo().getCallType() == 1) {
                            smallVideoView.setVisibility(View.VISIBLE);
                            callManager.startLocalPreview(true, smallVideoView);
                        }
                    } else {
                        // After a denial the only offered action rejects the call and closes this
                        // screen.
                        showChoiceDialog("提醒", "当前权限拒绝，无法视频通话", "退出", "", 1, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                //拒绝权限时结束通话并退出
                                callManager.rejectCall();

                                finish();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * 通话房间监听处理，并处理界面
     */
    private class TrtcRoomListener implements TrtcRoomObserver {
        /**
         * Touches views directly without posting to the main thread, so the manager must deliver
         * this callback on the main thread.
         */
        @Override
        public void onRoomUpdated(TRTCRoomInfo roomInfo) {
            updateCallView(roomInfo);
        }

        /**
         * After the remote side hangs up the screen falls back to the voice layout and stops
         * remote video, local preview and local video, but does not finish; closing waits for
         * onRoomExit.
         */
        @Override
        public void onRemoteHangup(final TRTCRoomInfo roomInfo) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mainInfoLayout.setVisibility(View.VISIBLE);
                    mainVideoLayout.setVisibility(View.GONE);
                    onlineAudioButtonsLayout.setVisibility(View.VISIBLE);
                    onlineVideoButtonsLayout.setVisibility(View.GONE);
                    smallVideoView.setVisibility(View.GONE);

                    callManager.stopRemoteView(roomInfo.getMember().getUserid());
                    callManager.stopLocalPreview();
                    callManager.muteLocalVideo(true);
                }
            });
        }

        /**
         * Apart from the permission-denied dialog, this is the only place this screen finishes
         * itself.
         */
        @Override
        public void onRoomExit() {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * Video state 1 starts rendering the remote user into the main video view; any other value
         * stops it. Called without a main-thread post.
         */
        @Override
        public void onCallConnected(TRTCRoomInfo roomInfo) {
            //用于判定当视频关闭情况下的处理
            if (roomInfo.getMember().getTrtcVideoState() == 1) {
                callManager.startRemoteView(roomInfo.getMember().getUserid(), mainVideoView);
            } else {
                callManager.stopRemoteView(roomInfo.getMember().getUserid());
            }
        }
    }

    /**
     * 根据通话状态以更新页面
     */
    private void updateCallView(TRTCRoomInfo roomInfo) {
        // Without room info there is nothing to draw, so the room is left and the method returns
        // before touching any view.
        if (roomInfo == null) {
            callManager.exitRoom(0);
            return;
        }
        // Avatar and name are refreshed on every update, whatever the page state.
        Member member = roomInfo.getMember();
        GlideImageLoader imgLoader = new GlideImageLoader();
        imgLoader.applyUserDefaults().loadWithThumbnail(TrtcCallOpeartActivity.this
                , Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture()))
                , mainPictureView, null);
        mainNameText.setText(member.getDisplayname());

        // Page state 1 shows the waiting-for-answer screen with the call-out hang-up, 2 the
        // invitation screen with hang-up and answer, and 3 the in-call controls; any other value
        // changes only avatar and name.
        int state = roomInfo.getPageState();
        if (state == 1) {
            mainInfoLayout.setVisibility(View.VISIBLE);
            callStateText.setText(getResources().getString(R.string.waiting_answer));

            callOutLayout.setVisibility(View.VISIBLE);
            incomeButtonsLayout.setVisibility(View.GONE);
            onlineAudioButtonsLayout.setVisibility(View.GONE);
            onlineVideoButtonsLayout.setVisibility(View.GONE);

            //默认就是发起语音或者视频请求，等待回复
            if (roomInfo.getCallType() == 0) {
                smallVideoView.setVisibility(View.GONE);
            } else {
                smallVideoView.setVisibility(View.VISIBLE);
                callManager.startLocalPreview(true, smallVideoView);
            }
        } else if (state == 2) {
            mainInfoLayout.setVisibility(View.VISIBLE);
            callStateText.setText(roomInfo.getCallType() == 0 ? getResources().getString(R.string.voice_invitation) : getResources().getString(R.string.video_invitation));

            callOutLayout.setVisibility(View.GONE);
            incomeButtonsLayout.setVisibility(View.VISIBLE);
            onlineAudioButtonsLayout.setVisibility(View.GONE);
            onlineVideoButtonsLayout.setVisibility(View.GONE);

        } else if (state == 3) {
            // Connected voice call: icons are redrawn from the stored flags so they match the
            // engine after the screen is reopened.
            if (roomInfo.getCallType() == 0) {
                callStateText.setText(getResources().getString(R.string.in_call));
                mainInfoLayout.setVisibility(View.VISIBLE);
                mainVideoLayout.setVisibility(View.GONE);

                callOutLayout.setVisibility(View.GONE);
                incomeButtonsLayout.setVisibility(View.GONE);
                onlineAudioButtonsLayout.setVisibility(View.VISIBLE);
                onlineVideoButtonsLayout.setVisibility(View.GONE);

                audioMicIcon.setBackgroundResource(roomInfo.isMute() ? R.drawable.trtc_mic_on : R.drawable.trtc_mic_off);
                audioSpeakIcon.setBackgroundResource(roomInfo.isSpeak() ? R.drawable.trtc_speaker_on : R.drawable.trtc_speaker_off);
            } else {
                // Connected video call: the local preview restarts on every update in this state.
                // The remote view only starts when video state is 1 and is not stopped here;
                // onCallConnected handles stopping it.
                callStateText.setText(getResources().getString(R.string.in_call));
                mainInfoLayout.setVisibility(View.GONE);
                mainVideoLayout.setVisibility(View.VISIBLE);

                callOutLayout.setVisibility(View.GONE);
                incomeButtonsLayout.setVisibility(View.GONE);
                onlineAudioButtonsLayout.setVisibility(View.GONE);
                onlineVideoButtonsLayout.setVisibility(View.VISIBLE);

                //设置小视频窗口，并开启
                smallVideoView.setVisibility(View.VISIBLE);
                callManager.startLocalPreview(true, smallVideoView);
                //用于判定当视频关闭情况下的处理
                if (roomInfo.getMember().getTrtcVideoState() == 1) {
                    callManager.startRemoteView(roomInfo.getMember().getUserid(), mainVideoView);
                }
            }
        }
    }

    /**
     * The observer is cleared because the manager singleton outlives this screen, so later room
     * events do not reach destroyed views. The type 2 broadcast pairs with the type 1 sent in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除房间回调
        callManager.setRoomObserver(null);

        //通知页面，该页面结束关闭了
        sendBroadcast(new Intent("my_trtc_call_state").putExtra("type", 2));
    }
}
