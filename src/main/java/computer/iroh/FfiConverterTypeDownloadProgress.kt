/*
 * Moves DownloadProgress objects across the native boundary as raw pointers, either directly or as
 * an 8-byte long in a ByteBuffer.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgress: FfiConverter<DownloadProgress, Pointer> {
    override fun lower(value: DownloadProgress): Pointer {
        return value.uniffiClonePointer()
    }

    /**
     * Builds a fresh DownloadProgress each call, so lifting the same pointer twice yields two
     * distinct Kotlin objects.
     */
    override fun lift(value: Pointer): DownloadProgress {
        return DownloadProgress(value)
    }

    override fun read(buf: ByteBuffer): DownloadProgress {
        // Pointers are always written as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DownloadProgress) = 8UL

    override fun write(value: DownloadProgress, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
