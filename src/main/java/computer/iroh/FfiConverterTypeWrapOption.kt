/*
 * Passes a WrapOption handle across the native boundary as a raw pointer. Inside a buffer, the
 * handle takes up 8 bytes that hold the pointer's address.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeWrapOption: FfiConverter<WrapOption, Pointer> {
    override fun lower(value: WrapOption): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): WrapOption {
        return WrapOption(value)
    }

    override fun read(buf: ByteBuffer): WrapOption {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is fixed at 8 because write stores the address with putLong and read takes it back with
     * getLong.
     */
    override fun allocationSize(value: WrapOption) = 8UL

    override fun write(value: WrapOption, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
