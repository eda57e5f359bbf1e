package fr.tf1.player.advertisingplugin.ads

import fr.tf1.player.api.environment.DeviceType
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.request.config.SlotConfiguration

/**
 * The slots a FreeWheel request asks for besides the breaks the ad server places: the video
 * display of a live, and the companion display of a phone or tablet (a TV shows none).
 */
class SlotConfigFactory(private val constants: IConstants) {
    fun create() = SlotConfiguration(VIDEO_DISPLAY_ID, IConstants.TimePositionClass.DISPLAY)

    fun createForDevice(device: DeviceType): SlotConfiguration? =
        if (device == DeviceType.TV) null else SlotConfiguration("$COMPANION_ID_PREFIX${device.value}", IConstants.TimePositionClass.DISPLAY)

    companion object {
        const val VIDEO_DISPLAY_ID = "video_display"
        const val COMPANION_ID_PREFIX = "companion_"
    }
}
