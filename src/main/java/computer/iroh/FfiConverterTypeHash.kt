/*
 * Carries Hash objects across the boundary as native pointers, and encodes each one in buffers as
 * an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeHash: FfiConverter<Hash, Pointer> {
    override fun lower(value: Hash): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Hash = Hash(value)

    /**
     * read turns the buffer's long back into a Pointer and wraps it in a new Hash.
     */
    override fun read(buf: ByteBuffer): Hash {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Hash) = 8UL

    override fun write(value: Hash, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
