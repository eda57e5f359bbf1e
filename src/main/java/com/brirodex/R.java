package com.brirodex;

public final class R {
    private R() {
    }
    public static final class drawable {
        public static int ic_vol_mute = 0x7f080228;
        public static int ic_vol_unmute = 0x7f080229;
        private drawable() {
        }
    }

    public static final class id {
        public static int fullscreen_container = 2131362223;

        private id() {
        }
    }

    public static final class layout {
        public static int fullscreen_layout = 2131558497;

        private layout() {
        }
    }
}
