/*
 * Keeps the parsed preview thumbnails and serves them to the seek bar. loadPreviewImages fetches
 * and parses the preview file into seekImages, which loadImageAtTime and preloadImages then search
 * by time range. Image requests go through ImageLoader, and request targets are stored per view
 * key so that clearTargets and release can cancel them. Until a load succeeds, the lookups report
 * an error or do nothing.
 */
package fr.tf1.player.previewseek

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import fr.tf1.player.api.extensions.getStackTraceString
import fr.tf1.player.api.feature.PreviewSeekImageCallback
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.model.PlayerSeekPreviewImage
import fr.tf1.player.api.seek.PostCrop
import fr.tf1.player.api.util.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class PreviewSeekController(
    private val config: PreviewFetchConfig,
    private val fetcher: PreviewSeekSource = DefaultPreviewFileFetcher(config),
    private val parser: PreviewSeekParser = PreviewSeekParser()
) {

    fun getParser() = parser

    /**
     * Null until a load succeeds and again after release; each entry covers an inclusive
     * startTime..endTime range.
     */
    var seekImages: List<PlayerSeekPreviewImage>? = null
    /**
     * URLs already loaded or preloaded; each is added at most once because of the contains check.
     */
    private val loadedUrls = mutableListOf<String?>()
    private val targets = mutableMapOf<String, Target<*>>()
    /**
     * Random per instance, so the view keys and crop cache keys of two controllers do not overlap.
     */
    private val keyPrefix = "${UUID.randomUUID()}_"

    fun release(context: Context) {
        clearTargets(context)
        // After release, loadImageAtTime reports an error until loadPreviewImages succeeds again.
        seekImages = null
    }

    fun clearTargets(context: Context) {
        targets.values.forEach {
            ImageLoader.with(context).clear(it)
        }
        targets.clear()
        loadedUrls.clear()
    }

    /**
     * Runs on the IO dispatcher. Any failure in fetching, reading or parsing is logged and returns
     * false, and seekImages keeps its previous value.
     */
    suspend fun loadPreviewImages(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val file = fetcher.fetchPreview(url)
            val fileBodyString = ResponseBodyReader.readBody(file as okhttp3.ResponseBody)
            seekImages = getParser().parse(fileBodyString)
            true
        } catch (exception: Exception) {
            PlayerLogger.e("Preview images not available: ${exception.getStackTraceString()}")
            false
        }
    }

    fun loadImageAtTime(
        position: Long,
        afterLoadingImageCallback: PreviewSeekImageCallback,
        context: Context,
        viewId: String?
    ) {
        if (seekImages.isNullOrEmpty()) {
            afterLoadingImageCallback.onImageLoadingError()
            return
        }

        // Requests without a viewId all share the bare prefix as their key, so they clear one
        // another's previous target.
        val loadImageTarget = { itemPosition: Int ->
            loadImage(
                itemPosition,
                viewId?.let { "$keyPrefix$it" } ?: keyPrefix,
                afterLoadingImageCallback,
                context
            )
        }

        // The first image whose inclusive range contains position wins; with ranges 0..5 and
        // 5..10, position 5 picks index 0.
        seekImages?.indexOfFirst { item ->
            position >= item.startTime && position <= item.endTime
        }?.let { index ->
            if (index == -1) {
                afterLoadingImageCallback.onImageLoadingError()
                return
            }

            loadImageTarget(index)
        }
    }

    fun preloadImages(
        context: Context,
        position: LongArray
    ) {
        // Positions are looked up in order. An empty list, or the first position that matches no
        // image, ends the whole pass, so later positions are not preloaded.
        position.forEach {
            if (seekImages.isNullOrEmpty()) {
                return
            }

            // positions are in milliseconds, preview times in seconds
            val index = seekImages?.indexOfFirst { item ->
                (it / 1000) in item.startTime..item.endTime
            }

            if (index == -1) {
                return
            }

            // Only warms the image cache; no target is stored, so clearTargets has nothing to
            // cancel for it.
            ImageLoader.with(context).loadInCache(seekImages?.get(index!!)?.url!!)
            seekImages?.get(index!!)?.url?.apply {
                if (!loadedUrls.contains(this)) {
                    loadedUrls.add(this)
                }
            }
        }
    }

    private fun clearTargetFor(context: Context, key: String) {
        ImageLoader.with(context).clearTarget(targets[key])
    }

    private fun loadImage(
        position: Int,
        key: String,
        callback: PreviewSeekImageCallback,
        context: Context
    ) {
        val item: PlayerSeekPreviewImage? = seekImages?.get(position)
        callback.onStartImageLoading()
        // Clearing the earlier target for this key first keeps an older request from delivering
        // over the new one.
        clearTargetFor(context, key)
        item?.apply {
            // The crop cache key joins the view key and the index, so each thumbnail crop is
            // cached separately.
            val postCrop = PostCrop(
                this.positionX,
                this.positionY,
                this.width,
                this.height,
                "${key}${position}"
            )
            ImageLoader.with(context).loadAndCrop(
                this.url,
                postCrop,
                object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        callback.onImageLoadingError()
                        // Returning true tells Glide the event is handled, so the target itself is
                        // not notified.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (!loadedUrls.contains(this@apply.url)) {
                            loadedUrls.add(this@apply.url)
                        }
                        // The target is kept so clearTargetFor and clearTargets can cancel it later.
                        target?.also { targets[key] = it }
                        resource.takeIf { resource != null }?.let {
                            callback.onImageLoadedSuccess(it)
                        }
                        return true
                    }
                }
            )
        }
    }
}
