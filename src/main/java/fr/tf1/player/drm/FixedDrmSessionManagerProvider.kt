/*
 * Media3 DRM session manager provider that returns the one manager given at construction.
 */
package fr.tf1.player.drm

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider

@OptIn(UnstableApi::class)
class FixedDrmSessionManagerProvider(private var drmSessionManager: DrmSessionManager) :
    DrmSessionManagerProvider {
    /**
     * The media item is ignored, so every item shares this manager.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager {
        return drmSessionManager
    }
}
