/*
 * Transfers Gossip objects as native pointers, and encodes each one in a buffer as an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeGossip: FfiConverter<Gossip, Pointer> {
    override fun lower(value: Gossip): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Gossip = Gossip(value)

    /**
     * read rebuilds the pointer from a long and wraps it in a new Gossip object through lift.
     */
    override fun read(buf: ByteBuffer): Gossip {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Gossip) = 8UL

    override fun write(value: Gossip, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
