package fr.tf1.player.api.mediainfo.model

/**
 * Where and how a media is delivered.
 */
interface DeliveryBase {
    val code: Int?
    val url: String?
    val format: String?
    val country: String?
    val drm: String?
    val drmServer: String?
    val drms: List<Drm>?
    val level: String?
    val streamId: String?
}
