/*
 * Wraps a TXCloudVideoView together with a placeholder layout and a picture view inflated from one
 * layout. renderVideo binds the player to the local camera or a remote user through
 * MeetingManager, while updateVisibility and setImageView switch between live video and the
 * placeholder from the participant's video state, kind and display name.
 */
package com.caltavex.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.sdk.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.meeting.MeetingManager;
import app.meeting.Participant;

/**
 * 封装TXCloudVideoView
 */

public class MyTXCloudVideoView extends RelativeLayout {

    public TXCloudVideoView playerView;
    public RelativeLayout placeholderLayout;
    public NetImageView pictureView;

    public MyTXCloudVideoView(Context context) {
        super(context);
        initView(context);
    }

    public MyTXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        View convertView = View.inflate(context, R.layout.my_txcloudvideoview,this);
        playerView = convertView.findViewById(R.id.mTXCloudVideoView_MyTXCloudVideoView);
        placeholderLayout=convertView.findViewById(R.id.rl_MyTXCloudVideoView);
        pictureView=convertView.findViewById(R.id.image_MyTXCloudVideoView);
    }

    public void renderVideo(MeetingManager meetingManager, Participant participant, boolean isEn) {
        // A null participant leaves the player untouched; kind 0 is drawn as the local preview,
        // any other kind as the remote stream of its user id, with 0 passed as the second
        // argument.
        if(null != participant){
            if(participant.getKind()== 0) {
                meetingManager.startLocalPreview(isEn,playerView);
            }else{
                meetingManager.startRemoteView(participant.getUserId(), 0,playerView);
            }
        }
    }

    /**
     * 根据视频状态显示占位
     * @param participant
     */
    public void updateVisibility(Participant participant) {
        if (participant.getVideoState() == 0) {
            playerView.setVisibility(VISIBLE);
            placeholderLayout.setVisibility(GONE);
        } else {
            playerView.setVisibility(GONE);
            // With video off, kind 0 shows neither player nor placeholder; other kinds show the
            // placeholder.
            placeholderLayout.setVisibility(participant.getKind()==0?GONE:VISIBLE);
        }
    }

    public TXCloudVideoView getTXCloudVideoView() {
        return playerView;
    }

    public void setImageView(Participant data) {
        if(data.getKind()==0){
            placeholderLayout.setVisibility(GONE);
        }else if(TextUtils.isEmpty(data.getDisplayName())){
            pictureView.setBackgroundResource(R.mipmap.caltavex_trtc_video_picture);
        }else{
            // The display name is handed to NetImageView.setImage, which treats it as a download
            // address and caches it by its last path segment.
            pictureView.setImage(data.getDisplayName());
        }
    }
}
