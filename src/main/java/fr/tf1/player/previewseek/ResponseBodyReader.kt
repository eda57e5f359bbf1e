/*
 * Reads a whole response body into a UTF-8 string by copying its stream 1024 bytes at a time.
 */
package fr.tf1.player.previewseek

import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.InputStream

object ResponseBodyReader {

    fun readBody(body: ResponseBody): String = body.byteStream().readString("utf-8")

    private fun InputStream.readAll(): ByteArrayOutputStream {
        val result = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length = 0
        // The first pass writes zero bytes, each chunk read is written on the next pass, and read
        // returning -1 ends the loop.
        while (length != -1) {
            result.write(buffer, 0, length)
            length = this.read(buffer)
        }
        return result
    }

    private fun InputStream.readString(encoding: String): String = this.readAll().toString(encoding)
}
