/*
 * Receives the outcome of a bitmap load: either the decoded bitmap or a failure.
 */
package fr.tf1.player.util

import android.graphics.Bitmap

interface ImageLoaderCallback {

    fun onBitmapFailed()

    fun onBitmapLoaded(bitmap: Bitmap)
}
