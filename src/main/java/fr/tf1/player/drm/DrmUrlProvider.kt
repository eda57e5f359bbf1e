/*
 * Resolves a Widevine license URL from DRM entries, with a fixed fallback.
 */
package fr.tf1.player.drm

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi

import fr.tf1.player.api.mediainfo.model.Drm

@OptIn(UnstableApi::class)
object DrmUrlProvider {
    private const val BACKUP_WIDEVINE_LICENSE = "https://drm.example/proxy"

    /**
     * The first entry named exactly "widevine" wins; a null list or no match returns the fallback.
     */
    fun resolveLicenseUrl(drms: List<Drm>?): String {
        drms?.forEach {
            if (it.name == "widevine") {
                return it.url!!
            }
        }
        return BACKUP_WIDEVINE_LICENSE
    }

    /**
     * Always uses the fallback URL with the Media3 Widevine UUID.
     */
    fun createWidevineConfig(): WidevineConfig {
        return WidevineConfig(BACKUP_WIDEVINE_LICENSE, C.WIDEVINE_UUID)
    }
}
