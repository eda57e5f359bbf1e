// Stand-in for com.google.android.gms:play-services-cast-framework (CastButtonFactory); see CastContext.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** Sets up the cast route buttons. */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** The menu's cast item is shown; the stand-in has no route chooser behind it. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        item.setVisible(true);
        return item;
    }
}
