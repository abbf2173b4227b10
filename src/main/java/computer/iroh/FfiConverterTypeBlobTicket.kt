/*
 * Passes BlobTicket objects as 8-byte native pointers, either directly or written into a
 * ByteBuffer; write and read go through lower and lift.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeBlobTicket: FfiConverter<BlobTicket, Pointer> {
    override fun lower(value: BlobTicket): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): BlobTicket {
        // Each lift builds a new BlobTicket around the pointer, so lifting the same pointer twice
        // gives two distinct Kotlin objects.
        return BlobTicket(value)
    }

    override fun read(buf: ByteBuffer): BlobTicket {
        // Pointers are passed as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: BlobTicket) = 8UL

    override fun write(value: BlobTicket, buf: ByteBuffer) {
        // Pointers are passed as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
