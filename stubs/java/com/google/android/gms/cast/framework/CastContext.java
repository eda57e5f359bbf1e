// Stand-in for com.google.android.gms:play-services-cast-framework (CastContext). The served library
// loads its session machinery from Google Play services, which no JVM has, so it cannot start a
// session here; this stand-in keeps one SessionManager per process, that a device (standin/StandInCastDevice)
// reports its sessions to. Like the served one, it takes the app's options from the OptionsProvider
// that the manifest names (meta-data OPTIONS_PROVIDER_CLASS_NAME).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

/** The process-wide entry point of the cast framework. */
public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;
    private final Context context;
    private final SessionManager sessionManager;
    private final CastOptions castOptions;

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        sessionManager = new SessionManager(context);
        this.castOptions = castOptions;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new CastContext(app, readOptionsProvider(app).getCastOptions(app));
        }
        return instance;
    }

    private static OptionsProvider readOptionsProvider(Context context) {
        String className = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            if (className == null) {
                throw new IllegalStateException("The manifest has no meta-data " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
            return (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot make the OptionsProvider " + className, e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    /** Connected while a session is on, else whether the media router has a route of a cast device. */
    public int getCastState() {
        if (sessionManager.getCurrentCastSession() != null) {
            return CastState.CONNECTED;
        }
        return MediaRouter.getInstance(context).isRouteAvailable(getMergedSelector(), 0)
                ? CastState.NOT_CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    /** The media routes of the devices able to run the app's receiver. */
    public MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.getReceiverApplicationId()))
                .build();
    }
}
