/*
 * Supplies the default media info parameters: it adds no debug query parameters, and it always
 * uses the remote configuration base URL unchanged.
 */
package fr.tf1.player.mediainfo

import fr.tf1.player.api.feature.DebugFeature

object DefaultMediaInfoParams : MediaInfoParams() {
    override fun getDebugParams(debugFeature: DebugFeature?): HashMap<String, String>? = null

    fun resolveBaseUrl(debugFeature: DebugFeature?, remoteConfBaseUrl: String): String {
        return remoteConfBaseUrl
    }
}
