package fr.tf1.player;

public final class R {
    private R() {}

    public static final class color {
        public static int tf1_player_expanded_controller_toolbar_background = 2131103488;
        private color() {}
    }

    public static final class dimen {
        public static int cast_expanded_controller_control_toolbar_min_height = 2131169024;
        public static int tf1_player_margin_12 = 2131169025;
        public static int tf1_player_subtitleview_pip_textsize = 2131166265;
        public static int tf1_player_subtitleview_textsize = 2131166266;
        public static int tf1_player_view_bottom_height = 2131166268;
        private dimen() {}
    }

    public static final class drawable {
        public static int tf1_player_expanded_controller_cover_frame = 2131234560;
        public static int tf1_player_ic_minus_10 = 2131234561;
        public static int tf1_player_ic_nav_expand = 2131234562;
        public static int tf1_player_ic_pause = 2131234563;
        public static int tf1_player_ic_play = 2131234564;
        public static int tf1_player_ic_plus_10 = 2131234565;
        public static int tf1_player_ic_stop_cast = 2131234566;
        private drawable() {}
    }

    public static final class id {
        public static int background_image_view = 2131365632;
        public static int button_play_pause_toggle = 2131365633;
        public static int cast_seek_bar = 2131365634;
        public static int media_route_menu_item = 2131365635;
        public static int start_text = 2131365636;
        public static int toolbar = 2131365637;
        public static int subtitle_view = 2131362534;
        public static int tf1_player_view_container = 2131362708;
        public static int video_frame = 2131362755;
        private id() {}
    }

    public static final class layout {
        public static int tf1_player_simple_player_view = 2131558639;
        public static int tf1_player_wm = 2131558640;
        private layout() {}
    }

    public static final class menu {
        public static int tf1_player_vidar_menu_expanded_controller = 2131623936;
        private menu() {}
    }

    public static final class style {
        public static int tf1_player_castDialog = 2131955456;
        private style() {}
    }

    public static final class string {
        public static int remote_conf_overridden_params = 2131886519;
        public static int tf1_player_app_name = 2131886598;
        public static int tf1_player_error_drm_scheme_unsupported = 2131886599;
        public static int tf1_player_error_drm_unknown = 2131886600;
        private string() {}
    }
}
