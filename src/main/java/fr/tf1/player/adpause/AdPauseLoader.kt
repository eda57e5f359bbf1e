/*
 * Keeps the pause ads and preloads the first one's image into cache. getItem returns that first
 * item only once the image has loaded. setItems stores a copy of the list and setCallback starts
 * the load, whose listeners set the loaded flag. reset clears both, so getItem returns null until
 * new items load again.
 */
package fr.tf1.player.adpause

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.util.ImageLoader

class AdPauseLoader(context: Context) : AdPauseManager {

    private val appContext = context
    /**
     * Null until setItems is called; only the first entry is ever loaded or returned.
     */
    private var adPauses: List<AdPauseItem>? = null
    /**
     * Written by reset and by the image listeners; getItem returns nothing while it is false.
     */
    private var loaded =  false

    override fun reset() {
        adPauses = null
        loaded = false
    }

    override fun setItems(adPauses: List<AdPauseItem>) {
        this.adPauses = adPauses.toList()
    }

    override fun getItem(): AdPauseItem? {
        val adPauses = adPauses
        if(adPauses != null && adPauses.isNotEmpty() && loaded){
            return adPauses[0]
        }else{
            return null
        }
    }

    /**
     * Call after setItems: with no items, or an empty list, no load starts. The callback is
     * invoked from onLoadFailed, after loaded is cleared; both listeners return true.
     */
    override fun setCallback(callback: (() -> Unit)?) {
        adPauses?.let { adPauses ->
            if(adPauses.isNotEmpty()) {
                ImageLoader.with(appContext).loadInCache(adPauses[0].mediaUrl!!, object : RequestListener<Bitmap?>{
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        loaded = false
                        callback?.invoke()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        loaded = true
                        return true
                    }
                })
            }
        }
    }
}
