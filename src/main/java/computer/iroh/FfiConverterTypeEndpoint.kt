/*
 * Passes an Endpoint across the boundary as a raw pointer, stored in a buffer as an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeEndpoint: FfiConverter<Endpoint, Pointer> {
    /**
     * Lowering hands over the pointer returned by uniffiClonePointer, not the object itself.
     */
    override fun lower(value: Endpoint): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Endpoint = Endpoint(value)

    override fun read(buf: ByteBuffer): Endpoint {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Endpoint) = 8UL

    override fun write(value: Endpoint, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
