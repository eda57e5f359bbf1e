package fr.tf1.player.api;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int tf1_player_api_black = 0x7f060354;
        public static int tf1_player_api_black_15 = 0x7f060355;
        public static int tf1_player_api_black_25 = 0x7f060356;
        public static int tf1_player_api_blue = 0x7f060357;
        public static int tf1_player_api_blue_50 = 0x7f060358;
        public static int tf1_player_api_bright_blue_20 = 0x7f060359;
        public static int tf1_player_api_bright_blue_70 = 0x7f06035a;
        public static int tf1_player_api_bright_blue_70_70 = 0x7f06035b;
        public static int tf1_player_api_darker_blue = 0x7f06035c;
        public static int tf1_player_api_darker_grey = 0x7f06035d;
        public static int tf1_player_api_default_enable_color_selector = 0x7f06035e;
        public static int tf1_player_api_grey = 0x7f06035f;
        public static int tf1_player_api_grey_200 = 0x7f060360;
        public static int tf1_player_api_light_grey = 0x7f060361;
        public static int tf1_player_api_midnight_10 = 0x7f060362;
        public static int tf1_player_api_midnight_100 = 0x7f060363;
        public static int tf1_player_api_midnight_100_0 = 0x7f060364;
        public static int tf1_player_api_midnight_100_40 = 0x7f060365;
        public static int tf1_player_api_midnight_100_60 = 0x7f060366;
        public static int tf1_player_api_midnight_100_70 = 0x7f060367;
        public static int tf1_player_api_midnight_100_80 = 0x7f060368;
        public static int tf1_player_api_midnight_30 = 0x7f060369;
        public static int tf1_player_api_midnight_50 = 0x7f06036a;
        public static int tf1_player_api_midnight_60 = 0x7f06036b;
        public static int tf1_player_api_midnight_80 = 0x7f06036c;
        public static int tf1_player_api_midnight_90 = 0x7f06036d;
        public static int tf1_player_api_midnight_transparent_40 = 0x7f06036e;
        public static int tf1_player_api_neutral_black_c = 0x7f06036f;
        public static int tf1_player_api_purple_70 = 0x7f060370;
        public static int tf1_player_api_red_60 = 0x7f060371;
        public static int tf1_player_api_red_70 = 0x7f060372;
        public static int tf1_player_api_transparent = 0x7f060373;
        public static int tf1_player_api_white = 0x7f060374;
        public static int tf1_player_api_white_50 = 0x7f060375;
        public static int tf1_player_api_white_90 = 0x7f060376;
        public static int tf1_player_api_wood_smoke = 0x7f060377;
        public static int tf1_player_api_wood_smoke_0 = 0x7f060378;
        public static int tf1_player_api_wood_smoke_40 = 0x7f060379;
        public static int tf1_player_api_wood_smoke_60 = 0x7f06037a;
        public static int tf1_player_api_wood_smoke_70 = 0x7f06037b;
        public static int tf1_player_api_wood_smoke_80 = 0x7f06037c;
        public static int tf1_player_background_brand = 0x7f06037d;
        public static int tf1_player_background_cta_live = 0x7f06037e;
        public static int tf1_player_background_cta_primary = 0x7f06037f;
        public static int tf1_player_background_cta_primary_active = 0x7f060380;
        public static int tf1_player_background_cta_secondary = 0x7f060381;
        public static int tf1_player_background_cta_secondary_active = 0x7f060382;
        public static int tf1_player_background_danger = 0x7f060383;
        public static int tf1_player_background_live = 0x7f060384;
        public static int tf1_player_background_premium = 0x7f060385;
        public static int tf1_player_background_primary = 0x7f060386;
        public static int tf1_player_background_primary_0 = 0x7f060387;
        public static int tf1_player_background_primary_40 = 0x7f060388;
        public static int tf1_player_background_primary_60 = 0x7f060389;
        public static int tf1_player_background_primary_70 = 0x7f06038a;
        public static int tf1_player_background_primary_80 = 0x7f06038b;
        public static int tf1_player_background_primary_reversed = 0x7f06038c;
        public static int tf1_player_background_secondary = 0x7f06038d;
        public static int tf1_player_background_tertiary = 0x7f06038e;
        public static int tf1_player_border_primary = 0x7f06038f;
        public static int tf1_player_border_tertiary = 0x7f060390;
        public static int tf1_player_content_brand = 0x7f060391;
        public static int tf1_player_content_primary = 0x7f060392;
        public static int tf1_player_content_reversed_primary = 0x7f060393;
        public static int tf1_player_content_secondary = 0x7f060394;
        public static int tf1_player_content_tertiary = 0x7f060395;
        public static int tf1_player_dialog_background_color = 0x7f060396;
        public static int tf1_player_disabled_icon_color = 0x7f060397;
        public static int tf1_player_selected_item_overlay = 0x7f0603a9;
    }

    public static final class dimen {
        private dimen() {}

        public static int tf1_player_api_dialog_close_icon_size = 0x7f07037b;
        public static int tf1_player_api_margin_0 = 0x7f07037c;
        public static int tf1_player_api_margin_1 = 0x7f07037d;
        public static int tf1_player_api_margin_10 = 0x7f07037e;
        public static int tf1_player_api_margin_100 = 0x7f07037f;
        public static int tf1_player_api_margin_11 = 0x7f070380;
        public static int tf1_player_api_margin_12 = 0x7f070381;
        public static int tf1_player_api_margin_13 = 0x7f070382;
        public static int tf1_player_api_margin_14 = 0x7f070383;
        public static int tf1_player_api_margin_16 = 0x7f070384;
        public static int tf1_player_api_margin_18 = 0x7f070385;
        public static int tf1_player_api_margin_2 = 0x7f070386;
        public static int tf1_player_api_margin_20 = 0x7f070387;
        public static int tf1_player_api_margin_22 = 0x7f070388;
        public static int tf1_player_api_margin_24 = 0x7f070389;
        public static int tf1_player_api_margin_26 = 0x7f07038a;
        public static int tf1_player_api_margin_28 = 0x7f07038b;
        public static int tf1_player_api_margin_3 = 0x7f07038c;
        public static int tf1_player_api_margin_30 = 0x7f07038d;
        public static int tf1_player_api_margin_32 = 0x7f07038e;
        public static int tf1_player_api_margin_36 = 0x7f07038f;
        public static int tf1_player_api_margin_4 = 0x7f070390;
        public static int tf1_player_api_margin_40 = 0x7f070391;
        public static int tf1_player_api_margin_48 = 0x7f070392;
        public static int tf1_player_api_margin_5 = 0x7f070393;
        public static int tf1_player_api_margin_52 = 0x7f070394;
        public static int tf1_player_api_margin_55 = 0x7f070395;
        public static int tf1_player_api_margin_6 = 0x7f070396;
        public static int tf1_player_api_margin_60 = 0x7f070397;
        public static int tf1_player_api_margin_7 = 0x7f070398;
        public static int tf1_player_api_margin_72 = 0x7f070399;
        public static int tf1_player_api_margin_8 = 0x7f07039a;
        public static int tf1_player_api_margin_80 = 0x7f07039b;
        public static int tf1_player_api_margin_90 = 0x7f07039c;
        public static int tf1_player_api_margin_minus_2 = 0x7f07039d;
        public static int tf1_player_api_radius_10 = 0x7f07039e;
        public static int tf1_player_api_radius_2 = 0x7f07039f;
        public static int tf1_player_api_radius_20 = 0x7f0703a0;
        public static int tf1_player_api_radius_3 = 0x7f0703a1;
        public static int tf1_player_api_radius_30 = 0x7f0703a2;
        public static int tf1_player_api_radius_4 = 0x7f0703a3;
        public static int tf1_player_api_radius_45 = 0x7f0703a4;
        public static int tf1_player_api_radius_5 = 0x7f0703a5;
        public static int tf1_player_api_radius_8 = 0x7f0703a6;
        public static int tf1_player_api_seekbar_thumb_bg_height = 0x7f0703a7;
        public static int tf1_player_api_seekbar_thumb_height = 0x7f0703a8;
        public static int tf1_player_api_side_dialog_width = 0x7f0703a9;
        public static int tf1_player_api_text_size_10 = 0x7f0703aa;
        public static int tf1_player_api_text_size_11 = 0x7f0703ab;
        public static int tf1_player_api_text_size_12 = 0x7f0703ac;
        public static int tf1_player_api_text_size_13 = 0x7f0703ad;
        public static int tf1_player_api_text_size_14 = 0x7f0703ae;
        public static int tf1_player_api_text_size_15 = 0x7f0703af;
        public static int tf1_player_api_text_size_16 = 0x7f0703b0;
        public static int tf1_player_api_text_size_18 = 0x7f0703b1;
        public static int tf1_player_api_text_size_19 = 0x7f0703b2;
        public static int tf1_player_api_text_size_20 = 0x7f0703b3;
        public static int tf1_player_api_text_size_22 = 0x7f0703b4;
        public static int tf1_player_api_text_size_24 = 0x7f0703b5;
        public static int tf1_player_api_text_size_30 = 0x7f0703b6;
        public static int tf1_player_api_text_size_8 = 0x7f0703b7;
        public static int tf1_player_api_text_size_9 = 0x7f0703b8;
        public static int tf1_player_api_top_icon_inset = 0x7f0703b9;
    }

    public static final class drawable {
        private drawable() {}

        public static int tf1_player_api_background_brand = 0x7f0801a5;
        public static int tf1_player_api_background_cta_primary = 0x7f0801a6;
        public static int tf1_player_api_background_live = 0x7f0801a7;
        public static int tf1_player_api_background_premium = 0x7f0801a8;
        public static int tf1_player_api_background_primary = 0x7f0801a9;
        public static int tf1_player_api_background_red = 0x7f0801aa;
        public static int tf1_player_api_background_secondary = 0x7f0801ab;
        public static int tf1_player_api_background_tertiary = 0x7f0801ac;
        public static int tf1_player_api_bottom_dialog_background = 0x7f0801ad;
        public static int tf1_player_api_coming_next_progress_bar = 0x7f0801ae;
        public static int tf1_player_api_gradient_bottom_to_top = 0x7f0801af;
        public static int tf1_player_api_ic_cast_off_plain = 0x7f0801b0;
        public static int tf1_player_api_ic_close_button = 0x7f0801b1;
        public static int tf1_player_api_ic_csa_10 = 0x7f0801b2;
        public static int tf1_player_api_ic_csa_12 = 0x7f0801b3;
        public static int tf1_player_api_ic_csa_16 = 0x7f0801b4;
        public static int tf1_player_api_ic_csa_18 = 0x7f0801b5;
        public static int tf1_player_api_ic_play_16 = 0x7f0801b6;
        public static int tf1_player_api_live_program_start_indicator = 0x7f0801b7;
        public static int tf1_player_api_radial_gradient = 0x7f0801b8;
        public static int tf1_player_api_seekbar_thumb = 0x7f0801b9;
        public static int tf1_player_api_spinner_item = 0x7f0801ba;
        public static int tf1_player_api_top_icon_background = 0x7f0801bb;
        public static int tf1_player_ic_eco_mode = 0x7f0801bc;
        public static int tf1_player_ic_sound_off = 0x7f0801bd;
        public static int tf1_player_ic_sound_on = 0x7f0801be;
    }

    public static final class font {
        private font() {}

        public static int inter_black = 0x7f090000;
        public static int inter_bold = 0x7f090001;
        public static int inter_extrabold = 0x7f090002;
        public static int inter_extralight = 0x7f090003;
        public static int inter_light = 0x7f090004;
        public static int inter_medium = 0x7f090005;
        public static int inter_regular = 0x7f090006;
        public static int inter_semibold = 0x7f090007;
        public static int inter_thin = 0x7f090008;
        public static int sora_bold = 0x7f09000d;
        public static int sora_extrabold = 0x7f09000e;
        public static int sora_extralight = 0x7f09000f;
        public static int sora_light = 0x7f090010;
        public static int sora_medium = 0x7f090011;
        public static int sora_regular = 0x7f090012;
        public static int sora_semibold = 0x7f090013;
        public static int sora_thin = 0x7f090014;
    }

    public static final class string {
        private string() {}

        public static int tf1_player_api_accessibility_ad_counter_format = 0x7f1201da;
        public static int tf1_player_api_accessibility_additional_description = 0x7f1201db;
        public static int tf1_player_api_accessibility_audio_prefix = 0x7f1201dc;
        public static int tf1_player_api_accessibility_brightness = 0x7f1201dd;
        public static int tf1_player_api_accessibility_btn_role = 0x7f1201de;
        public static int tf1_player_api_accessibility_cast_cta_button = 0x7f1201df;
        public static int tf1_player_api_accessibility_casting_prefix = 0x7f1201e0;
        public static int tf1_player_api_accessibility_csa_message_prefix = 0x7f1201e1;
        public static int tf1_player_api_accessibility_duration_format_with_hours = 0x7f1201e2;
        public static int tf1_player_api_accessibility_error_message_prefix = 0x7f1201e3;
        public static int tf1_player_api_accessibility_live_progress_info = 0x7f1201e4;
        public static int tf1_player_api_accessibility_live_timeshifted_progress_info = 0x7f1201e5;
        public static int tf1_player_api_accessibility_mute_button = 0x7f1201e6;
        public static int tf1_player_api_accessibility_playback_speed_dialog_close = 0x7f1201e7;
        public static int tf1_player_api_accessibility_playlist_close = 0x7f1201e8;
        public static int tf1_player_api_accessibility_progress_format_with_hours = 0x7f1201e9;
        public static int tf1_player_api_accessibility_progress_format_with_minutes = 0x7f1201ea;
        public static int tf1_player_api_accessibility_progress_format_with_seconds = 0x7f1201eb;
        public static int tf1_player_api_accessibility_progress_percent = 0x7f1201ec;
        public static int tf1_player_api_accessibility_subtitle_prefix = 0x7f1201ed;
        public static int tf1_player_api_accessibility_track_selection_dialog_close = 0x7f1201ee;
        public static int tf1_player_api_accessibility_unmute_button = 0x7f1201ef;
        public static int tf1_player_api_accessibility_video_rendition_dialog_close = 0x7f1201f0;
        public static int tf1_player_api_accessibility_video_settings_dialog_close = 0x7f1201f1;
        public static int tf1_player_api_accessibility_vod_progress_info = 0x7f1201f2;
        public static int tf1_player_api_accessibility_vod_time_view = 0x7f1201f3;
        public static int tf1_player_api_accessibility_volume = 0x7f1201f4;
        public static int tf1_player_api_accessibility_zapping = 0x7f1201f5;
        public static int tf1_player_api_accessibility_zapping_action = 0x7f1201f6;
        public static int tf1_player_api_accessibility_zapping_close = 0x7f1201f7;
        public static int tf1_player_api_ad_counter_format = 0x7f1201f8;
        public static int tf1_player_api_ad_counter_number_format = 0x7f1201f9;
        public static int tf1_player_api_ad_default_title = 0x7f1201fa;
        public static int tf1_player_api_coming_next_next_video = 0x7f1201fb;
        public static int tf1_player_api_continue_video = 0x7f1201fc;
        public static int tf1_player_api_geolocation_know_more_button = 0x7f1201fd;
        public static int tf1_player_api_last_remaining_day = 0x7f1201fe;
        public static int tf1_player_api_premium = 0x7f1201ff;
        public static int tf1_player_api_program_name_LCI = 0x7f120200;
        public static int tf1_player_api_recent_label = 0x7f120201;
        public static int tf1_player_api_remaining_days = 0x7f120202;
        public static int tf1_player_api_remote_control_schedule_format = 0x7f120203;
        public static int tf1_player_api_restart = 0x7f120204;
        public static int tf1_player_api_retry = 0x7f120205;
        public static int tf1_player_app_name = 0x7f120206;
        public static int tf1_player_zapping_button_desc = 0x7f120283;
        public static int tf1_player_zapping_max_imageview = 0x7f120284;
    }

    public static final class style {
        private style() {}

        public static int tf1_player_api = 0x7f1305a4;
        public static int tf1_player_api_Badge = 0x7f1305a5;
        public static int tf1_player_api_ComingNext = 0x7f1305a6;
        public static int tf1_player_api_ComingNext_Button = 0x7f1305a7;
        public static int tf1_player_api_ComingNext_Description = 0x7f1305a8;
        public static int tf1_player_api_ComingNext_Title = 0x7f1305a9;
        public static int tf1_player_api_Control_Button = 0x7f1305aa;
        public static int tf1_player_api_button_TextAppearance = 0x7f1305ab;
        public static int tf1_player_api_global_theme = 0x7f1305ac;
    }
}
