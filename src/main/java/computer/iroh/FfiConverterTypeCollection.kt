package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeCollection: FfiConverter<Collection, Pointer> {
    override fun lower(value: Collection): Pointer {
        // Lowering passes a pointer from uniffiClonePointer, so every write takes a fresh one.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): Collection {
        return Collection(value)
    }

    override fun read(buf: ByteBuffer): Collection {
        // Pointers are passed as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Must equal the bytes written by the single putLong below.
     */
    override fun allocationSize(value: Collection) = 8UL

    override fun write(value: Collection, buf: ByteBuffer) {
        // Pointers are passed as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
