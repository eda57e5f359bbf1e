package fr.tf1.player.api.cast

/**
 * The kind of media a cast session plays, as the receiver's stream type tells it.
 */
enum class CastMediaType {
    VOD,
    LIVE
}
