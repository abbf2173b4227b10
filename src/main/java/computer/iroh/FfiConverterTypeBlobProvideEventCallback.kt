/*
 * Converts blob-provide event callbacks for the native side. Lowering stores the Kotlin callback
 * in handleMap and passes its handle as a pointer-sized value. Lifting wraps an incoming pointer
 * in BlobProvideEventCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeBlobProvideEventCallback: FfiConverter<BlobProvideEventCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<BlobProvideEventCallback>()

    override fun lower(value: BlobProvideEventCallback): Pointer {
        return Pointer(handleMap.insert(value))
    }

    override fun lift(value: Pointer): BlobProvideEventCallback {
        // Lifting does not look anything up in handleMap; the pointer is wrapped as it is.
        return BlobProvideEventCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): BlobProvideEventCallback {
        // Pointers are passed as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: BlobProvideEventCallback) = 8UL

    override fun write(value: BlobProvideEventCallback, buf: ByteBuffer) {
        // Pointers are passed as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
