package com.google.android.gms.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771974;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771975;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int scopeUris = 2130771976;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131361808;
        public static final int common_google_signin_btn_text_dark = 2131361924;
        public static final int common_google_signin_btn_text_dark_default = 2131361809;
        public static final int common_google_signin_btn_text_dark_disabled = 2131361810;
        public static final int common_google_signin_btn_text_dark_focused = 2131361811;
        public static final int common_google_signin_btn_text_dark_pressed = 2131361812;
        public static final int common_google_signin_btn_text_light = 2131361925;
        public static final int common_google_signin_btn_text_light_default = 2131361813;
        public static final int common_google_signin_btn_text_light_disabled = 2131361814;
        public static final int common_google_signin_btn_text_light_focused = 2131361815;
        public static final int common_google_signin_btn_text_light_pressed = 2131361816;
        public static final int common_plus_signin_btn_text_dark = 2131361926;
        public static final int common_plus_signin_btn_text_dark_default = 2131361817;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131361818;
        public static final int common_plus_signin_btn_text_dark_focused = 2131361819;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131361820;
        public static final int common_plus_signin_btn_text_light = 2131361927;
        public static final int common_plus_signin_btn_text_light_default = 2131361821;
        public static final int common_plus_signin_btn_text_light_disabled = 2131361822;
        public static final int common_plus_signin_btn_text_light_focused = 2131361823;
        public static final int common_plus_signin_btn_text_light_pressed = 2131361824;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837733;
        public static final int common_google_signin_btn_icon_dark = 2130837734;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837735;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837736;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837737;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837738;
        public static final int common_google_signin_btn_icon_light = 2130837739;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837740;
        public static final int common_google_signin_btn_icon_light_focused = 2130837741;
        public static final int common_google_signin_btn_icon_light_normal = 2130837742;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837743;
        public static final int common_google_signin_btn_text_dark = 2130837744;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837745;
        public static final int common_google_signin_btn_text_dark_focused = 2130837746;
        public static final int common_google_signin_btn_text_dark_normal = 2130837747;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837748;
        public static final int common_google_signin_btn_text_light = 2130837749;
        public static final int common_google_signin_btn_text_light_disabled = 2130837750;
        public static final int common_google_signin_btn_text_light_focused = 2130837751;
        public static final int common_google_signin_btn_text_light_normal = 2130837752;
        public static final int common_google_signin_btn_text_light_pressed = 2130837753;
        public static final int common_ic_googleplayservices = 2130837754;
        public static final int common_plus_signin_btn_icon_dark = 2130837774;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837775;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837776;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837777;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837778;
        public static final int common_plus_signin_btn_icon_light = 2130837779;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837780;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837781;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837782;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837783;
        public static final int common_plus_signin_btn_text_dark = 2130837784;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837785;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837786;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837787;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837788;
        public static final int common_plus_signin_btn_text_light = 2130837789;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837790;
        public static final int common_plus_signin_btn_text_light_focused = 2130837791;
        public static final int common_plus_signin_btn_text_light_normal = 2130837792;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837793;
    }

    public static final class id {
        public static final int adjust_height = 2131558400;
        public static final int adjust_width = 2131558401;
        public static final int auto = 2131558406;
        public static final int dark = 2131558407;
        public static final int icon_only = 2131558403;
        public static final int light = 2131558408;
        public static final int none = 2131558402;
        public static final int standard = 2131558404;
        public static final int wide = 2131558405;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427328;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099653;
    }

    public static final class string {
        public static final int accept = 2131165216;
        public static final int auth_google_play_services_client_facebook_display_name = 2131165535;
        public static final int auth_google_play_services_client_google_display_name = 2131165536;
        public static final int common_android_wear_notification_needs_update_text = 2131165184;
        public static final int common_android_wear_update_text = 2131165185;
        public static final int common_android_wear_update_title = 2131165186;
        public static final int common_google_play_services_api_unavailable_text = 2131165187;
        public static final int common_google_play_services_enable_button = 2131165188;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165190;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165191;
        public static final int common_google_play_services_install_button = 2131165192;
        public static final int common_google_play_services_install_text_phone = 2131165193;
        public static final int common_google_play_services_install_text_tablet = 2131165194;
        public static final int common_google_play_services_install_title = 2131165195;
        public static final int common_google_play_services_invalid_account_text = 2131165196;
        public static final int common_google_play_services_invalid_account_title = 2131165197;
        public static final int common_google_play_services_needs_enabling_title = 2131165198;
        public static final int common_google_play_services_network_error_text = 2131165199;
        public static final int common_google_play_services_network_error_title = 2131165200;
        public static final int common_google_play_services_notification_needs_update_title = 2131165201;
        public static final int common_google_play_services_notification_ticker = 2131165202;
        public static final int common_google_play_services_sign_in_failed_text = 2131165203;
        public static final int common_google_play_services_sign_in_failed_title = 2131165204;
        public static final int common_google_play_services_unknown_issue = 2131165205;
        public static final int common_google_play_services_unsupported_text = 2131165206;
        public static final int common_google_play_services_unsupported_title = 2131165207;
        public static final int common_google_play_services_update_button = 2131165208;
        public static final int common_google_play_services_update_text = 2131165209;
        public static final int common_google_play_services_update_title = 2131165210;
        public static final int common_google_play_services_updating_text = 2131165211;
        public static final int common_google_play_services_updating_title = 2131165212;
        public static final int common_open_on_phone = 2131165213;
        public static final int common_signin_button_text = 2131165214;
        public static final int common_signin_button_text_long = 2131165215;
        public static final int create_calendar_message = 2131165537;
        public static final int create_calendar_title = 2131165538;
        public static final int decline = 2131165539;
        public static final int store_picture_message = 2131165540;
        public static final int store_picture_title = 2131165541;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131492864;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130771971, 2130771972, 2130771973};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130771974, 2130771975, 2130771976};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
