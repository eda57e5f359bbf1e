package fr.tf1.player.api.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.seek.PostCrop
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.security.MessageDigest

/**
 * Loads the images of the player (through Glide): into the cache, into a view, or cropped for a
 * callback.
 */
class ImageLoader private constructor(private val requests: RequestManager) {

    fun loadInCache(url: String) {
        requests.asBitmap().load(resolve(url)).preload()
    }

    fun loadInCache(url: String, listener: RequestListener<Bitmap?>) {
        requests.asBitmap().load(resolve(url)).listener(listener).preload()
    }

    fun loadInto(url: String, imageView: ImageView) {
        requests.asBitmap().load(resolve(url)).into(imageView)
    }

    /** The listener hears on the main thread, as the views it sets the image on need. */
    fun loadAndCrop(url: String, postCrop: PostCrop, listener: RequestListener<Bitmap>) {
        requests.asBitmap().load(resolve(url)).transform(Crop(postCrop)).listener(listener).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {}
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    fun clear(target: Target<*>) {
        requests.clear(target)
    }

    fun clearTarget(target: Target<*>?) {
        target?.let(::clear)
    }

    /** The URL by the player's host setting (HttpClientFactory.EXAMPLE_HOSTS). */
    private fun resolve(url: String) = url.toHttpUrlOrNull()?.let { HttpClientFactory.resolve(it).toString() } ?: url

    private class Crop(private val postCrop: PostCrop) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            Bitmap.createBitmap(toTransform, postCrop.x, postCrop.y, postCrop.width, postCrop.height)

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(postCrop.key.toByteArray())
        }

        override fun equals(other: Any?) = other is Crop && other.postCrop == postCrop

        override fun hashCode() = postCrop.hashCode()
    }

    companion object {
        fun with(context: Context) = ImageLoader(Glide.with(context))
    }
}
