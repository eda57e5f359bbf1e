/*
 * Decides whether start-over can be offered by combining several checks: the feature flag, the
 * remote UI switch, the user's permission level, the timeshift window length, a live or stream
 * content check, no advert showing, and window readiness.
 */
package fr.tf1.player.skin.model

import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.visible.Player

fun isStartOverAvailable(player: Player?, isAdvertSkin: Boolean = false): Boolean {
   if (player == null) return false
   val startOverFeatureEnabled = player.feature?.startOverFeature?.enabled ?: false
   val startOverUiEnabled = player.remoteConf.ui.startOver.enabled
   // A missing feature or level counts as not permitted. Otherwise the user's permission must be
   // at least the minimum level.
   val featureMinUserPermissionsCompatible = player.feature?.startOverFeature?.userMinLevel?.value?.let { it <= JWTToken.userPermission } ?: false
   // This is the timeshift depth. For example, an edge at 600000 minus a window start at 0 must
   // exceed minimumTimeshiftDuration.
   val edgeGreaterThanMinimumDuration = player.edgeMs - player.windowStartTimeMs > player.remoteConf.ui.startOver.minimumTimeshiftDuration
   // Spaces are stripped and the list is split on commas, so "a, b" gives [a, b].
   val excludedChannel = player.remoteConf.ui.startOver.excludedChannels.replace(" ", "").split(",")
   val isAdvertDisplayed = isAdvertSkin || player.content.isAd
   val source = player.content.source
   val invertedLoadingEnabled = (player.content.isCurrentItemLive &&
      source is PlayerSource.LIVE && source.channel !in excludedChannel) || (player.content.isCurrentItemStream &&
      source is PlayerSource.STREAM &&
      player.remoteConf.ui.startOver.enabledForStream)

   return startOverFeatureEnabled &&
      startOverUiEnabled &&
      featureMinUserPermissionsCompatible &&
      invertedLoadingEnabled &&
      edgeGreaterThanMinimumDuration &&
      !isAdvertDisplayed
      && player.isWindowReady()
}
