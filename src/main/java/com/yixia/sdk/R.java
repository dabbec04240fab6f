package com.yixia.sdk;

public final class R {
    public static final class style {
        public static final int fullscreen_dialog = 2131427817;
    }

    public static final class string {
        public static final int app_name = 2131363271;

        public static final int click_text = 2131363319;
        public static final int details = 2131363346;

        public static final int sdk_ad_mark = 2131363524;
        public static final int sdk_close = 2131363525;
        public static final int sdk_second = 2131363526;
        public static final int sdk_skip = 2131363527;
        public static final int sdk_timer_text = 2131363528;
    }

    public static final class layout {
        public static final int view_ad_mark = 2130969013;
        public static final int view_ad_timer = 2130969014;
        public static final int widget_full_window = 2130969178;
        public static final int widget_topbar = 2130969183;

        public static final int widget_player = 2130969181;
        public static final int widget_splash = 2130969182;
        public static final int widget_xvideo_controller = 2130969184;
        public static final int widget_xvideo_view = 2130969185;

        public static final int widget_live_feed = 2130969179;
        public static final int widget_live_player = 2130969180;
    }

    public static final class id {
        public static final int ad_mark_icon = 2131822178;
        public static final int ad_mark_text = 2131822179;
        public static final int ad_timer_close = 2131822181;
        public static final int ad_timer_skip = 2131822182;
        public static final int ad_timer_text = 2131822180;
        public static final int full_window_topbar = 2131822831;
        public static final int full_window_webview = 2131822832;
        public static final int topbar_right = 2131822856;

        public static final int lay_controller = 2131822838;
        public static final int details = 2131822840;
        public static final int lay_replay = 2131822837;
        public static final int live_player_image = 2131822833;
        public static final int live_player_image_small = 2131822841;
        public static final int live_player_timer = 2131822842;
        public static final int live_player_video = 2131822835;
        public static final int live_player_video_buffering = 2131822836;
        public static final int live_player_video_home = 2131822834;
        public static final int controller = 2131822839;
        public static final int player_image = 2131822843;
        public static final int player_timer = 2131822847;
        public static final int player_video = 2131822845;
        public static final int player_video_buffering = 2131822846;
        public static final int player_video_home = 2131822844;
        public static final int splash_image = 2131822849;
        public static final int splash_timer = 2131822853;
        public static final int splash_video = 2131822851;
        public static final int splash_video_buffering = 2131822852;
        public static final int splash_video_home = 2131822850;
        public static final int player_click = 2131822848;
        public static final int time = 2131821164;
        public static final int topbar_left = 2131822854;
        public static final int topbar_title = 2131822855;

        public static final int pause = 2131822857;
        public static final int xvideo_video = 2131822859;
        public static final int seekbar = 2131822858;
        public static final int xvideo_image = 2131822860;
    }

    public static final class drawable {
        public static final int bg_livefeed_details = 2130837848;
        public static final int bg_seekbar = 2130837922;
        public static final int btn_combined = 2130837972;
        public static final int btn_pause_default = 2130838031;
        public static final int btn_pause_pressed = 2130838032;
        public static final int btn_play_default = 2130838044;
        public static final int btn_play_pressed = 2130838058;
        public static final int btn_replay = 2130838095;
        public static final int icon_topbar_back = 2130838746;
        public static final int icon_topbar_save = 2130838747;
        public static final int oval = 2130839166;

        public static final int selector_video_pause = 2130839344;
        public static final int selector_video_play = 2130839345;

        public static final int background_ad_click = 2130837766;
        public static final int background_ad_mark_rb = 2130837769;
        public static final int background_ad_timer = 2130837771;
        public static final int background_ad_mark_lt = 2130837768;
        public static final int background_ad_mark_rt = 2130837770;
        public static final int background_ad_mark_lb = 2130837767;
    }

    public static final class dimen {
        public static final int background_radius_ad_click = 2131296379;
        public static final int background_radius_ad_timer = 2131296380;
        public static final int font_size_ad_click = 2131296470;
        public static final int font_size_ad_mark = 2131296471;
        public static final int font_size_ad_timer = 2131296472;
        public static final int font_size_ad_timer_second = 2131296473;
        public static final int interval_timer_element = 2131296481;
        public static final int layout_height_ad_click = 2131296494;
        public static final int layout_height_ad_timer = 2131296496;
        public static final int margin_player_click = 2131296516;
        public static final int padding_ad_timer = 2131296550;
        public static final int radius_ad_mark = 2131296551;

        public static final int layout_height_ad_mark = 2131296495;
    }

    public static final class color {
        public static final int font_color_ad_timer = 2131689652;
        public static final int progress_bg = 2131689749;
        public static final int progress_first = 2131689751;
        public static final int progress_second = 2131689753;
        public static final int stroke_color_ad_timer = 2131689775;
        public static final int translucence = 2131689798;
    }

    public static final class attr {
        public static final int exampleColor = 2130772630;
        public static final int exampleDimension = 2130772629;
        public static final int exampleDrawable = 2130772631;
        public static final int exampleString = 2130772628;
        public static final int xcid = 2130772632;
        public static final int xheight = 2130772634;
        public static final int xwidth = 2130772633;
    }

    public static final class styleable {
        public static final int[] XVideoController = { 2130772628, 2130772629, 2130772630,
                2130772631 };
        public static final int XVideoController_exampleColor = 2;
        public static final int XVideoController_exampleDimension = 1;
        public static final int XVideoController_exampleDrawable = 3;
        public static final int XVideoController_exampleString = 0;
        public static final int[] params = { 2130772632, 2130772633, 2130772634 };
        public static final int params_xcid = 0;
        public static final int params_xheight = 2;
        public static final int params_xwidth = 1;
    }
}
