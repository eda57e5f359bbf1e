/*
 * Media DRM callback that forwards key and provisioning requests to an HTTP callback whose license
 * URL can be swapped at runtime.
 */
package fr.tf1.player.drm

import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallbackException

import java.util.UUID

class UpdatableDrmCallback(
    private var licenseUrl: String,
    private val dataSourceFactory: HttpDataSource.Factory
) : MediaDrmCallback {

    /**
     * Rebuilt by setLicenseUrl; both request methods go through whichever instance is current.
     */
    private var httpCallback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory)

    fun setLicenseUrl(value: String) {
        licenseUrl = value
        // The new callback starts without earlier key request properties, so call
        // setKeyRequestProperty again after changing the URL.
        httpCallback = HttpMediaDrmCallback(value, dataSourceFactory)
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        return httpCallback.executeKeyRequest(uuid, request)
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        return httpCallback.executeProvisionRequest(uuid, request)
    }

    /**
     * Applies only to the current inner callback.
     */
    fun setKeyRequestProperty(key: String, value: String) {
        httpCallback.setKeyRequestProperty(key, value)
    }
}
