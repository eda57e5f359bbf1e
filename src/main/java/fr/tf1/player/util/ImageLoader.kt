/*
 * Abstract image-loading facade with a lazily built process-wide instance. with() uses
 * double-checked locking to build one Picasso-backed PicassoImageLoader on the first call and
 * returns that same object afterwards. forceInstance, visible within the module, replaces it for
 * all later with() calls.
 */
package fr.tf1.player.util

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

abstract class ImageLoader {

    abstract fun loadToImageView(request: ImageLoaderRequest, imageView: ImageView,
                                 onImageLoadError: ImageLoaderCallback? = null)

    abstract fun loadBitmap(request: ImageLoaderRequest, callback: ImageLoaderCallback)

    abstract fun invalidate(path: String)

    abstract fun cancelRequests(tagPrefix: String)

    abstract fun cancelTag(tag: String?)

    abstract fun loadInCache(path: String, callback: Callback)

    companion object {

        private var singleton: ImageLoader? = null

        @JvmStatic
        internal fun forceInstance(newSingleton: ImageLoader) {
            singleton = newSingleton
        }

        // The context is used only when no instance exists yet; later calls ignore it.
        fun with(context: Context): ImageLoader {
            if (singleton == null) {
                synchronized(ImageLoader::class.java) {
                    if (singleton == null) {
                        val picasso: Picasso = Picasso
                                .Builder(context)
                                .build()
                        singleton = PicassoImageLoader(picasso)
                    }
                }
            }
            return singleton!!
        }
    }
}
