package fr.tf1.player.api.seek

/**
 * The part of an image to keep, and the key it is cached under.
 */
data class PostCrop(val x: Int, val y: Int, val width: Int, val height: Int, val key: String)
