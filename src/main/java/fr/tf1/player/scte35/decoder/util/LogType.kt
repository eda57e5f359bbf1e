/*
 * Severity levels that choose the Android log priority Logger writes a message at.
 */
package fr.tf1.player.scte35.decoder.util

internal enum class LogType {
   INFO,
   ERROR
}
