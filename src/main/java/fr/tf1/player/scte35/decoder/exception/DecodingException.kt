package fr.tf1.player.scte35.decoder.exception

/**
 * Plain Exception subclass that carries only a message and no cause.
 */
class DecodingException(message: String) : Exception(message)
