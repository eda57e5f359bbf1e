// Stand-in for com.google.android.gms:play-services-cast-framework (CastButtonFactory); see CastContext.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

/** Sets up the cast route buttons: they list the devices able to run the app's receiver. */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** The menu's cast item is shown, its route provider choosing among the cast devices. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        if (MenuItemCompat.getActionProvider(item) instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) MenuItemCompat.getActionProvider(item))
                    .setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        }
        item.setVisible(true);
        return item;
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
    }
}
