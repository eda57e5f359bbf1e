package com.vellania.widgets;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int backgroundRadius = 2130968678;
        public static int headline = 2130969172;

        private attr() {
        }
    }

    public static final class color {
        public static int brand_primary = 2131099682;
        public static int brand_primary_light = 2131099683;

        private color() {
        }
    }

    public static final class dimen {
        public static int background_radius_dimen = 2131165267;
        public static int margin_widget_logo = 2131165804;
        public static int padding_bottom_widget = 2131166055;
        public static int padding_horizontal_widget = 2131166056;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_logo = 2131231012;
        public static int ic_logo_tf1_info_placeholder = 2131231013;
        public static int ic_reload = 2131231021;
        public static int image_placeholder = 2131231025;
        public static int layout_background = 2131231027;
        public static int mock_image = 2131231060;
        public static int widget_preview = 2131231271;

        private drawable() {
        }
    }

    public static final class id {
        public static int button = 2131361922;
        public static int content = 2131362074;
        public static int content0 = 2131362075;
        public static int content1 = 2131362076;
        public static int content2 = 2131362077;
        public static int content3 = 2131362078;
        public static int image = 2131362255;
        public static int image0 = 2131362256;
        public static int image1 = 2131362257;
        public static int image2 = 2131362258;
        public static int image3 = 2131362259;
        public static int textView2 = 2131362566;
        public static int title = 2131362712;
        public static int title0 = 2131362713;
        public static int title1 = 2131362714;
        public static int title2 = 2131362715;
        public static int title3 = 2131362716;

        private id() {
        }
    }

    public static final class layout {
        public static int appwidget_provider_layout = 2131558430;
        public static int base_article = 2131558432;
        public static int base_small_appwidget = 2131558433;
        public static int loading_layout = 2131558503;
        public static int medium_layout = 2131558524;
        public static int reload = 2131558593;
        public static int small_layout = 2131558597;
        public static int tall_layout = 2131558599;

        private layout() {
        }
    }

    public static final class string {
        public static int WIDGET_API_URL = 2131886110;
        public static int appwidget_description = 2131886142;
        public static int deviceType = 2131886231;
        public static int headline = 2131886314;
        public static int loading = 2131886324;
        public static int reload = 2131886518;

        private string() {
        }
    }

    public static final class style {
        public static int WidgetTheme = 2131953057;
        public static int WidgetTheme_Loading = 2131953058;

        private style() {
        }
    }

    public static final class xml {
        public static int app_widget_provider_info = 2132082688;

        private xml() {
        }
    }
}
