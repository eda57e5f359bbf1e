/*
 * Extends the media route action provider so its route button builds its dialogs through
 * CustomMediaRouteDialogFactory rather than the library's default factory.
 */
package fr.tf1.player.chromecast.ui.controller.dialog

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteDialogFactory

class CustomMediaRouteActionProvider(context: Context) : MediaRouteActionProvider(context) {

    /**
     * @return Specific [androidx.mediarouter.app.MediaRouteDialogFactory] instantiating custom dialogs for Chromecast related features
     */
    override fun getDialogFactory(): MediaRouteDialogFactory {
        // Returns a new factory instance on every call.
        return CustomMediaRouteDialogFactory()
    }
}
