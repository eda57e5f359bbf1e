package fr.tf1.player.api.feature

import java.io.Serializable

/**
 * A preferred media track.
 *
 * @property language The language of this track.
 * @property isAccessibilityTrack Is this track an accessibility track?
 */
open class PreferredTrack(
    open var language: String? = null,
    open var isAccessibilityTrack: Boolean = false,
) : Serializable {

    /**
     * Only language and the accessibility flag are compared, so a Track with any label equals a
     * PreferredTrack holding the same two values.
     */
    override fun equals(other: Any?): Boolean {
        return language == (other as? PreferredTrack ?: return false).language &&
            isAccessibilityTrack == other.isAccessibilityTrack
    }

    override fun hashCode(): Int {
        return language.hashCode() * 31 + isAccessibilityTrack.hashCode()
    }
}
