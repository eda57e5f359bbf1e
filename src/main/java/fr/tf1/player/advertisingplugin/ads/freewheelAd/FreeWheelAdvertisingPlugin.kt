/*
 * Connects the player's advertising plugin interface to a FreeWheel IAdContext. config builds the
 * ad model and context, prepares an AdRequestConfiguration and registers SDK event listeners.
 * submitRequest then suspends on a channel until the request-complete or error handler hands back
 * an AdvertConfig or null through sendConfigAsync. Afterwards, play, pause, skip and tryMidroll
 * drive currentSlot, while slot and impression events update slotIndex, adInstanceIndex and
 * adPlayingState and forward callbacks to the listener. A join timer runs across request, preinit
 * and slot events and is reported at most once until reset, which also removes obstructions and
 * disposes the context.
 */
package fr.tf1.player.advertisingplugin.ads.freewheelAd

import android.app.Activity
import android.widget.FrameLayout
import fr.tf1.player.advertisingplugin.ads.AdvertInfoFactory
import fr.tf1.player.advertisingplugin.ads.CompanionAd
import fr.tf1.player.advertisingplugin.ads.SlotConfigFactory
import fr.tf1.player.advertisingplugin.ads.model.AdConfig
import fr.tf1.player.advertisingplugin.ads.model.AdConfigFactory
import fr.tf1.player.advertisingplugin.ads.model.AdContextUtils
import fr.tf1.player.advertisingplugin.ads.model.AdPauseHandler
import fr.tf1.player.advertisingplugin.ads.model.FreeWheelContextFactory
import fr.tf1.player.advertisingplugin.ads.model.FreeWheelSlotItem
import fr.tf1.player.advertisingplugin.ads.model.FreeWheelSpotItem
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdErrorFormatter
import fr.tf1.player.api.ad.AdObstructionReason
import fr.tf1.player.api.ad.AdObstructionView
import fr.tf1.player.api.ad.AdObstructionViewTargetSdk
import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.ad.AdServiceListener
import fr.tf1.player.api.ad.AdState
import fr.tf1.player.api.ad.AdvertConfig
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.extensions.sendOrNothing
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.plugin.AdPlugin
import fr.tf1.player.api.plugin.AdvertisingPlugin
import fr.tf1.player.api.plugin.TimeInformations
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.api.util.Timer
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdInstance
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.IConstants.ActivityState
import tv.freewheel.ad.interfaces.IConstants.FWFriendlyObstructionPurpose
import tv.freewheel.ad.interfaces.IConstants.ParameterLevel
import tv.freewheel.ad.interfaces.IConstants.VideoAssetAutoPlayType
import tv.freewheel.ad.interfaces.IConstants.VideoAssetDurationType
import tv.freewheel.ad.interfaces.IConstants.VideoState
import tv.freewheel.ad.interfaces.IEvent
import tv.freewheel.ad.interfaces.ISlot
import tv.freewheel.ad.request.config.AdRequestConfiguration
import tv.freewheel.ad.request.config.KeyValueConfiguration
import tv.freewheel.ad.request.config.SiteSectionConfiguration
import tv.freewheel.ad.request.config.VideoAssetConfiguration
import tv.freewheel.ad.slot.Slot
import tv.freewheel.extension.openmeasurement.FWOMSDKFriendlyObstructionConfiguration
import tv.freewheel.utils.Logger

class FreeWheelAdvertisingPlugin : AdvertisingPlugin {

    override var type: AdPlugin = AdPlugin.FREEWHEEL
    override var adView: FrameLayout? = null
        set(value) {
            field = value
            // Only a non-null layout is registered as the video display base, so assigning null in
            // reset skips the context. A non-null assignment before config has set the lateinit
            // adContext throws.
            adView?.let { adContext.registerVideoDisplayBase(it) }
        }
    override var adPlayingState: AdState = AdState.STOPPED

    override var adObstructionViews: List<AdObstructionView>? = null
        set(value) {
            field = value
            // Each assignment registers the matching views again without removing earlier ones;
            // only reset removes them. The setter reads adContext when any view targets FreeWheel,
            // which is why config sets the context first.
            addFriendlyObstructions()
        }

    companion object {
        /**
         * Sent as the concreteEventId of the measurement event in sendAdMeasurement when
         * cpvEnabled is true.
         */
        private const val CPV_EVENT_ID = "32"
    }

    /**
     * Started on request initiation, preinit and slot start, and paused on request completion and
     * impression; recordJoinTime reports its accumulated duration.
     */
    private val joinTimer = Timer()

    private lateinit var adContext: IAdContext
    private lateinit var adFeature: AdvertFeature
    private lateinit var device: DeviceType

    private var listener: AdServiceListener? = null
    /**
     * Created by each submitRequest and consumed by one sendConfigAsync, which closes it and sets
     * it to null, so later sends for the same request do nothing.
     */
    private var requestChannel: Channel<AdvertConfig?>? = null

    // Slots
    private var adModel: AdConfig? = null
    private var requestConfiguration: AdRequestConfiguration? = null
    private var midrollSlots: MutableList<ISlot>? = null
    private var currentSlot: ISlot? = null
    /**
     * Position of the current slot within the preroll list or within midrollSlots, depending on
     * its class; endCurrentSlot removes midrolls by this index.
     */
    private var slotIndex = 0
    /**
     * Index of the last seen ad instance within its slot, or -1 when not found; also reported with
     * the join time and read by sendAdMeasurement.
     */
    private var adInstanceIndex = 0

    private var joinTimeRecorded = false
    private var cpvEnabled = false

    override fun config(
        adServer: String,
        feature: AdvertFeature,
        listener: AdServiceListener,
        mediainfo: MediaInfo,
        deviceType: DeviceType,
        activity: Activity,
        adLayout: FrameLayout?,
        adObstructionViews: List<AdObstructionView>?,
        getTimeInformations: () -> TimeInformations?,
        remoteConf: RemoteConf
    ): Boolean {
        Logger.setLogLevel(5)
        this.adFeature = feature
        this.device = deviceType
        this.listener = listener
        this.slotIndex = 0
        AdPauseHandler.clear()

        val model = AdConfigFactory.create(adServer, mediainfo.fw, mediainfo.media, adFeature)
        adModel = model
        // When the factory returns null, adContext keeps its previous value, and on a first call
        // it stays uninitialized for the steps below.
        FreeWheelContextFactory.createAdContext(model, activity.applicationContext)?.let { context ->
            adContext = context
        }
        // Goes through the setter, so it must follow the context assignment above.
        this.adObstructionViews = adObstructionViews

        // Returns true only when a model exists; the request configuration, activity, listeners,
        // display view and CPV flag are all set on that path.
        adModel?.let { adConfig ->
            requestConfiguration = buildRequestConfiguration(adContext, adConfig)
            adContext.setActivity(activity)
            registerEventListeners(adContext)
            // Assigned after the activity and listeners so the setter registers the display base
            // on a fully configured context.
            adView = adLayout
            cpvEnabled = remoteConf.fw.cpv.enabled
            return true
        }
        return false
    }

    override fun play() {
        // A paused slot is resumed, and any other state starts the slot from the beginning. With
        // no currentSlot the state still becomes PLAYING and the listener is still notified.
        when (adPlayingState) {
            AdState.PAUSED -> {
                currentSlot?.resume()
            }
            else -> {
                currentSlot?.play()
            }
        }
        adPlayingState = AdState.PLAYING
        listener?.onAdSlotResumed()
    }

    override fun pause() {
        currentSlot?.let { slot ->
            if ((slot as Slot).playheadTime > 0) {
                slot.pause()
                adPlayingState = AdState.PAUSED
                listener?.onAdSlotPaused()
            }
        }
    }

    override fun stop() {
        // adPlayingState is left unchanged here; endCurrentSlot is where it becomes STOPPED.
        currentSlot?.stop()
        currentSlot = null
    }

    override fun onAudioFocusLoss() {
        pause()
    }

    override fun skip(position: Long) {
        // While a slot is current the ad is skipped. Otherwise the first midroll at or after the
        // position is requested. With midrolls at 300 and 900 in that order, skip(450) seeks to
        // 900 and skip(950) requests nothing.
        if (isPlayingAd()) {
            currentSlot?.skipCurrentAd()
        } else {
            // seek to this new mid roll position
            getMidrollPosition(position)?.let { mid ->
                listener?.onSeekToMidrollRequest(mid)
            }
        }
    }

    /**
     * True as soon as handleRequestComplete picks a preroll slot, even before that slot has
     * started playing.
     */
    override fun isPlayingAd(): Boolean = currentSlot != null

    override fun onContentPlayerPlay() {
        adContext.setVideoState(VideoState.PLAYING)
    }

    /**
     * Each call replaces the channel, applies the start timeout globally and converts the request
     * timeout to seconds, so 5000 becomes 5.0.
     */
    override suspend fun submitRequest(requestTimeoutMs: Int, timeoutMillisBeforeStart: Int): AdvertConfig? {
        requestChannel = Channel()
        adContext.setParameter(
            "timeoutMillisecondsBeforeStart",
            timeoutMillisBeforeStart,
            ParameterLevel.GLOBAL
        )
        adContext.submitRequestWithConfiguration(requestConfiguration, requestTimeoutMs.toDouble() / 1000)
        // Channel() is a rendezvous channel, so the send in sendConfigAsync suspends until this
        // receive takes the value.
        return requestChannel?.receive()
    }

    override fun mute(muted: Boolean) {
        if (muted) {
            muteAd()
        } else {
            unmuteAd()
        }
    }

    override fun tryMidroll(timePosition: Double) {
        if (!adFeature.midroll) return
        midrollSlots?.let { midrollSlots ->
            val matchingIndex = midrollSlots.indexOfFirst {
                // Matches within one unit of time either way. For a slot at 600.0, a position of
                // 599.4 matches (distance 0.6) and 598.9 does not (1.1).
                abs(it.timePosition - timePosition) <= 1
            }
            if (matchingIndex != -1) {
                val midrollSlot = midrollSlots[matchingIndex]
                midrollSlot.adInstances?.let {
                    // Slots without ad instances are never made current. Played midrolls are
                    // removed from the list in endCurrentSlot, so the same break does not match
                    // again.
                    if (it.isNotEmpty()) {
                        currentSlot = midrollSlot
                        midrollSlot.play()
                    }
                }
            }
        }
    }

    override fun onContentPlayerPause() {
        adContext.setVideoState(VideoState.PAUSED)
    }

    override fun reset() {
        // slotIndex, adModel, adPlayingState and cpvEnabled keep their values; config sets
        // slotIndex and cpvEnabled again.
        listener = null
        midrollSlots = null
        currentSlot?.stop()
        currentSlot = null
        joinTimeRecorded = false
        joinTimer.stop()
        adInstanceIndex = 0
        requestConfiguration = null
        adView = null

        // reset may run before config has set the lateinit context, so the check avoids an access
        // exception.
        if (this::adContext.isInitialized) {
            // Remove obstructions
            friendlyObstructions.forEach {
                adContext.removeFriendlyObstruction(it)
            }
            friendlyObstructions.clear()
            adContext.dispose()
        }
    }

    override fun onActivityPause() {
        // Both the join timer and the SDK are told about the activity state, so time spent in the
        // background is handled by the timer.
        joinTimer.onActivityPaused()
        adContext.setActivityState(ActivityState.PAUSED)
    }

    override fun onActivityResume() {
        joinTimer.onActivityResumed()
        adContext.setActivityState(ActivityState.RESUMED)
    }

    override fun onAdClick() {
        listener?.onAdClicked()
    }

    override fun onAdPauseDisplayed(adPauseItem: AdPauseItem) {
        AdPauseHandler.onAdPauseDisplayed(adPauseItem)
    }

    // region privates
    private fun onRequestInitiatedEvent(event: IEvent) {
        joinTimer.start()
        listener?.onAdRequestInitiated()
    }

    private fun onRequestCompleteEvent(event: IEvent) {
        // Paused before handleRequestComplete, which may then report the join time right away.
        joinTimer.pause()
        listener?.onAdRequestCompleted()
        handleRequestComplete(event)
    }

    private fun onSlotStartedEvent(event: IEvent) {
        joinTimer.start()
        handleSlotStarted(event)
    }

    private fun onSlotEndedEvent(event: IEvent) {
        // Reports the join time if it is still pending, for example after a preroll, before the
        // slot state is cleared.
        recordJoinTime()
        endCurrentSlot()
    }

    private fun onAdClickEvent(event: IEvent) {
        onAdClick()
    }

    private fun onAdCompleteEvent(event: IEvent) {
        sendAdMeasurement(event)
    }

    private fun onAdImpressionEvent(event: IEvent) {
        // Pausing at the first impression keeps ad playback time out of the join time that is
        // reported at slot end.
        joinTimer.pause()
        handleAdImpression(event)
    }

    private fun onAdImpressionEndEvent(event: IEvent) {
        handleAdImpressionEnded(event)
    }

    private fun onContentVideoPauseEvent(event: IEvent) {
        listener?.onContentVideoPauseRequest()
    }

    private fun onContentVideoResumeEvent(event: IEvent) {
        listener?.onContentVideoResumeRequest()
    }

    private fun onErrorEvent(event: IEvent) {
        handleRequestError(event)
    }

    private fun onAdBufferingStartEvent(event: IEvent) {
        listener?.onAdStartBuffering()
    }

    private fun onAdBufferingEndEvent(event: IEvent) {
        listener?.onAdEndBuffering()
    }

    private fun onAdLoadedEvent(event: IEvent) {
        listener?.onAdLoaded()
    }

    private fun onAdPreInitEvent(event: IEvent) {
        joinTimer.start()
        listener?.onAdPreInitStarted()
    }

    private fun handleRequestError(event: IEvent) {
        // Reading each value with as? yields null for a missing key or a value of another type,
        // and the defaults below replace nulls.
        val errorCode = event.data[adContext.constants.INFO_KEY_ERROR_CODE()] as? String
        // A request error, such as a timeout or a network failure, carries no creative id.
        val creativeId = event.data[adContext.constants.INFO_KEY_CREATIVE_ID()] as? Int
        val errorInfo = event.data[adContext.constants.INFO_KEY_ERROR_INFO()] as? String
        val errorMetadata = AdErrorFormatter.getExtraMetadata(creativeId ?: "", errorCode)
        // Only the SDK's timeout code maps to the network category; every other code, including a
        // missing one, maps to unknown.
        val code = when(errorCode) {
            adContext.constants.ERROR_TIMEOUT() -> PlayerError.CATEGORY_NETWORK
            else -> PlayerError.CATEGORY_UNKNOWN
        }
        val error = PlayerError.getPlayerError(PlayerError.FETCHER_ID_AD, code, errorInfo ?: "")
        listener?.onAdServiceError(error, errorMetadata)
        // Releases a pending submitRequest with null. If a completion already used the channel,
        // this call does nothing.
        sendConfigAsync(null)
    }

    private fun handleRequestComplete(event: IEvent) {
        // gather information and send back to the manager
        val success = (event.data[adContext.constants.INFO_KEY_SUCCESS()] as? String)?.toBoolean() ?: false
        val message = event.data[adContext.constants.INFO_KEY_MESSAGE()] as? String
        if (success) {
            // if there is no preroll slot then the manager can start playing the content
            if (AdContextUtils.getPrerollSlots(adContext).isEmpty()) {
                recordJoinTime()
            } else {
                if (!adFeature.preroll) {
                    // the manager can start playing the content
                    recordJoinTime()
                }
            }
        } else {
            recordJoinTime()
        }

        if (!success) {
            listener?.onAdRequestError(message.orEmpty())
        }

        // Replaced on every completion; endCurrentSlot later removes played midrolls from this
        // list.
        midrollSlots = adContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL)
        if (adFeature.preroll) {
            // The first preroll becomes current but is not started; play() starts it. With
            // prerolls disabled, currentSlot is left as it was.
            currentSlot = AdContextUtils.getPrerollSlots(adContext).firstOrNull()
        }

        val advertInfo = AdvertInfoFactory.create(adContext)
        // Sent on failure as well, so submitRequest returns a config whenever the request
        // completes.
        sendConfigAsync(AdvertConfig(adContext, advertInfo))
    }

    private fun applySiteAndVideoAsset(request: AdRequestConfiguration, adModel: AdConfig, temporal: VideoAssetDurationType) {
        // Both IDs use the custom id type, and the asset is declared attended auto-play with the
        // duration type chosen by the caller.
        val siteSectionCfg = SiteSectionConfiguration(adModel.section, IConstants.IdType.CUSTOM).apply {
            setFallbackId(adModel.fallbackId)
        }
        request.setSiteSectionConfiguration(siteSectionCfg)
        val videoAssetCfg = VideoAssetConfiguration(
            adModel.asset,
            IConstants.IdType.CUSTOM,
            adModel.duration,
            temporal,
            VideoAssetAutoPlayType.ATTENDED
        )
        request.setVideoAssetConfiguration(videoAssetCfg)
    }

    private fun addKeyValues(adModel: AdConfig, request: AdRequestConfiguration) {
        // Add the model's key values
        adModel.adExtraParams.map { KeyValueConfiguration(it.key, it.value) }.forEach {
            request.addKeyValueConfiguration(it)
        }
    }

    private fun addAdvertisingIdKeyValue(request: AdRequestConfiguration) {
        val gaid = adFeature.googleAdvertisingId
        // Added whatever the advertising ID's value is.
        request.addKeyValueConfiguration(
            KeyValueConfiguration("_fw_did_google_advertising_id", gaid)
        )
    }

    private fun buildRequestConfiguration(adContext: IAdContext, adModel: AdConfig): AdRequestConfiguration {
        val request = AdRequestConfiguration(adModel.url, adModel.profile)
        val slotConfigFactory = SlotConfigFactory(adContext.constants)
        // A duration of zero or less is treated as live content. For example, 0 gives VARIABLE
        // with LIVE request mode and an extra slot configuration, while 1800 gives EXACT with
        // neither.
        val type = if (adModel.duration <= 0) VideoAssetDurationType.VARIABLE else VideoAssetDurationType.EXACT
        if (type == VideoAssetDurationType.VARIABLE) {
            request.setAdRequestMode(IConstants.RequestMode.LIVE)
            val videoDisplay = slotConfigFactory.create()
            request.addSlotConfiguration(videoDisplay)
        }
        request.setPlayerProfile(adModel.profile)
        applySiteAndVideoAsset(request, adModel, type)
        addSlotConfigurations(request, slotConfigFactory)
        addKeyValues(adModel, request)
        addAdvertisingIdKeyValue(request)
        return request
    }

    private fun addSlotConfigurations(request: AdRequestConfiguration, slotConfigFactory: SlotConfigFactory) {
        // Adds a slot configuration only when the factory has one for this device type.
        slotConfigFactory.createForDevice(device)?.let { slotConfig ->
            request.addSlotConfiguration(slotConfig)
        }
    }

    private fun getMidrollPosition(position: Long): Long? {
        return midrollSlots?.firstOrNull { position <= it.timePosition }?.let { mid ->
            mid.timePosition.toLong()
        }
    }

    private fun handleSlotStarted(event: IEvent) {
        adPlayingState = AdState.PLAYING
        adInstanceIndex = 0
        val slot = getSlotFromEvent(event)
        currentSlot = slot
        // Prerolls are indexed within the current preroll list and any other slot within
        // midrollSlots, which gives -1 when the slot is absent or the list is null.
        slotIndex = (if (slot.slotTimePositionClass == IConstants.TimePositionClass.PREROLL) AdContextUtils.getPrerollSlots(adContext) else midrollSlots.orEmpty()).indexOf(slot)
        listener?.onAdSlotStarted(FreeWheelSlotItem(slot, slotIndex))
    }

    private fun handleAdImpression(event: IEvent) {
        val slot = getSlotFromEvent(event)
        when (slot.slotTimePositionClass) {
            // Linear slots report an ad unit only when getAdUnitFromEvent can place it. Display
            // slots report a companion, and any other class is ignored.
            IConstants.TimePositionClass.PREROLL, IConstants.TimePositionClass.MIDROLL -> {
                getAdUnitFromEvent(event, slot)?.let { adUnit ->
                    listener?.onAdUnitStarted(adUnit)
                }
            }
            IConstants.TimePositionClass.DISPLAY -> {
                listener?.onCompanionStarted(
                    CompanionAd(
                        companion = slot
                    )
                )
            }
            else -> {}
        }
    }

    private fun handleAdImpressionEnded(event: IEvent) {
        val slot = getSlotFromEvent(event)
        when (slot.slotTimePositionClass) {
            // Mirrors handleAdImpression, so each started unit or companion gets a matching end
            // callback.
            IConstants.TimePositionClass.PREROLL, IConstants.TimePositionClass.MIDROLL -> {
                getAdUnitFromEvent(event, slot)?.let { adUnit ->
                    listener?.onAdUnitEnded(adUnit)
                }
            }
            IConstants.TimePositionClass.DISPLAY -> {
                listener?.onCompanionEnded()
            }
            else -> {}
        }
    }

    /**
     * Called on slot end, after handleSlotStarted (and getAdUnitFromEvent for each ad unit) has set
     * slotIndex to this slot's position in midrollSlots.
     */
    private fun endCurrentSlot() {
        // The index is captured before removal, so the ended item carries the slot's position from
        // before it left midrollSlots.
        val isMidroll = currentSlot?.slotTimePositionClass == IConstants.TimePositionClass.MIDROLL
        val index = slotIndex

        if (isMidroll) {
            midrollSlots?.removeAt(index)
        }
        adPlayingState = AdState.STOPPED
        // The state becomes STOPPED even when no slot is current, but the listener is told only
        // when one was.
        currentSlot?.let { s ->
            currentSlot = null
            listener?.onAdSlotEnded(FreeWheelSlotItem(s, index))
        }
    }

    private fun addFriendlyObstructions() {
        adObstructionViews?.forEach { obstruction ->
            if (obstruction.targetAdSdks.contains(AdObstructionViewTargetSdk.FREEWHEEL)) {
                val config = FWOMSDKFriendlyObstructionConfiguration(
                    obstruction.view,
                    obstruction.reason.toFriendlyObstructionPurpose(),
                    obstruction.detailedReason
                )
                friendlyObstructions.add(config)
                adContext.addFriendlyObstruction(config)
            }
        }
    }

    /**
     * Holds every configuration added to adContext, and is emptied only after reset has removed
     * them from the context.
     */
    private val friendlyObstructions = mutableListOf<FWOMSDKFriendlyObstructionConfiguration>()

    private fun AdObstructionReason.toFriendlyObstructionPurpose(): FWFriendlyObstructionPurpose {
        // The when is exhaustive and has no else branch, so adding a reason without a mapping
        // fails to compile.
        return when (this) {
            AdObstructionReason.VIDEO_CONTROLS -> FWFriendlyObstructionPurpose.VIDEO_CONTROLS
            AdObstructionReason.CLOSE_AD -> FWFriendlyObstructionPurpose.CLOSE_AD
            AdObstructionReason.NOT_VISIBLE -> FWFriendlyObstructionPurpose.NOT_VISIBLE
            AdObstructionReason.OTHER -> FWFriendlyObstructionPurpose.OTHER
        }
    }

    private fun recordJoinTime() {
        // Reports once, with the current adInstanceIndex and the measured milliseconds, until
        // reset clears the flag. The timer is stopped on every call, even when the report was
        // already sent.
        if (!joinTimeRecorded) {
            joinTimer.pause()
            listener?.onAdJoinTimeCalculated(adInstanceIndex.toLong(), joinTimer.getDurationMs())
            joinTimeRecorded = true
        }
        joinTimer.stop()
    }

    private fun getSlotFromEvent(event: IEvent): ISlot {
        // The event must carry the slot custom id, because the non-null String cast throws when
        // the key is missing.
        return adContext.getSlotByCustomId(event.data[adContext.constants.INFO_KEY_SLOT_CUSTOM_ID()] as String)
    }

    private fun getAdUnitFromEvent(event: IEvent, slot: ISlot): FreeWheelSpotItem? {
        val creativeId = event.data[adContext.constants.INFO_KEY_CREATIVE_ID()] as Int
        val adInstance = event.data[adContext.constants.INFO_KEY_ADINSTANCE()] as IAdInstance
        // Both indexes set here are kept as side effects, and later calls such as recordJoinTime
        // and sendAdMeasurement read them. For the third instance of the second preroll, spotIndex
        // is 2 and slotIndex is 1.
        adInstanceIndex = slot.adInstances.indexOf(adInstance)

        if (adInstanceIndex == -1) return null

        if (slot.slotTimePositionClass == IConstants.TimePositionClass.PREROLL) {
            slotIndex = AdContextUtils.getPrerollSlots(adContext).indexOf(slot)
            if (slotIndex == -1) return null
        } else {
            // With no midroll list yet the method returns null, and so does a slot that
            // endCurrentSlot has already removed.
            slotIndex = midrollSlots?.indexOf(slot) ?: return null
            if (slotIndex == -1) return null
        }

        return FreeWheelSpotItem(
            slotIndex = slotIndex,
            adSlot = slot,
            spotIndex = adInstanceIndex,
            creativeId = creativeId.toString()
        )
    }

    private fun registerEventListeners(adContext: IAdContext) {
        // The constants come from the property, while listeners are added to the parameter; config
        // passes the same context for both.
        this.adContext.constants.let {
            adContext.addEventListener(it.EVENT_REQUEST_INITIATED()) { event ->
                onRequestInitiatedEvent(event)
            }

            adContext.addEventListener(it.EVENT_REQUEST_COMPLETE()) { event ->
                onRequestCompleteEvent(event)
            }

            adContext.addEventListener(it.EVENT_SLOT_STARTED()) { event ->
                onSlotStartedEvent(event)
            }

            adContext.addEventListener(it.EVENT_SLOT_ENDED()) { event ->
                onSlotEndedEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_CLICK()) { event ->
                onAdClickEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_IMPRESSION()) { event ->
                onAdImpressionEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_IMPRESSION_END()) { event ->
                onAdImpressionEndEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_COMPLETE()) { event ->
                onAdCompleteEvent(event)
            }

            adContext.addEventListener(it.EVENT_REQUEST_CONTENT_VIDEO_PAUSE()) { event ->
                onContentVideoPauseEvent(event)
            }

            adContext.addEventListener(it.EVENT_REQUEST_CONTENT_VIDEO_RESUME()) { event ->
                onContentVideoResumeEvent(event)
            }

            adContext.addEventListener(it.EVENT_ERROR()) { event ->
                onErrorEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_BUFFERING_START()) { event ->
                onAdBufferingStartEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_BUFFERING_END()) { event ->
                onAdBufferingEndEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_LOADED()) { event ->
                onAdLoadedEvent(event)
            }

            adContext.addEventListener(it.EVENT_AD_PREINIT()) { event ->
                onAdPreInitEvent(event)
            }
        }
    }

    /**
     * Runs only when CPV is enabled in the remote configuration, and uses the ad instance index
     * from the last impression. getOrNull skips the call when that index is -1 or out of range.
     */
    private fun sendAdMeasurement(event: IEvent) {
        if (cpvEnabled) {
            val slot = getSlotFromEvent(event)
            val adInstances = slot.adInstances
            val adInstance = adInstances.getOrNull(adInstanceIndex)

            adInstance?.let { instance ->
                val rendererController = instance.rendererController
                val eventId = adContext.constants.EVENT_AD_MEASUREMENT()
                val data = hashMapOf<String, Any>("concreteEventId" to CPV_EVENT_ID)

                rendererController.processEvent(eventId, data)
            }
        }
    }

    private fun sendConfigAsync(config: AdvertConfig?) {
        // Launched in a coroutine because sending on the rendezvous channel suspends until
        // submitRequest receives. The guard turns a second delivery for the same request into a
        // no-op.
        GlobalScope.launch {
            if (requestChannel == null || requestChannel?.isClosedForSend == true) return@launch
            requestChannel?.sendOrNothing(config)
            requestChannel?.close()
            requestChannel = null
        }
    }

    fun muteAd() {
        // The volume is 0 when muted and 1 when unmuted; both calls require config to have set
        // adContext.
        adContext.setAdVolume(0f)
    }

    fun unmuteAd() {
        adContext.setAdVolume(1f)
    }
    // endregion privates
}
