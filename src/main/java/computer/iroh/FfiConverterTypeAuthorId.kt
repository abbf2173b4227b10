/*
 * Converts AuthorId to and from a JNA Pointer. Inside a ByteBuffer, the pointer's native address
 * is stored as one 8-byte long, and read wraps it back into an AuthorId through lift.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAuthorId: FfiConverter<AuthorId, Pointer> {
    override fun lower(value: AuthorId): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): AuthorId = AuthorId(value)

    override fun read(buf: ByteBuffer): AuthorId {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is always 8 because only the address is written, never the object's contents.
     */
    override fun allocationSize(value: AuthorId) = 8UL

    override fun write(value: AuthorId, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
