/*
 * Carries FilterKind objects as native pointers, either directly or as an 8-byte long inside a
 * buffer.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeFilterKind: FfiConverter<FilterKind, Pointer> {
    override fun lower(value: FilterKind): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): FilterKind = FilterKind(value)

    override fun read(buf: ByteBuffer): FilterKind {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: FilterKind) = 8UL

    /**
     * The long written here is the numeric address of the pointer from lower, so it follows the
     * same uniffiClonePointer path.
     */
    override fun write(value: FilterKind, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
