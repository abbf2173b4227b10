/*
 * Moves Entry objects across the boundary as native pointers, stored in buffers as 8-byte longs.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeEntry: FfiConverter<Entry, Pointer> {
    override fun lower(value: Entry): Pointer = value.uniffiClonePointer()

    /**
     * lift wraps the pointer in a new Entry, and read reuses lift after rebuilding the pointer
     * from a long.
     */
    override fun lift(value: Pointer): Entry = Entry(value)

    override fun read(buf: ByteBuffer): Entry {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Entry) = 8UL

    override fun write(value: Entry, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
