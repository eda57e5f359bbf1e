package fr.tf1.player.api.model

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.dash.manifest.DashManifestParser

/**
 * The DASH manifest parser of the player; the Accessibility descriptors of the adaptation sets
 * become the role flags that mark accessibility tracks.
 */
@OptIn(UnstableApi::class)
class AccessibilityManifestParser : DashManifestParser()
