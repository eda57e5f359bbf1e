/*
 * Stand-in for the FreeWheel ad SDK's AdManager (no registry serves that SDK). It makes the ad contexts
 * of one ad network. A context (AdContext) sends its request as a GET on the request's server URL, the
 * query holding the network, profile, site section, video asset, slots asked for and key-values; it
 * reads the answer as JSON:
 *   {"slots": [{"customId": "pre1", "timePositionClass": "PREROLL", "timePosition": 0,
 *               "ads": [{"creativeId": 101, "duration": 2}, {"creativeId": 102, "duration": 1.5,
 *                        "error": "_e_io", "errorInfo": "..."}]}]}
 * (a DISPLAY slot is kept only when the request asked for its custom id; an ad's "mediaUrl" and
 * "clickUrl" give a PAUSE_MIDROLL ad's image and link). Its slots (Slot) play each ad
 * as a timed wait on the main looper and fire the SDK's events. When the setting PLAYER_EXAMPLE_HOSTS (a
 * system property, else an environment variable) holds a base URL, a server on a `.example` host is
 * called there, as <base>/<host>/<path>, as the player's own clients do.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;

public class AdManager {
    private static AdManager instance;
    private int network;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public IAdContext newContext() {
        return new AdContext(network);
    }
}
