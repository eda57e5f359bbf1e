/*
 * Writes tagged messages to the Android log at INFO or ERROR priority, and formats ints, longs and
 * bytes as hex text for those messages.
 */
package fr.tf1.player.scte35.decoder.util

import android.util.Log

internal object Logger {
   fun log(
      logType: LogType = LogType.INFO,
      tag: String,
      log: String
   ) {
      when (logType) {
         LogType.INFO -> Log.i(tag, log)
         LogType.ERROR -> Log.e(tag, log)
      }
   }

   fun toHexString(value: Int, format: HexStringFormat = HexStringFormat.DEFAULT): String {
      return String.format(format.format, value)
   }

   fun toHexString(value: Long, format: HexStringFormat = HexStringFormat.DEFAULT): String {
      return String.format(format.format, value)
   }

   fun displayByte(b: Byte): String {
      // Negative bytes print as unsigned values, so -1 gives "FF.". The trailing dot separates
      // bytes when strings are concatenated.
      return String.format("%02X.", b)
   }
}
