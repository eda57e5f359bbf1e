/*
 * Holds the current PlayerContent and a timer, and reads the source and videos through that
 * content.
 */
package fr.tf1.player.managers

import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.util.Timer

class ContentManager {
    var content: PlayerContent = PlayerContent()
    val timer: Timer = Timer()

    var currentVideoIndex: Int? = null
        set(value) {
            // Mirrored into the content before it is stored; assigning a new content does not copy
            // this index into it.
            content.currentVideoIndex = value
            field = value
        }
    val videos
        get() = content.source.videos
    val source: PlayerSource
        get() = content.source
}
