package fr.tf1.player.api.feature

/**
 * Debug settings; with the media info debug mode on, media info answers with debug data.
 */
class DebugFeature(val mediaInfoDebugMode: Boolean? = null)
