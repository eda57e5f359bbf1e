package fr.tf1.player.playback

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

@OptIn(UnstableApi::class)
object TrackSelectorHelper {
    fun createTrackSelector(context: Context): DefaultTrackSelector = DefaultTrackSelector(context)

    fun setRendererEnabled(selector: DefaultTrackSelector, rendererIndex: Int, enabled: Boolean) {
        selector.setParameters(selector.buildUponParameters().setRendererDisabled(rendererIndex, !enabled))
    }

    fun clearOverrides(selector: DefaultTrackSelector) {
        selector.setParameters(selector.buildUponParameters().clearOverrides())
    }
}
