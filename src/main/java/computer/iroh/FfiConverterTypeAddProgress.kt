/*
 * Passes AddProgress objects by pointer: lower hands out the object's uniffiClonePointer(), lift
 * wraps a raw pointer in a new AddProgress, and read and write carry that pointer as an 8-byte
 * long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAddProgress : FfiConverter<AddProgress, Pointer> {
    override fun lower(value: AddProgress): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): AddProgress {
        return AddProgress(value)
    }

    override fun read(buf: ByteBuffer): AddProgress {
        // Pointers are always written as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: AddProgress) = 8UL

    override fun write(value: AddProgress, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
