package fr.tf1.player.ui.common;

public final class R {

    private R() { }

    public static final class color {

        public static int tf1_player_ui_background_brand = 2131100586;

        public static int tf1_player_ui_background_cta_live = 2131100587;

        public static int tf1_player_ui_background_cta_primary = 2131100588;

        public static int tf1_player_ui_background_cta_primary_active = 2131100589;

        public static int tf1_player_ui_background_cta_secondary = 2131100590;

        public static int tf1_player_ui_background_cta_secondary_active = 2131100591;

        public static int tf1_player_ui_background_danger = 2131100592;

        public static int tf1_player_ui_background_live = 2131100593;

        public static int tf1_player_ui_background_premium = 2131100594;

        public static int tf1_player_ui_background_primary = 2131100595;

        public static int tf1_player_ui_background_primary_0 = 2131100596;

        public static int tf1_player_ui_background_primary_40 = 2131100597;

        public static int tf1_player_ui_background_primary_60 = 2131100598;

        public static int tf1_player_ui_background_primary_70 = 2131100599;

        public static int tf1_player_ui_background_primary_80 = 2131100600;

        public static int tf1_player_ui_background_primary_reversed = 2131100601;

        public static int tf1_player_ui_background_secondary = 2131100602;

        public static int tf1_player_ui_background_tertiary = 2131100603;

        public static int tf1_player_ui_black = 2131100604;

        public static int tf1_player_ui_black_15 = 2131100605;

        public static int tf1_player_ui_black_25 = 2131100606;

        public static int tf1_player_ui_blue = 2131100607;

        public static int tf1_player_ui_blue_50 = 2131100608;

        public static int tf1_player_ui_border_primary = 2131100609;

        public static int tf1_player_ui_border_tertiary = 2131100610;

        public static int tf1_player_ui_bright_blue_20 = 2131100611;

        public static int tf1_player_ui_bright_blue_70 = 2131100612;

        public static int tf1_player_ui_bright_blue_70_70 = 2131100613;

        public static int tf1_player_ui_content_brand = 2131100614;

        public static int tf1_player_ui_content_primary = 2131100615;

        public static int tf1_player_ui_content_reversed_primary = 2131100616;

        public static int tf1_player_ui_content_secondary = 2131100617;

        public static int tf1_player_ui_content_tertiary = 2131100618;

        public static int tf1_player_ui_darker_blue = 2131100619;

        public static int tf1_player_ui_darker_grey = 2131100620;

        public static int tf1_player_ui_dialog_background_color = 2131100621;

        public static int tf1_player_ui_disabled_icon_color = 2131100622;

        public static int tf1_player_ui_grey = 2131100623;

        public static int tf1_player_ui_grey_200 = 2131100624;

        public static int tf1_player_ui_icon_color = 2131100625;

        public static int tf1_player_ui_light_grey = 2131100626;

        public static int tf1_player_ui_midnight_10 = 2131100627;

        public static int tf1_player_ui_midnight_100 = 2131100628;

        public static int tf1_player_ui_midnight_100_0 = 2131100629;

        public static int tf1_player_ui_midnight_100_40 = 2131100630;

        public static int tf1_player_ui_midnight_100_60 = 2131100631;

        public static int tf1_player_ui_midnight_100_70 = 2131100632;

        public static int tf1_player_ui_midnight_100_80 = 2131100633;

        public static int tf1_player_ui_midnight_30 = 2131100634;

        public static int tf1_player_ui_midnight_50 = 2131100635;

        public static int tf1_player_ui_midnight_60 = 2131100636;

        public static int tf1_player_ui_midnight_80 = 2131100637;

        public static int tf1_player_ui_midnight_90 = 2131100638;

        public static int tf1_player_ui_midnight_transparent_40 = 2131100639;

        public static int tf1_player_ui_neutral_black_c = 2131100640;

        public static int tf1_player_ui_purple_70 = 2131100641;

        public static int tf1_player_ui_red_60 = 2131100642;

        public static int tf1_player_ui_red_70 = 2131100643;

        public static int tf1_player_ui_selected_item_overlay = 2131100644;

        public static int tf1_player_ui_transparent = 2131100645;

        public static int tf1_player_ui_white = 2131100646;

        public static int tf1_player_ui_white_50 = 2131100647;

        public static int tf1_player_ui_white_90 = 2131100648;

        public static int tf1_player_ui_wood_smoke = 2131100649;

        public static int tf1_player_ui_wood_smoke_0 = 2131100650;

        public static int tf1_player_ui_wood_smoke_40 = 2131100651;

        public static int tf1_player_ui_wood_smoke_60 = 2131100652;

        public static int tf1_player_ui_wood_smoke_70 = 2131100653;

        public static int tf1_player_ui_wood_smoke_80 = 2131100654;

        private color() { }
    }


    public static final class dimen {

        public static int tf1_player_ui_top_icon_inset = 2131166267;

        private dimen() { }
    }


    public static final class drawable {

        public static int tf1_player_ui_ic_back_to_live_off = 2131231234;

        public static int tf1_player_ui_ic_back_to_live_on = 2131231235;

        public static int tf1_player_ui_ic_brightness = 2131231236;

        public static int tf1_player_ui_ic_cast_off = 2131231237;

        public static int tf1_player_ui_ic_close_fullscreen = 2131231238;

        public static int tf1_player_ui_ic_hd = 2131231239;

        public static int tf1_player_ui_ic_lock = 2131231240;

        public static int tf1_player_ui_ic_minus_10 = 2131231241;

        public static int tf1_player_ui_ic_next_off = 2131231242;

        public static int tf1_player_ui_ic_next_on = 2131231243;

        public static int tf1_player_ui_ic_open_fullscreen = 2131231244;

        public static int tf1_player_ui_ic_pause = 2131231245;

        public static int tf1_player_ui_ic_play_16 = 2131231246;

        public static int tf1_player_ui_ic_play_32 = 2131231247;

        public static int tf1_player_ui_ic_playlist = 2131231248;

        public static int tf1_player_ui_ic_plus_10_off = 2131231249;

        public static int tf1_player_ui_ic_plus_10_on = 2131231250;

        public static int tf1_player_ui_ic_previous_off = 2131231251;

        public static int tf1_player_ui_ic_previous_on = 2131231252;

        public static int tf1_player_ui_ic_redirect = 2131231253;

        public static int tf1_player_ui_ic_reload_32 = 2131231254;

        public static int tf1_player_ui_ic_settings = 2131231255;

        public static int tf1_player_ui_ic_sound_off = 2131231256;

        public static int tf1_player_ui_ic_sound_on = 2131231257;

        public static int tf1_player_ui_ic_startover_off = 2131231258;

        public static int tf1_player_ui_ic_startover_on = 2131231259;

        public static int tf1_player_ui_ic_track_selection = 2131231260;

        public static int tf1_player_ui_ic_unlock = 2131231261;

        public static int tf1_player_ui_ic_weak_connection_plain = 2131231262;

        public static int tf1_player_ui_ic_zapping = 2131231263;

        public static int tf1_player_ui_spinner_item = 2131231264;

        public static int tf1_player_ui_tooltips_arrow = 2131231265;

        public static int tf1_player_ui_top_icon_background = 2131231266;

        private drawable() { }
    }


    public static final class font {

        public static int inter_black = 2131296256;

        public static int inter_bold = 2131296257;

        public static int inter_extrabold = 2131296258;

        public static int inter_extralight = 2131296259;

        public static int inter_light = 2131296260;

        public static int inter_medium = 2131296261;

        public static int inter_regular = 2131296262;

        public static int inter_semibold = 2131296263;

        public static int inter_thin = 2131296264;

        public static int opensans_bold = 2131296265;

        public static int opensans_light = 2131296266;

        public static int opensans_regular = 2131296267;

        public static int sora_bold = 2131296269;

        public static int sora_extrabold = 2131296270;

        public static int sora_extralight = 2131296271;

        public static int sora_light = 2131296272;

        public static int sora_medium = 2131296273;

        public static int sora_regular = 2131296274;

        public static int sora_semibold = 2131296275;

        public static int sora_thin = 2131296276;

        public static int tf1_player_opensans = 2131296277;

        private font() { }
    }


    public static final class string {

        public static int tf1_player_ui_accessibility_back_to_live_button = 2131886698;

        public static int tf1_player_ui_accessibility_brightness = 2131886699;

        public static int tf1_player_ui_accessibility_cast_cta_button = 2131886700;

        public static int tf1_player_ui_accessibility_fullscreen_button = 2131886701;

        public static int tf1_player_ui_accessibility_hd_button = 2131886702;

        public static int tf1_player_ui_accessibility_loading_in_progress = 2131886703;

        public static int tf1_player_ui_accessibility_minimize_fullscreen_button = 2131886704;

        public static int tf1_player_ui_accessibility_minus_ten = 2131886705;

        public static int tf1_player_ui_accessibility_mute_button = 2131886706;

        public static int tf1_player_ui_accessibility_next_button = 2131886707;

        public static int tf1_player_ui_accessibility_pause_button = 2131886708;

        public static int tf1_player_ui_accessibility_play_button = 2131886709;

        public static int tf1_player_ui_accessibility_playlist_button = 2131886710;

        public static int tf1_player_ui_accessibility_plus_ten = 2131886711;

        public static int tf1_player_ui_accessibility_previous_button = 2131886712;

        public static int tf1_player_ui_accessibility_replay_button = 2131886713;

        public static int tf1_player_ui_accessibility_settings_button = 2131886714;

        public static int tf1_player_ui_accessibility_startover_button = 2131886715;

        public static int tf1_player_ui_accessibility_tracks_button = 2131886716;

        public static int tf1_player_ui_accessibility_unmute_button = 2131886717;

        public static int tf1_player_ui_accessibility_zapping = 2131886718;

        public static int tf1_player_ui_live_tag = 2131886719;

        public static int tf1_player_ui_lock_button_text = 2131886720;

        public static int tf1_player_ui_tracks_selection_text = 2131886721;

        public static int tf1_player_ui_unlock_button_text = 2131886722;

        private string() { }
    }

}
