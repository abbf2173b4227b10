/*
 * Passes BlobDownloadOptions across the native boundary as a JNA pointer. In a ByteBuffer, that
 * pointer is stored as an 8-byte address, which read turns back into a BlobDownloadOptions through
 * lift.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeBlobDownloadOptions: FfiConverter<BlobDownloadOptions, Pointer> {
    override fun lower(value: BlobDownloadOptions): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BlobDownloadOptions = BlobDownloadOptions(value)

    override fun read(buf: ByteBuffer): BlobDownloadOptions {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This reserves exactly the 8 bytes that putLong writes.
     */
    override fun allocationSize(value: BlobDownloadOptions) = 8UL

    override fun write(value: BlobDownloadOptions, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
