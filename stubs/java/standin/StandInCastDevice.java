// Stand-in for a cast receiver device (there is none here): it reports its sessions to the cast
// framework's SessionManager as a device would, through Play services, to the served library.
package standin;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public final class StandInCastDevice {
    private final Context context;
    private final String name;

    public StandInCastDevice(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** The user picked this device: a session on it starts. */
    public CastSession connect() {
        return CastContext.getSharedInstance(context).getSessionManager().sessionStarted(name);
    }

    /** The device ends the session (switched off, another sender took it...). */
    public void disconnect() {
        CastContext.getSharedInstance(context).getSessionManager().sessionEnded(0);
    }
}
