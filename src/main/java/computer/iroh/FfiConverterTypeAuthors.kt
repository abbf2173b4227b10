/*
 * Converts Authors to and from a JNA Pointer. In buffers, write stores the address returned by
 * lower as a long, and read rebuilds an Authors from the next 8 bytes.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAuthors: FfiConverter<Authors, Pointer> {
    override fun lower(value: Authors): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Authors = Authors(value)

    override fun read(buf: ByteBuffer): Authors {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * The size is constant because the encoding is just the 8-byte address.
     */
    override fun allocationSize(value: Authors) = 8UL

    override fun write(value: Authors, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
