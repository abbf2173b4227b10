/*
 * Carries AddCallback across the native boundary: lower stores the Kotlin object in handleMap and
 * passes its handle as a Pointer. lift wraps an incoming pointer in AddCallbackImpl, and read and
 * write move that pointer as an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAddCallback : FfiConverter<AddCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<AddCallback>()

    override fun lower(value: AddCallback): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): AddCallback {
        return AddCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): AddCallback {
        // Pointers are always written as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: AddCallback) = 8UL

    /**
     * Goes through lower, so each write calls handleMap.insert.
     */
    override fun write(value: AddCallback, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
