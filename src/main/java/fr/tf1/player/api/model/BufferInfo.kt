package fr.tf1.player.api.model

/**
 * How full the buffer is.
 */
data class BufferInfo(val bufferFillRatio: Long? = null, val maxBufferSize: Int? = null)
