// Stand-in for a cast receiver device (there is none here): it shows up as a media route of the cast
// devices able to run the app's receiver, as Play services publishes a device found on the network,
// and reports its sessions to the cast framework's SessionManager: choosing its route starts one.
package standin;

import android.content.Context;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public final class StandInCastDevice {
    private final Context context;
    private final String name;
    private final MediaRouteProvider provider;

    /** The device is found: its route joins the app's media router (call on the main thread). */
    public StandInCastDevice(Context context, String name) {
        this.context = context;
        this.name = name;
        provider = new MediaRouteProvider(context) {
            @Override
            public RouteController onCreateRouteController(String routeId) {
                return new RouteController() {
                    @Override
                    public void onSelect() {
                        publish(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED);
                        CastContext.getSharedInstance(context).getSessionManager().sessionStarted(name);
                    }

                    @Override
                    public void onUnselect(int reason) {
                        publish(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED);
                        CastContext.getSharedInstance(context).getSessionManager().sessionEnded(0);
                    }
                };
            }
        };
        publish(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED);
        MediaRouter.getInstance(context).addProvider(provider);
    }

    /** The device's route, for the app's receiver, connected or not. */
    private void publish(int connectionState) {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CastMediaControlIntent.categoryForCast(
                CastContext.getSharedInstance(context).getCastOptions().getReceiverApplicationId()));
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("standin-cast-" + name, name)
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                        .setConnectionState(connectionState)
                        .build())
                .build());
    }

    private MediaRouter.RouteInfo route() {
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(context).getRoutes()) {
            if (route.getProvider().getProviderInstance() == provider) {
                return route;
            }
        }
        throw new IllegalStateException("the media router lists no route of " + name);
    }

    /** The user picked this device: its route is selected, and a session on it starts. */
    public CastSession connect() {
        MediaRouter.getInstance(context).selectRoute(route());
        return CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
    }

    /** The device ends the session (switched off, another sender took it...): its route is let go. */
    public void disconnect() {
        MediaRouter router = MediaRouter.getInstance(context);
        if (router.getSelectedRoute().getProvider().getProviderInstance() == provider) {
            router.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
        CastContext.getSharedInstance(context).getSessionManager().sessionEnded(0);
    }
}
