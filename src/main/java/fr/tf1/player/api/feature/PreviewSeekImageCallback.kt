package fr.tf1.player.api.feature

import android.graphics.Bitmap

/**
 * Told how the loading of a preview-seek image goes.
 */
interface PreviewSeekImageCallback {
    fun onStartImageLoading()
    fun onImageLoadedSuccess(image: Bitmap)
    fun onImageLoadingError()
}
