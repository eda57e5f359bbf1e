package fr.tf1.player.advertisingplugin;

public final class R {
    private R() {}

    public static final class string {
        public static int tf1_player_app_name = 2131886598;
        private string() {}
    }
}
