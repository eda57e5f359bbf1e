/*
 * Immutable image request created only through its Builder. Callers chain setters for url, fit,
 * bitmap config, error resource, tag and crop, and build() copies these into read-only fields. url
 * is the one required value; every other option stays false or null when unset.
 */
package fr.tf1.player.util

import android.graphics.Bitmap

class ImageLoaderRequest private constructor(builder: ImageLoaderRequest.Builder) {

    val url: String
    val fit: Boolean
    val bitmapConfig: Bitmap.Config?
    val onErrorResId: Int?
    val tag: String?
    val postCrop: PostCrop?

    init {
        // A missing url fails at build(), e.g. Builder().fit().build() throws
        // IllegalArgumentException, so the !! below cannot fail.
        if (builder.url == null) {
            throw IllegalArgumentException("url should be specified. Use Builder.url() to set it")
        }
        this.url = builder.url!!
        this.fit = builder.fit
        this.bitmapConfig = builder.bitmapConfig
        this.onErrorResId = builder.onErrorResId
        this.tag = builder.tag
        this.postCrop = builder.postCrop
    }

    /**
     * Rectangle given as top-left x and y plus width and height; as a data class, equal values
     * compare equal.
     */
    data class PostCrop(val x: Int, val y: Int, val width: Int, val height: Int)

    class Builder {

        /**
         * Internal fields let the request constructor read them directly; calling a setter twice
         * keeps the last value.
         */
        internal var url: String? = null
        internal var fit = false
        internal var bitmapConfig: Bitmap.Config? = null
        internal var onErrorResId: Int? = null
        internal var tag: String? = null
        internal var postCrop: PostCrop? = null

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun fit(): Builder {
            this.fit = true
            return this
        }

        fun bitmapConfig(bitmapConfig: Bitmap.Config): Builder {
            this.bitmapConfig = bitmapConfig
            return this
        }

        fun error(onErrorResId: Int): Builder {
            this.onErrorResId = onErrorResId
            return this
        }

        fun build(): ImageLoaderRequest {
            return ImageLoaderRequest(this)
        }

        fun tag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun postCrop(postCrop: PostCrop): Builder {
            this.postCrop = postCrop
            return this
        }
    }
}
