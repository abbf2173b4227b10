/*
 * Carries BiStream values as JNA pointers. lift wraps a raw Pointer in a new BiStream, and lower
 * takes one from uniffiClonePointer. read and write move the address as 8 bytes.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeBiStream: FfiConverter<BiStream, Pointer> {
    override fun lower(value: BiStream): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BiStream = BiStream(value)

    override fun read(buf: ByteBuffer): BiStream {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is 8 bytes regardless of the stream, matching the long written by write.
     */
    override fun allocationSize(value: BiStream) = 8UL

    override fun write(value: BiStream, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
