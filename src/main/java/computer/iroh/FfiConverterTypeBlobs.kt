package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeBlobs: FfiConverter<Blobs, Pointer> {
    override fun lower(value: Blobs): Pointer {
        // The pointer from uniffiClonePointer is handed out, so each write also takes a new one.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): Blobs {
        return Blobs(value)
    }

    override fun read(buf: ByteBuffer): Blobs {
        // Pointers are passed as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Equals the one putLong in write.
     */
    override fun allocationSize(value: Blobs) = 8UL

    override fun write(value: Blobs, buf: ByteBuffer) {
        // Pointers are passed as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
