package fr.tf1.player.api.model

/**
 * A cap on the video size; AUTO leaves it to the player.
 */
enum class VideoRendition(val maxWidthValue: Int, val maxHeightValue: Int) {
    AUTO(Int.MAX_VALUE, Int.MAX_VALUE),
    ECO(640, 360),
    STANDARD(1280, 720),
    FULL_HD(1920, 1080)
}
