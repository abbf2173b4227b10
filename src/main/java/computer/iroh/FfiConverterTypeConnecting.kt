/*
 * Passes Connecting objects as 8-byte native pointers, either directly or through a ByteBuffer;
 * write and read reuse lower and lift.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeConnecting: FfiConverter<Connecting, Pointer> {
    override fun lower(value: Connecting): Pointer {
        // Lowering passes uniffiClonePointer's result rather than reading a pointer field
        // directly.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): Connecting {
        return Connecting(value)
    }

    override fun read(buf: ByteBuffer): Connecting {
        // Pointers are passed as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Connecting) = 8UL

    override fun write(value: Connecting, buf: ByteBuffer) {
        // Pointers are passed as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
