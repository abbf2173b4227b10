/*
 * Converts Docs objects to and from the native pointer they wrap, either passed directly or stored
 * as one long inside a ByteBuffer.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDocs: FfiConverter<Docs, Pointer> {
    override fun lower(value: Docs): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): Docs {
        return Docs(value)
    }

    override fun read(buf: ByteBuffer): Docs {
        // Pointers are always written as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Every value takes 8 bytes, matching the single putLong in write.
     */
    override fun allocationSize(value: Docs) = 8UL

    override fun write(value: Docs, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
