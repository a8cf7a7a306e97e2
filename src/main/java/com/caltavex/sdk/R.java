package com.caltavex.sdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int insideDrawable = 2130969063;
        public static final int insideHeight = 2130969064;
        public static final int insideWidth = 2130969065;

        private attr() {}

    }

    public static final class color {
        public static final int caltavex_deepGrey = 2131099813;
        public static final int caltavex_deepblue = 2131099814;
        public static final int caltavex_divide = 2131099815;
        public static final int caltavex_green = 2131099816;
        public static final int caltavex_red = 2131099817;
        public static final int caltavex_translucent = 2131099819;
        public static final int caltavex_transparent = 2131099820;
        public static final int caltavex_white = 2131099821;

        private color() {}

    }

    public static final class drawable {
        public static final int caltavex_deeporange_white_conner_5 = 2131231159;
        public static final int caltavex_frame_deeporange_soild_white_conner_5 = 2131231160;
        public static final int caltavex_frame_grey_soild_white_conner_5 = 2131231161;
        public static final int caltavex_frame_white_soild_transparent_circle = 2131231163;
        public static final int caltavex_item_option_bg = 2131231164;
        public static final int caltavex_item_option_select_bg = 2131231165;
        public static final int caltavex_solid_blue_conner_5 = 2131231168;
        public static final int caltavex_solid_deepgrep_conner_5 = 2131231170;
        public static final int caltavex_solid_green_circle = 2131231171;
        public static final int caltavex_solid_grey_circle = 2131231173;
        public static final int caltavex_solid_red_circle = 2131231174;
        public static final int caltavex_solid_white_conner_5 = 2131231175;

        private drawable() {}

    }

    public static final class id {
        public static final int bt_cancel_SatisfactionActivity = 2131296560;
        public static final int bt_submit_SatisfactionActivity = 2131296705;
        public static final int image_MyTXCloudVideoView = 2131297243;
        public static final int img_view_inside_imageview = 2131297580;
        public static final int img_view_phone_float = 2131297582;
        public static final int ll_back_TitleView = 2131297728;
        public static final int ll_left_TitleView = 2131298055;
        public static final int ll_right_TitleView = 2131298221;
        public static final int ll_time_TrtcCallMainActivity = 2131298301;
        public static final int mCardView1_TrtcCallMainActivity = 2131298415;
        public static final int mCardView_TrtcCallMainActivity = 2131298416;
        public static final int mChronometer_TrtcCallMainActivity = 2131298419;
        public static final int mChronometer_view_phone_float = 2131298420;
        public static final int mGridView_SatisfactionActivity = 2131298483;
        public static final int mInsideImageView_callIncome_hangup_TrtcCallMainActivity = 2131298496;
        public static final int mInsideImageView_callIncome_join_TrtcCallMainActivity = 2131298497;
        public static final int mInsideImageView_callOnLine_audio_hangup_TrtcCallMainActivity = 2131298498;
        public static final int mInsideImageView_callOnLine_audio_mic_TrtcCallMainActivity = 2131298499;
        public static final int mInsideImageView_callOnLine_audio_speak_TrtcCallMainActivity = 2131298500;
        public static final int mInsideImageView_callOnLine_video_camera_open_TrtcCallMainActivity = 2131298501;
        public static final int mInsideImageView_callOnLine_video_camera_switch_TrtcCallMainActivity = 2131298502;
        public static final int mInsideImageView_callOnLine_video_hangup_TrtcCallMainActivity = 2131298503;
        public static final int mInsideImageView_callOut_hangup_TrtcCallMainActivity = 2131298504;
        public static final int mTXCloudVideoView1_small_TrtcCallMainActivity = 2131298695;
        public static final int mTXCloudVideoView_MyTXCloudVideoView = 2131298696;
        public static final int mTXCloudVideoView_big_TrtcCallMainActivity = 2131298697;
        public static final int mTXCloudVideoView_small_TrtcCallMainActivity = 2131298698;
        public static final int rl_MyTXCloudVideoView = 2131299052;
        public static final int rl_callIncome_bt_trtcCallOpeartActivity = 2131299055;
        public static final int rl_callOnLine_audio_bt_trtcCallOpeartActivity = 2131299058;
        public static final int rl_callOnLine_video_bt_trtcCallOpeartActivity = 2131299062;
        public static final int rl_callOut_bt_TrtcCallMainActivity = 2131299067;
        public static final int rl_main_TitleView = 2131299101;
        public static final int rl_view_phone_float = 2131299133;
        public static final int titleView = 2131299317;
        public static final int tv_callOnLine_video_camera_open_TrtcCallMainActivity = 2131299486;
        public static final int tv_callState_TrtcCallMainActivity = 2131299487;
        public static final int tv_content_ComfirmDialog = 2131299574;
        public static final int tv_item_option = 2131300033;
        public static final int tv_leftButton_ComfirmDialog = 2131300044;
        public static final int tv_notNet_TitleView = 2131300238;
        public static final int tv_right1_TitleView = 2131300449;
        public static final int tv_right2_TitleView = 2131300450;
        public static final int tv_rightButton_ComfirmDialog = 2131300451;
        public static final int tv_title_ComfirmDialog = 2131300714;
        public static final int tv_title_TitleView = 2131300722;
        public static final int tv_view_phone_float = 2131300892;

        private id() {}

    }

    public static final class layout {
        public static final int activity_satisfaction = 2131493110;
        public static final int activity_trtc_call_main = 2131493144;
        public static final int dialog_comfirm = 2131493281;
        public static final int holly_trtc_view_titleview = 2131493374;
        public static final int item_option = 2131493500;
        public static final int my_txcloudvideoview = 2131493646;
        public static final int view_inside_imageview = 2131493746;
        public static final int view_phone_float = 2131493762;

        private layout() {}

    }

    public static final class mipmap {
        public static final int caltavex_hangup_red = 2131558407;
        public static final int caltavex_loaderror = 2131558408;
        public static final int caltavex_trct_camera_close = 2131558410;
        public static final int caltavex_trct_camera_switch = 2131558411;
        public static final int caltavex_trtc_arrow = 2131558412;
        public static final int caltavex_trtc_camera = 2131558414;
        public static final int caltavex_trtc_hangup = 2131558416;
        public static final int caltavex_trtc_mic_off = 2131558417;
        public static final int caltavex_trtc_mic_on = 2131558418;
        public static final int caltavex_trtc_phone = 2131558419;
        public static final int caltavex_trtc_speaker_off = 2131558420;
        public static final int caltavex_trtc_speaker_on = 2131558421;
        public static final int caltavex_trtc_statisfaction = 2131558422;
        public static final int caltavex_trtc_time = 2131558423;
        public static final int caltavex_trtc_video_picture = 2131558424;
        public static final int caltavex_user = 2131558425;
        public static final int phone_green = 2131558435;

        private mipmap() {}

    }

    public static final class style {
        public static final int AppFullTheme = 2131820556;
        public static final int FullScreenTranslucenTheme = 2131820808;
        public static final int CaltaVex_NoTitleAndBackgroundDialog = 2131820816;
        public static final int CaltaVex_NoTitleDialog = 2131820817;

        private style() {}

    }

    public static final class styleable {
        public static final int InsideImageView_insideDrawable = 0;
        public static final int InsideImageView_insideHeight = 1;
        public static final int InsideImageView_insideWidth = 2;
        public static final int[] InsideImageView = {
                2130969063, 2130969064, 2130969065
        };

        private styleable() {}

    }

    public static final class xml {
        public static final int network_security_config = 2131951617;
        public static final int trtcsdk_path = 2131951623;

        private xml() {}

    }

}
