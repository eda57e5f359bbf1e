/*
 * Callbacks shared by the on-demand and live ad-service listeners, which extend this one.
 */
package fr.tf1.player.api.ad

/**
 * What every ad service reports to the player.
 */
interface BaseAdServiceListener {
    fun onAdEndBuffering()
    fun onAdLoaded()
    fun onAdPreInitStarted()
    fun onAdRequestError(errorEvent: String)
    fun onAdSlotEnded(adSlotItem: AdvertSlotItem)
    /**
     * Kotlin lets only this declaration set the default, so every caller that omits suppressPause
     * passes false.
     */
    fun onAdSlotStarted(adSlotItem: AdvertSlotItem, suppressPause: Boolean = false)
    fun onAdStartBuffering()
    fun onAdUnitClickUrlAvailable(clickUrl: String)
    fun onAdUnitEnded(adSpotItem: AdvertSpotItem)
    fun onAdUnitStarted(adSpotItem: AdvertSpotItem)
    fun onAdUnitTimedOut(adSpotItem: AdvertSpotItem)
    fun onContentVideoPauseRequest()
    fun onContentVideoResumeRequest()
}
