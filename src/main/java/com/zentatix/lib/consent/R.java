package com.zentatix.lib.consent;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int tc_stroke_top_only = 2131231601;

        private drawable() {
        }
    }

    public static final class id {
        public static int buttons_view = 2131363633;
        public static int categories_layout_container = 2131363634;
        public static int categories_stroke_container = 2131363635;
        public static int category_description = 2131363636;
        public static int purposes_group_header = 2131363637;
        public static int purposes_scroll_view = 2131363638;
        public static int tc_categories_container = 2131363639;
        public static int tc_center_button = 2131363640;
        public static int tc_home_layout_container = 2131363641;
        public static int tc_left_button = 2131363642;
        public static int tc_right_button = 2131363643;
        public static int title_tv = 2131363644;

        private id() {
        }
    }

    public static final class layout {
        public static int tc_pc_category_layout = 2131558771;
        public static int tc_pc_home_fragment = 2131558772;

        private layout() {
        }
    }
}
