/*
 * Groups the fixed string values for player metrics into nested singleton objects, one per kind of
 * field: sources, event names, log levels and codes, play/pause reasons, service outcomes and
 * names, playback sources, and dotted keys for picture-in-picture, casting and on-screen controls.
 * Every entry is a const val, so the compiler copies the literal into each use site, and a changed
 * value only takes effect in code that is recompiled. Nothing here holds state or runs logic.
 * Callers reach a value through both object names, for example MetricsConstants.Event.VIDEO_START.
 * Several groups share identical strings, so a value alone does not always tell which constant
 * produced it.
 */
package fr.tf1.player.api.metrics

/**
 * A stateless holder. The nested objects act only as namespaces, so two constants with the same
 * short name, such as Pip.ENDED and Chromecast.ENDED, stay distinct in code even though both are
 * named ENDED.
 */
object MetricsConstants {

    /**
     * Prefix for ad segments
     */
    const val AD_SEGMENT_PREFIX = "PYT_"

    /**
     * Source Values
     */
    object Source {
        /**
         * Source values are all lowercase single words. Comparisons against them with == are
         * case-sensitive, so "Live" would not match LIVE.
         */
        const val LIVE = "live"
        const val VOD = "vod"
        const val ADPAUSE = "adpause"
        const val STREAM = "stream"
        const val LOCAL = "local"
    }

    /**
     * Event Values
     */
    object Event {
        /**
         * Event values use camelCase, unlike the lowercase Source values and the uppercase log
         * values below.
         */
        const val VIDEO_INFO = "videoInfo"
        const val LOG = "log"
        const val CALL = "call"
        const val VIDEO_START = "videoStart"
        const val JOIN_TIME = "joinTime"
        /**
         * The constant names say BUFFERING but the emitted strings say "rebuffering", so a search
         * by value must use the "rebuffering" spelling.
         */
        const val BUFFERING_START = "rebufferingStart"
        const val BUFFERING_END = "rebufferingEnd"
        const val ADPAUSE_END = "adPauseEnd"
        const val PLAY_PLAYER = "playPlayer"
        const val PAUSE_PLAYER = "pausePlayer"
        const val SCREENING = "screening"
        const val FEATURE_USAGE = "featureUsage"
        const val SEEK_PLAYER = "seekPlayer"
        const val RENDITION_CHANGED = "renditionChanged"
    }

    /**
     * The only group whose values are uppercase words equal to their own names.
     */
    object LogLevel {
        const val INFO = "INFO"
        const val DEBUG = "DEBUG"
        const val ERROR = "ERROR"
        const val WARNING = "WARNING"
        const val FATAL = "FATAL"
    }

    /**
     * USER carries the same string, "user", as PlaybackSource.STAND_ALONE, so a bare "user" value
     * does not show which of the two groups it came from.
     */
    object PlayPauseReason {
        const val AUTO = "auto"
        const val USER = "user"
        const val BACKGROUND = "background"
        const val PANEL = "panel"
        const val AUTOPLAY = "autoplay"
        const val SEEK = "seek"
        const val CASTING = "casting"
    }

    /**
     * Holds just two outcomes, SUCCESS and DISABLED.
     */
    object AutoplayValue {
        const val SUCCESS = "success"
        const val DISABLED = "disabled"
    }


    /**
     * Except for CHROMECAST_ERROR, each value spells out its constant name exactly.
     */
    object LogCodes {
        const val JWT_EXPIRED = "JWT_EXPIRED"
        const val VIDEO_ERROR = "VIDEO_ERROR"
        const val AD_ERROR = "AD_ERROR"
        const val AD_TIMEOUT = "AD_TIMEOUT"
        /**
         * The name and the value differ here: the string sent is "CASTING_ERROR".
         */
        const val CHROMECAST_ERROR = "CASTING_ERROR"
        const val SESSION_TIMEOUT = "SESSION_TIMEOUT"
        /**
         * The plain MEDIAINFO_ codes cover four outcomes. The COMBO_ codes after them form a
         * separate, larger set, so one combo outcome has no plain counterpart with the same
         * suffix.
         */
        const val MEDIAINFO_NOT_FOUND = "MEDIAINFO_NOT_FOUND"
        const val MEDIAINFO_INTERNAL_SERVER_ERROR = "MEDIAINFO_INTERNAL_SERVER_ERROR"
        const val MEDIAINFO_BAD_RESPONSE = "MEDIAINFO_BAD_RESPONSE"
        const val MEDIAINFO_UNKNOWN = "MEDIAINFO_UNKNOWN"
        const val MEDIAINFO_COMBO_NOT_FOUND = "MEDIAINFO_COMBO_NOT_FOUND"
        const val MEDIAINFO_COMBO_BAD_RESPONSE = "MEDIAINFO_COMBO_BAD_RESPONSE"
        const val MEDIAINFO_COMBO_DELETED = "MEDIAINFO_COMBO_DELETED"
        const val MEDIAINFO_COMBO_NOT_AVAILABLE = "MEDIAINFO_COMBO_NOT_AVAILABLE"
        const val MEDIAINFO_COMBO_GEOBLOCKED = "MEDIAINFO_COMBO_GEOBLOCKED"
        const val MEDIAINFO_COMBO_INTERNAL_SERVER_ERROR = "MEDIAINFO_COMBO_INTERNAL_SERVER_ERROR"
        const val MEDIAINFO_COMBO_UNKNOWN = "MEDIAINFO_COMBO_UNKNOWN"
        const val MEDIAINFO_COMBO_UNSUPPORTED = "MEDIAINFO_COMBO_UNSUPPORTED"
        const val MEDIAINFO_COMBO_DELIVERY_ERROR = "MEDIAINFO_COMBO_DELIVERY_ERROR"
        const val MEDIAINFO_COMBO_ENCODING = "MEDIAINFO_COMBO_ENCODING"
    }

    object LogMessages {
        /**
         * These are French sentences that contain a typographic apostrophe rather than an ASCII
         * one, so an exact comparison against text typed with a straight quote will not match.
         */
        const val AD_PAUSE_DISPLAY_ERROR = "Ad Pause : Affichage de l’image impossible"
        const val AD_PAUSE_LOADING_ERROR = "Ad Pause : Chargement de l’image impossible"
    }

    object Service {
        /**
         * Outcomes are the strings "true" and "false", not Booleans. ABORTED adds a third state
         * that a Boolean could not carry.
         */
        const val SUCCESS = "true"
        const val FAILURE = "false"
        const val ABORTED = "aborted"

        /**
         * The combo name contains a slash, and the plain name is a prefix of it, so a startsWith
         * test on MEDIAINFO also matches MEDIAINFO_COMBO.
         */
        const val MEDIAINFO_COMBO = "mediainfo/combo"
        const val MEDIAINFO = "mediainfo"

        /**
         * Service names are lowercase or camelCase identifiers, grouped by blank lines.
         */
        const val DAI = "dai"
        const val GOOGLE = "google"

        const val REMOTE_CONFIG = "remoteConfig"

        const val BROADPEAK = "broadpeak"
        const val FREEWHEEL = "freewheel"
    }

    object PlaybackSource {
        /**
         * None of these values repeat the constant names. PURSUIT sends "continuousPlay",
         * STAND_ALONE sends "user", and S2P sends "scrollToPlay".
         */
        const val PURSUIT = "continuousPlay"
        const val STAND_ALONE = "user"
        const val S2P = "scrollToPlay"
    }

    object Pip {
        /**
         * The picture-in-picture keys use a "pip." prefix and no "gui." segment, unlike the
         * GuiFeature keys.
         */
        const val ENDED = "pip.ended"
        const val STARTED = "pip.started"
    }

    object Chromecast {
        /**
         * Start and end keys for casting follow the same two-part form as the Pip keys.
         */
        const val ENDED = "chromecast.ended"
        const val STARTED = "chromecast.started"
        /**
         * Three of these popup values are identical to GuiFeature keys:
         * CAST_DEVICE_DISCONNECT_CLICK, CAST_DEVICE_TAP_CLOSE and CAST_DEVICE_SLIDE_CLOSE.
         * SELECTED equals CAST_DEVICE_ITEM_SELECTED. Only the back-click value has no GuiFeature
         * twin.
         */
        const val POPUP_DISMISSED_BY_CLOSE_CLICK = "gui.control.cast_device.disconnect"
        const val POPUP_DISMISSED_BY_BACK_CLICK = "gui.gesture.cast_device.back.close"
        const val POPUP_DISMISSED_BY_OUTSIDE_CLICK = "gui.gesture.cast_device.tap.close"
        const val POPUP_DISMISSED_BY_SLIDE = "gui.gesture.cast_device.slide.close"
        const val SELECTED = "gui.cast_device.item_selected"
        /**
         * Each casting control key is a GuiFeature CONTROL_ key with "chromecast." inserted after
         * "gui.control.". Because of that, the bare casting key in GuiFeature is a prefix of every
         * one of them, and a prefix test would match them all.
         */
        const val CONTROL_CAST_PLAY = "gui.control.chromecast.play"
        const val CONTROL_CAST_PAUSE = "gui.control.chromecast.pause"
        const val CONTROL_CAST_SUBTITLE = "gui.control.chromecast.subtitle"
        const val CONTROL_CAST_AUDIO = "gui.control.chromecast.audio"
        const val CONTROL_CAST_VALIDATE_TRACK_SELECTION = "gui.control.chromecast.valid_track_selection"
        const val CONTROL_CAST_CLOSE_TRACK_SELECTION = "gui.control.chromecast.close_track_selection"
        const val CONTROL_CAST_OPEN_TRACK_SELECTION = "gui.control.chromecast.open_track_selection"
        const val CONTROL_CAST_COLLAPSE = "gui.control.chromecast.collapse"
        const val CONTROL_CAST_SKIP_RESUME = "gui.control.chromecast.skip_resume"
        const val CONTROL_CAST_SKIP_TITLES = "gui.control.chromecast.skip_titles"
        const val CONTROL_CAST_SEEK_START = "gui.control.chromecast.seek.start"
        const val CONTROL_CAST_SEEK_FORWARD = "gui.control.chromecast.seek.forward"
        const val CONTROL_CAST_SEEK_BACKWARD = "gui.control.chromecast.seek.backward"
        const val CONTROL_CAST_SEEK_END = "gui.control.chromecast.seek.end"
        const val CONTROL_CAST_MUTE = "gui.control.chromecast.mute"
        const val CONTROL_CAST_UNMUTE = "gui.control.chromecast.unmute"
    }

    /**
     * Keys follow the pattern gui.<channel>.<component>.<action>, where the channel is "control",
     * "gesture", "remote" or "orientation".
     */
    object GuiFeature {
        const val PLAYLIST_ITEM_SELECTED = "gui.playlist.item_selected"
        const val AD_CLICK = "gui.ad.click"
        const val ADPAUSE_CLICK = "gui.adpause.click"
        const val CAST_DEVICE_ITEM_SELECTED = "gui.cast_device.item_selected"
        const val CAST_DEVICE_TAP_CLOSE = "gui.gesture.cast_device.tap.close"
        const val CAST_DEVICE_SLIDE_CLOSE = "gui.gesture.cast_device.slide.close"
        const val CAST_DEVICE_DISCONNECT_CLICK = "gui.control.cast_device.disconnect"
        /**
         * TOOLTIP_ keys add a "panel" segment. That segment is the only thing that separates them
         * from the matching CTA_ keys further down.
         */
        const val TOOLTIP_CTA_AD_CLICK = "gui.control.panel.cta_ad"
        const val TOOLTIP_CTA_HD_CLICK = "gui.control.panel.cta_hd"
        const val TOOLTIP_CTA_CHROMECAST_CLICK = "gui.control.panel.cta_chromecast"
        const val TOOLTIP_WEAK_CONNECTION_CLICK = "gui.control.panel.weak_connection"
        const val CTA_CHROMECAST_CLICK = "gui.control.cta_chromecast"
        const val CTA_AD_CLICK = "gui.control.cta_ad"
        const val CTA_HD_CLICK = "gui.control.cta_hd"
        const val PROGRAM_INFO_CLOSE = "gui.control.program_info.close"
        const val PROGRAM_INFO_CLICK = "gui.control.program_info.click"

        /**
         * Direct on-screen control keys. Seek and fullscreen add a second dotted level, and the
         * playlist keys nest under "playlist".
         */
        const val CONTROL_PLAY = "gui.control.play"
        const val CONTROL_PAUSE = "gui.control.pause"
        const val CONTROL_RETRY = "gui.control.retry"
        const val CONTROL_SEEK_START = "gui.control.seek.start"
        const val CONTROL_SEEK_FORWARD = "gui.control.seek.forward"
        const val CONTROL_SEEK_BACKWARD = "gui.control.seek.backward"
        const val CONTROL_SEEK_END = "gui.control.seek.end"
        const val CONTROL_PREVIOUS = "gui.control.playlist.previous"
        const val CONTROL_NEXT = "gui.control.playlist.next"
        const val CONTROL_PLAYLIST_OPEN = "gui.control.playlist.open"
        const val CONTROL_PLAYLIST_CLOSE = "gui.control.playlist.close"
        const val CONTROL_SKIP_RESUME = "gui.control.skip_resume"
        const val CONTROL_SKIP_TITLES = "gui.control.skip_titles"
        const val CONTROL_MUTE = "gui.control.mute"
        const val CONTROL_UNMUTE = "gui.control.unmute"
        const val CONTROL_FULLSCREEN_ENTER = "gui.control.fullscreen.enter"
        const val CONTROL_FULLSCREEN_EXIT = "gui.control.fullscreen.exit"
        const val CHROMECAST = "gui.control.chromecast"
        const val CONTROL_GEOBLOCK = "gui.control.geoblock"
        const val CONTROL_OPEN_TRACK_SELECTION = "gui.control.open_track_selection"
        const val CONTROL_AUDIO = "gui.control.audio"
        const val CONTROL_SUBTITLE = "gui.control.subtitle"
        const val CONTROL_REPLAY = "gui.control.replay"
        const val CONTROL_COMING_NEXT = "gui.control.coming_next"

        /**
         * Mini-controller keys repeat the main control actions under a "mini" segment.
         */
        const val MINI_CONTROLLER_PLAY = "gui.control.mini.play"
        const val MINI_CONTROLLER_PAUSE = "gui.control.mini.pause"
        const val MINI_CONTROLLER_EXPAND = "gui.control.mini.expand"
        const val MINI_CONTROLLER_CAST = "gui.control.mini.chromecast"
        const val MINI_CONTROLLER_SKIP_RESUME = "gui.control.mini.skip_resume"
        const val MINI_CONTROLLER_SKIP_TITLES = "gui.control.mini.skip_titles"

        /**
         * The word order is not uniform. Open keys start with "open_", close keys start with
         * "close_", and the speed choice itself uses a dotted "playback.speed".
         */
        const val CONTROL_VALIDATE_TRACK_SELECTION = "gui.control.valid_track_selection"
        const val CONTROL_CLOSE_TRACK_SELECTION = "gui.control.close_track_selection"
        const val CONTROL_OPEN_RENDITION_SELECTION = "gui.control.open_rendition_selection"
        const val CONTROL_RENDITION_CLOSE = "gui.control.close_rendition_selection"
        const val CONTROL_OPEN_SETTINGS_SELECTION = "gui.control.open_settings_selection"
        const val CONTROL_SETTINGS_CLOSE = "gui.control.close_settings_selection"
        const val CONTROL_PLAYBACK_SPEED_SELECTION = "gui.control.playback.speed"
        const val CONTROL_OPEN_PLAYBACK_SPEED_SELECTION = "gui.control.open_playback_speed_selection"
        const val CONTROL_PLAYBACK_SPEED_CLOSE = "gui.control.close_playback_speed_selection"
        const val LOCK_SCREEN = "gui.control.lock"
        const val UNLOCK_SCREEN = "gui.control.unlock"

        /**
         * The GESTURE_ZAPPING_SELECT_ constants have "gesture" in their names, but their values
         * fall under "gui.control", not "gui.gesture".
         */
        const val ZAPPING_CLICK = "gui.control.zapping.click"
        const val ZAPPING_CLOSE = "gui.control.zapping.close"
        const val ZAPPING_OPEN = "gui.control.zapping.open"
        const val GESTURE_ZAPPING_CLOSED_BY_TAP = "gui.gesture.zapping.tap.close"
        const val GESTURE_ZAPPING_CLOSED_BY_BACK = "gui.gesture.zapping.back.close"
        const val GESTURE_ZAPPING_SELECT_NOW = "gui.control.zapping.now"
        const val GESTURE_ZAPPING_SELECT_NEXT = "gui.control.zapping.next"
        const val GESTURE_ZAPPING_SELECT_TONIGHT = "gui.control.zapping.tonight"

        /**
         * Closing gestures end in "<mode>.close", with slide, tap or back as the mode.
         * GESTURE_PLAYLIST_CLOSE and GESTURE_PLAYLIST_OPEN carry no mode.
         */
        const val GESTURE_PLAYLIST_CLOSED_BY_SLIDE = "gui.gesture.playlist.slide.close"
        const val GESTURE_PLAYLIST_CLOSED_BY_TAP = "gui.gesture.playlist.tap.close"
        const val GESTURE_PLAYLIST_CLOSED_BY_BACK = "gui.gesture.playlist.back.close"
        const val GESTURE_PLAYLIST_CLOSE = "gui.gesture.playlist.close"
        const val GESTURE_PLAYLIST_OPEN = "gui.gesture.playlist.open"
        /**
         * The TRACKS constants map to an "audio_subtitle" segment in their values.
         */
        const val GESTURE_TRACKS_CLOSED_BY_SLIDE = "gui.gesture.audio_subtitle.slide.close"
        const val GESTURE_TRACKS_CLOSED_BY_TAP = "gui.gesture.audio_subtitle.tap.close"
        const val GESTURE_TRACKS_CLOSED_BY_BACK = "gui.gesture.audio_subtitle.back.close"
        /**
         * These values embed the full "close_..._selection" name and then still end in ".close".
         */
        const val GESTURE_VIDEO_RENDITION_CLOSED_BY_SLIDE = "gui.gesture.close_rendition_selection.slide.close"
        const val GESTURE_VIDEO_RENDITION_CLOSED_BY_TAP = "gui.gesture.close_rendition_selection.tap.close"
        const val GESTURE_VIDEO_RENDITION_CLOSED_BY_BACK = "gui.gesture.close_rendition_selection.back.close"
        const val GESTURE_SETTINGS_CLOSED_BY_SLIDE = "gui.gesture.close_settings_selection.slide.close"
        const val GESTURE_SETTINGS_CLOSED_BY_TAP = "gui.gesture.close_settings_selection.tap.close"
        const val GESTURE_SETTINGS_CLOSED_BY_BACK = "gui.gesture.close_settings_selection.back.close"
        const val GESTURE_PLAYBACK_SPEED_CLOSED_BY_SLIDE = "gui.gesture.close_playback_speed_selection.slide.close"
        const val GESTURE_PLAYBACK_SPEED_CLOSED_BY_TAP = "gui.gesture.close_playback_speed_selection.tap.close"
        const val GESTURE_PLAYBACK_SPEED_CLOSED_BY_BACK = "gui.gesture.close_playback_speed_selection.back.close"

        /**
         * Show and hide form a pair that differs only in its last segment.
         */
        const val WEAK_CONNECTION_INDICATOR_SHOW = "gui.control.weak_connection_indicator.show"
        const val WEAK_CONNECTION_INDICATOR_HIDE = "gui.control.weak_connection_indicator.hide"

        /**
         * Start and end bracket a single brightness adjustment.
         */
        const val BRIGHTNESS_START = "gui.control.brightness.start"
        const val BRIGHTNESS_END = "gui.control.brightness.end"

        /**
         * REMOTE_ keys use the "gui.remote" channel and ORIENTATION_ keys use "gui.orientation",
         * not "gui.control".
         */
        const val REMOTE_PLAY = "gui.remote.play"
        const val REMOTE_PAUSE = "gui.remote.pause"
        const val REMOTE_SEEK_FORWARD = "gui.remote.seek.forward"
        const val REMOTE_SEEK_BACKWARD = "gui.remote.seek.backward"
        const val ORIENTATION_FS_ENTER = "gui.orientation.fullscreen.enter"
        const val ORIENTATION_FS_EXIT = "gui.orientation.fullscreen.exit"
        /**
         * The second key extends the first with "_back_to_live", so a startsWith test on
         * START_OVER also matches START_OVER_BACK_TO_LIVE.
         */
        const val START_OVER = "gui.control.start_over"
        const val START_OVER_BACK_TO_LIVE = "gui.control.start_over_back_to_live"

    }

}
