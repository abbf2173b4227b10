/*
 * Passes GossipMessageCallback objects as handles: lowering stores a Kotlin implementation in
 * handleMap and sends the handle, while lifting wraps an incoming pointer in
 * GossipMessageCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeGossipMessageCallback: FfiConverter<GossipMessageCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<GossipMessageCallback>()

    override fun lower(value: GossipMessageCallback): Pointer {
        // The value returned by handleMap.insert becomes the pointer, so the other side receives a
        // handle rather than an address.
        return Pointer(handleMap.insert(value))
    }

    /**
     * lift does not look anything up in handleMap; it only wraps the pointer.
     */
    override fun lift(value: Pointer): GossipMessageCallback {
        return GossipMessageCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): GossipMessageCallback {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: GossipMessageCallback) = 8UL

    override fun write(value: GossipMessageCallback, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
