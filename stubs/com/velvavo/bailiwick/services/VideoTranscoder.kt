// Stand-in for the re-encoder that TranscodeService drives on a device: MediaExtractor, the
// MediaCodec decoders and hardware encoders and MediaMuxer, which Robolectric does not have. It does
// not transcode: it copies the source's bytes to the output as they are, reporting progress by the
// bytes copied when the source's size is known.

package com.velvavo.bailiwick.services

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/** Re-encodes a [TranscodeJob]'s source to its plan, within [com.velvavo.bailiwick.models.TranscodeProfile]. */
internal object VideoTranscoder {
    /**
     * Writes the transcoded video of [job] to [output], calling [progress] with the percent done.
     * Cancelling the calling coroutine stops it.
     *
     * @return null once [output] is complete, otherwise why it could not be made.
     */
    suspend fun transcode(context: Context, job: TranscodeJob, output: File, progress: (Int) -> Unit): TranscodeFailure? =
        withContext(Dispatchers.IO) {
            val uri = Uri.parse(job.source)
            val size = (if (uri.scheme == "file") uri.path?.let { File(it).length() }
                else runCatching { context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } }.getOrNull())
                ?.takeIf { it > 0 }
            val input = runCatching { context.contentResolver.openInputStream(uri) }.getOrNull()
                ?: return@withContext TranscodeFailure.FAILED
            input.use { source ->
                output.outputStream().use { sink ->
                    val buffer = ByteArray(64 * 1024)
                    var copied = 0L
                    while (true) {
                        ensureActive()
                        val read = runInterruptible { source.read(buffer) }
                        if (read < 0) break
                        sink.write(buffer, 0, read)
                        copied += read
                        size?.let { progress((copied * 100 / it).toInt()) }
                    }
                }
            }
            null
        }
}
