/*
 * Moves Author objects across the native boundary as JNA pointers. lower and lift convert between
 * the object and a Pointer, and read and write carry that pointer's address as an 8-byte long in a
 * ByteBuffer.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAuthor: FfiConverter<Author, Pointer> {
    override fun lower(value: Author): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Author = Author(value)

    override fun read(buf: ByteBuffer): Author {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is a fixed 8 bytes to match the getLong and putLong calls, whatever the Author holds.
     */
    override fun allocationSize(value: Author) = 8UL

    override fun write(value: Author, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
