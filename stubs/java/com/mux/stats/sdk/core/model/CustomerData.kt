/* Stand-in for Mux Data's metadata model (com.mux.stats.sdk.core.model; no registry serves the SDK): plain holders of what the app sets. */
package com.mux.stats.sdk.core.model

/** The player's state as the monitor saw it when an event was made. */
class PlayerData

/**
 * This stub keeps only three custom-data values, while Mux's CustomData offers more custom
 * dimensions than that.
 */
class CustomData {
    private var customData1: String? = null
    private var customData2: String? = null
    private var customData3: String? = null

    fun setCustomData1(value: String?) { customData1 = value }
    fun setCustomData2(value: String?) { customData2 = value }
    fun setCustomData3(value: String?) { customData3 = value }
    fun getCustomData1() = customData1
    fun getCustomData2() = customData2
    fun getCustomData3() = customData3
}

class CustomerPlayerData {
    private var playerName: String? = null
    private var playerVersion: String? = null
    private var environmentKey: String? = null
    private var experimentName: String? = null
    private var viewerUserId: String? = null
    private var autoPlayOn: Boolean? = null

    fun setPlayerName(value: String?) { playerName = value }
    fun setPlayerVersion(value: String?) { playerVersion = value }
    fun setEnvironmentKey(value: String?) { environmentKey = value }
    fun setExperimentName(value: String?) { experimentName = value }
    fun setViewerUserId(value: String?) { viewerUserId = value }
    fun setAutoPlayOn(value: Boolean?) { autoPlayOn = value }
    fun getPlayerName() = playerName
    fun getPlayerVersion() = playerVersion
    fun getEnvironmentKey() = environmentKey
    fun getExperimentName() = experimentName
    fun getViewerUserId() = viewerUserId
    fun getAutoPlayOn() = autoPlayOn
}

class CustomerVideoData {
    private var videoIsLive: Boolean? = null
    private var videoId: String? = null
    private var videoTitle: String? = null
    private var videoSeries: String? = null
    private var videoContentType: String? = null
    private var videoSourceUrl: String? = null
    private var videoCdn: String? = null
    private var videoStreamType: String? = null
    private var videoEncodingVariant: String? = null
    private var videoDuration: Long? = null

    fun setVideoIsLive(value: Boolean?) { videoIsLive = value }
    fun setVideoId(value: String?) { videoId = value }
    fun setVideoTitle(value: String?) { videoTitle = value }
    fun setVideoSeries(value: String?) { videoSeries = value }
    fun setVideoContentType(value: String?) { videoContentType = value }
    fun setVideoSourceUrl(value: String?) { videoSourceUrl = value }
    fun setVideoCdn(value: String?) { videoCdn = value }
    fun setVideoStreamType(value: String?) { videoStreamType = value }
    fun setVideoEncodingVariant(value: String?) { videoEncodingVariant = value }
    fun setVideoDuration(value: Long?) { videoDuration = value }
    fun getVideoIsLive() = videoIsLive
    fun getVideoId() = videoId
    fun getVideoTitle() = videoTitle
    fun getVideoSeries() = videoSeries
    fun getVideoContentType() = videoContentType
    fun getVideoSourceUrl() = videoSourceUrl
    fun getVideoCdn() = videoCdn
    fun getVideoStreamType() = videoStreamType
    fun getVideoEncodingVariant() = videoEncodingVariant
    fun getVideoDuration() = videoDuration
}

class CustomerViewData {
    private var viewSessionId: String? = null

    fun setViewSessionId(value: String?) { viewSessionId = value }
    fun getViewSessionId() = viewSessionId
}

class CustomerData() {
    private var customerPlayerData: CustomerPlayerData? = null
    private var customerVideoData: CustomerVideoData? = null
    private var customerViewData: CustomerViewData? = null
    private var customData: CustomData? = null

    constructor(
        customerPlayerData: CustomerPlayerData?,
        customerVideoData: CustomerVideoData?,
        customerViewData: CustomerViewData?,
        customData: CustomData?
    ) : this() {
        this.customerPlayerData = customerPlayerData
        this.customerVideoData = customerVideoData
        this.customerViewData = customerViewData
        this.customData = customData
    }

    fun setCustomerPlayerData(value: CustomerPlayerData?) { customerPlayerData = value }
    fun setCustomerVideoData(value: CustomerVideoData?) { customerVideoData = value }
    fun setCustomerViewData(value: CustomerViewData?) { customerViewData = value }
    fun getCustomerPlayerData() = customerPlayerData
    fun getCustomerVideoData() = customerVideoData
    fun getCustomerViewData() = customerViewData
    /**
     * This stub has no setter for custom data, so it can only be given through the four-argument
     * constructor; Mux's CustomerData also takes it through setCustomData.
     */
    fun getCustomData() = customData
}
