/*
 * Defines the closed set of player control events as subtypes of one sealed class that also
 * implements PlayerAction. Most events are stateless singleton objects, so each use of, say, PLAY
 * is the same instance and is matched by identity. The few that carry data, such as track choices,
 * a playlist index and the mute and fullscreen flags, are data classes that are compared and
 * hashed by their fields. Because the hierarchy is sealed, any exhaustive `when` expression over
 * PlayerButton must handle each subtype added here.
 */
package fr.tf1.player.api.skin

import fr.tf1.player.api.feature.Track

/**
 * A [sealed class][PlayerButton] which represents all available player buttons.
 *
 * @see PlayerAction
 *
 */
sealed class PlayerButton : PlayerAction {

    /**
     * Each object is a single shared instance with no fields, so both `is` checks and `==` come
     * down to identity.
     */
    object PLAY : PlayerButton()
    object PAUSE : PlayerButton()
    object REPLAY : PlayerButton()
    object LOCK_SCREEN : PlayerButton()
    object UNLOCK_SCREEN : PlayerButton()
    object CAST_PAUSE : PlayerButton()
    object CAST_PLAY : PlayerButton()

    object CAST_DEVICE_TAP_CLOSE : PlayerButton()
    object CAST_DEVICE_SLIDE_CLOSE : PlayerButton()
    object CAST_DEVICE_DISCONNECT_CLICK : PlayerButton()
    object CAST_DEVICE_ITEM_SELECTED : PlayerButton()

    object START_OVER : PlayerButton()
    object START_OVER_BACK_TO_LIVE : PlayerButton()
    object COMING_NEXT : PlayerButton()
    object PROGRAM_INFO_CLICK : PlayerButton()
    object PROGRAM_INFO_CLOSE : PlayerButton()
    object NEXT : PlayerButton()
    object PREVIOUS : PlayerButton()
    object RETRY : PlayerButton()
    object SEEK_START : PlayerButton()
    object SEEK_END : PlayerButton()
    object SEEK_FORWARD : PlayerButton()
    object SEEK_BACKWARD : PlayerButton()
    object SKIP_RESUME : PlayerButton()
    object SKIP_TITLES : PlayerButton()

    object SETTINGS_OPENED : PlayerButton()
    object SETTINGS_CLOSED : PlayerButton()
    object PLAYBACK_SPEED_OPENED : PlayerButton()
    object PLAYBACK_SPEED_CLOSED : PlayerButton()
    object PLAYBACK_SPEED_SELECTION : PlayerButton()
    object RENDITION_OPENED : PlayerButton()
    object RENDITION_CLOSED : PlayerButton()

    object TRACK_SELECTION_OPENED : PlayerButton()
    object TRACK_SELECTION_CLOSED : PlayerButton()
    object GEOBLOCK : PlayerButton()

    object PLAYLIST_OPENED : PlayerButton()
    object PLAYLIST_CLOSED : PlayerButton()

    object TOOLTIP_CTA_AD_CLICK : PlayerButton()
    object TOOLTIP_CTA_HD_CLICK : PlayerButton()
    object TOOLTIP_CTA_CHROMECAST_CLICK : PlayerButton()
    object TOOLTIP_WEAK_CONNECTION_CLICK : PlayerButton()

    /**
     * Both tracks default to null, so VALIDATE_TRACK_SELECTION() carries no choice of either kind.
     * Two instances are equal only when Track's own equals matches both the audio and the subtitle
     * fields.
     */
    data class VALIDATE_TRACK_SELECTION(val audioTrack: Track? = null, val subtitleTrack: Track? = null) :
        PlayerButton()

    data class PLAYLIST_ITEM_SELECTED(val index: Int) : PlayerButton()

    /**
     * This has the same fields as VALIDATE_TRACK_SELECTION but is a separate type, so a `when`
     * branch for one never matches the other.
     */
    data class CAST_VALIDATE_TRACK_SELECTION(val audioTrack: Track? = null, val subtitleTrack: Track? = null) :
        PlayerButton()

    object CTA_AD_CLICK : PlayerButton()
    object CTA_HD_CLICK : PlayerButton()
    object CTA_CHROMECAST_CLICK : PlayerButton()

    object AD_CLICKED : PlayerButton()
    object ADPAUSE_CLICKED : PlayerButton()

    object ZAPPING_OPENED : PlayerButton()
    object ZAPPING_CLOSED : PlayerButton()

    object ZAPPING_SELECT_NEXT : PlayerButton()
    object ZAPPING_SELECT_NOW : PlayerButton()
    object ZAPPING_SELECT_TONIGHT : PlayerButton()

    object CHROMECAST : PlayerButton()
    object CAST_COLLAPSE : PlayerButton()
    object CAST_SEEK_START : PlayerButton()
    object CAST_SEEK_END : PlayerButton()
    object CAST_SEEK_FORWARD : PlayerButton()
    object CAST_SEEK_BACKWARD : PlayerButton()
    object CAST_AUDIO : PlayerButton()
    object CAST_SUBTITLE : PlayerButton()
    object CAST_SKIP_RESUME : PlayerButton()
    object CAST_SKIP_TITLES : PlayerButton()
    object CAST_OPEN_TRACK_SELECTION : PlayerButton()
    object CAST_CLOSE_TRACK_SELECTION : PlayerButton()

    /**
     * The flag carries the target state, so one subtype covers both muting and unmuting, and
     * MUTE(true) equals any other MUTE(true).
     */
    data class CAST_MUTE(val isMute: Boolean) : PlayerButton()

    data class MUTE(val isMute: Boolean) : PlayerButton()

    object AUDIO : PlayerButton()

    object SUBTITLE : PlayerButton()

    data class FULLSCREEN(val isFullscreen: Boolean) : PlayerButton()

    object BRIGHTNESS_START : PlayerButton()
    object BRIGHTNESS_END : PlayerButton()

    object WEAK_CONNECTION_INDICATOR_SHOW : PlayerButton()
    object WEAK_CONNECTION_INDICATOR_HIDE : PlayerButton()

    /**
     * These objects are distinct from PLAY, PAUSE and the skip buttons, so code matching those
     * buttons does not see mini-controller taps unless it lists these objects too.
     */
    object MINI_CONTROLLER_CAST : PlayerButton()
    object MINI_CONTROLLER_SKIP_RESUME : PlayerButton()
    object MINI_CONTROLLER_SKIP_TITLES : PlayerButton()
    object MINI_CONTROLLER_PLAY : PlayerButton()
    object MINI_CONTROLLER_PAUSE : PlayerButton()
    object MINI_CONTROLLER_EXPAND : PlayerButton()
}
