/*
 * Stand-in for the FreeWheel ad SDK's IConstants (no registry serves that SDK): the event names and
 * event-data keys the ad context fires and fills, as instance methods, and the enums the requests use.
 */
package tv.freewheel.ad.interfaces;

public interface IConstants {
    /**
     * This stub's TimePositionClass has fewer values than the SDK's enum, which also has OVERLAY.
     */
    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, DISPLAY, PAUSE_MIDROLL }

    enum ActivityState { PAUSED, RESUMED }

    enum FWFriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

    enum ParameterLevel { GLOBAL }

    enum VideoAssetAutoPlayType { ATTENDED }

    enum VideoAssetDurationType { VARIABLE, EXACT }

    enum VideoState { PLAYING, PAUSED }

    enum IdType { CUSTOM }

    enum RequestMode { ON_DEMAND, LIVE }

    default String INFO_KEY_ERROR_CODE() { return "errorCode"; }
    default String INFO_KEY_CREATIVE_ID() { return "creativeId"; }
    default String INFO_KEY_ERROR_INFO() { return "errorInfo"; }
    default String INFO_KEY_SUCCESS() { return "success"; }
    default String INFO_KEY_MESSAGE() { return "message"; }
    default String INFO_KEY_SLOT_CUSTOM_ID() { return "slotCustomId"; }
    default String INFO_KEY_ADINSTANCE() { return "adInstance"; }
    default String ERROR_TIMEOUT() { return "_e_timeout"; }
    default String EVENT_REQUEST_INITIATED() { return "requestInitiated"; }
    default String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
    default String EVENT_SLOT_STARTED() { return "slotStarted"; }
    default String EVENT_SLOT_ENDED() { return "slotEnded"; }
    default String EVENT_AD_CLICK() { return "adClick"; }
    default String EVENT_AD_IMPRESSION() { return "adImpression"; }
    default String EVENT_AD_IMPRESSION_END() { return "adImpressionEnd"; }
    default String EVENT_AD_COMPLETE() { return "adComplete"; }
    default String EVENT_REQUEST_CONTENT_VIDEO_PAUSE() { return "contentVideoPauseRequest"; }
    default String EVENT_REQUEST_CONTENT_VIDEO_RESUME() { return "contentVideoResumeRequest"; }
    default String EVENT_ERROR() { return "error"; }
    default String EVENT_AD_BUFFERING_START() { return "adBufferingStart"; }
    default String EVENT_AD_BUFFERING_END() { return "adBufferingEnd"; }
    default String EVENT_AD_LOADED() { return "adLoaded"; }
    default String EVENT_AD_PREINIT() { return "adPreInit"; }
    default String EVENT_AD_MEASUREMENT() { return "adMeasurement"; }
}
