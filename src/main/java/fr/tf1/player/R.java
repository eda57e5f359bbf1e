package fr.tf1.player;

public final class R {
    private R() {}

    public static final class dimen {
        public static int tf1_player_subtitleview_pip_textsize = 2131166265;
        public static int tf1_player_subtitleview_textsize = 2131166266;
        public static int tf1_player_view_bottom_height = 2131166268;
        private dimen() {}
    }

    public static final class id {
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

    public static final class string {
        public static int remote_conf_overridden_params = 2131886519;
        public static int tf1_player_app_name = 2131886598;
        public static int tf1_player_error_drm_scheme_unsupported = 2131886599;
        public static int tf1_player_error_drm_unknown = 2131886600;
        private string() {}
    }
}
