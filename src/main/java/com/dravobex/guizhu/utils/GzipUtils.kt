/*
 * Compresses a string into GZIP bytes. It encodes the text as UTF-8 and writes it through a
 * `GZIPOutputStream` into an in-memory buffer. It returns the buffer's contents, or null if an
 * `IOException` is caught.
 */
package com.dravobex.guizhu.utils

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

/**
 * GZIP 压缩器
 */
class GzipUtils {

    companion object {
        fun compress(input: String): ByteArray? {
            var gzipStream: GZIPOutputStream? = null
            var byteArrayStream: ByteArrayOutputStream? = null
            try {
                // The character count is only an initial size for the buffer, which grows as
                // needed.
                byteArrayStream = ByteArrayOutputStream(input.length)
                gzipStream = GZIPOutputStream(byteArrayStream)
                val u = Charset.forName("UTF-8")
                val bytes = input.toByteArray(u)
                gzipStream.write(bytes)
                // `finish()` writes the remaining compressed data and the GZIP trailer; reading
                // the buffer before this call would give truncated output.
                gzipStream.finish()
                return byteArrayStream.toByteArray()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The GZIP stream is closed before the byte stream it wraps, and the returned
                // array is already copied out.
                closeQuietly(gzipStream)
                closeQuietly(byteArrayStream)
            }
            // Reached only when an `IOException` was caught.
            return null
        }

        /**
         * Closes a Closeable, ignoring checked exceptions; runtime exceptions are rethrown.
         */
        private fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (rethrown: RuntimeException) {
                throw rethrown
            } catch (ignored: Exception) {
            }
        }
    }
}
