package com.caltavex.hollyphonesdk_a;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int insideDrawable = 2130969063;
        public static final int insideHeight = 2130969064;

        public static final int insideWidth = 2130969065;

        private attr() {
        }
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
        public static final int caltavex_white_translucence = 2131099822;

        private color() {
        }
    }

    public static final class drawable {
        public static final int cricle_green = 2131230956;
        public static final int cricle_red = 2131230957;

        public static final int cricle_white = 2131230958;

        public static final int phone_key_background_normal = 2131231363;
        public static final int phone_key_background_press = 2131231364;
        public static final int phone_key_ground = 2131231365;
        public static final int progress_chrysanthemum = 2131231377;
        public static final int solid_translucence_corners = 2131231511;
        public static final int solid_white_conners_8 = 2131231512;
        public static final int solid_white_translucent_conner_8 = 2131231516;
        public static final int solid_white_translucent_left_conner_8 = 2131231517;
        public static final int solid_white_translucent_right_conner_8 = 2131231518;

        private drawable() {
        }
    }

    public static final class id {
        public static final int gridView_key_HollyPhoneCallActivity = 2131297174;

        public static final int img_back_HollyPhoneInitActivity = 2131297328;

        public static final int img_mune_HollyPhoneCallActivity = 2131297444;

        public static final int img_view_inside_imageview = 2131297580;
        public static final int img_view_phone_float = 2131297582;

        public static final int img_zoom_HollyPhoneCallActivity = 2131297584;
        public static final int ll_opeart_HollyPhoneCallActivity = 2131298128;
        public static final int mChronometer_HollyPhoneCallActivity = 2131298417;
        public static final int mChronometer_view_phone_float = 2131298420;
        public static final int mInsideImageView_call_HollyPhoneCallActivity = 2131298505;
        public static final int mInsideImageView_keyboard_HollyPhoneCallActivity = 2131298507;
        public static final int mInsideImageView_mute_HollyPhoneCallActivity = 2131298509;
        public static final int mInsideImageView_speak_HollyPhoneCallActivity = 2131298511;
        public static final int progress = 2131298921;
        public static final int rl_view_phone_float = 2131299133;
        public static final int service_icon = 2131299194;
        public static final int tv_content_ComfirmDialog = 2131299574;
        public static final int tv_leftButton_ComfirmDialog = 2131300044;
        public static final int tv_phoneNum_HollyPhoneCallActivity = 2131300325;
        public static final int tv_phoneState_HollyPhoneCallActivity = 2131300328;
        public static final int tv_phone_item_phone_key = 2131300330;
        public static final int tv_progressDialog = 2131300366;
        public static final int tv_registState_HollyPhoneInitActivity = 2131300425;
        public static final int tv_rightButton_ComfirmDialog = 2131300451;
        public static final int tv_title_ComfirmDialog = 2131300714;
        public static final int tv_version_HollyPhoneCallActivity = 2131300884;
        public static final int tv_version_HollyPhoneInitActivity = 2131300885;
        public static final int tv_view_phone_float = 2131300892;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_holly_phone_call = 2131492998;
        public static final int activity_holly_phone_init = 2131492999;
        public static final int dialog_comfirm = 2131493281;
        public static final int item_phone_key = 2131493506;
        public static final int view_inside_imageview = 2131493746;
        public static final int view_phone_float = 2131493762;
        public static final int view_progress_dialog = 2131493763;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int back = 2131558400;
        public static final int hangup_red = 2131558404;
        public static final int hangup_white = 2131558405;
        public static final int icon_zoom = 2131558426;

        public static final int keyboard = 2131558427;

        public static final int load = 2131558429;
        public static final int mute = 2131558430;
        public static final int mute_black = 2131558431;
        public static final int mute_white = 2131558432;

        public static final int open = 2131558433;
        public static final int phone_black = 2131558434;
        public static final int phone_green = 2131558435;
        public static final int phone_white = 2131558436;
        public static final int speak_black = 2131558437;
        public static final int speak_white = 2131558438;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int AppFullTheme = 2131820556;
        public static final int CaltaVex_NoTitleAndBackgroundDialog = 2131820816;
        public static final int CaltaVex_NoTitleDialog = 2131820817;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] PJSip_SDK_InsideImageView = {2130969063, 2130969064, 2130969065};

        public static final int PJSip_SDK_InsideImageView_insideDrawable = 0;
        public static final int PJSip_SDK_InsideImageView_insideHeight = 1;
        public static final int PJSip_SDK_InsideImageView_insideWidth = 2;

        private styleable() {
        }
    }
}
