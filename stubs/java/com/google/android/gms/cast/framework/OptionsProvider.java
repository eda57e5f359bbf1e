// Stand-in for com.google.android.gms:play-services-cast-framework (OptionsProvider); see CastContext.
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The app's cast settings; the manifest names it, and CastContext reads it once. */
public interface OptionsProvider {
    CastOptions getCastOptions(Context context);
}
