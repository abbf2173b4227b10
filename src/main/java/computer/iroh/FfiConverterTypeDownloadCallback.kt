/*
 * Hands Kotlin DownloadCallback objects to native code as handles kept in handleMap, and wraps
 * incoming pointers in DownloadCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDownloadCallback: FfiConverter<DownloadCallback, Pointer> {
    /**
     * Shared by all calls: lower stores each value here and sends the returned number instead of
     * the object itself.
     */
    internal val handleMap = UniffiHandleMap<DownloadCallback>()

    override fun lower(value: DownloadCallback): Pointer {
        return Pointer(handleMap.insert(value))
    }

    /**
     * Not the inverse of lower: this builds a new DownloadCallbackImpl around the pointer rather
     * than looking anything up in handleMap.
     */
    override fun lift(value: Pointer): DownloadCallback {
        return DownloadCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): DownloadCallback {
        // Pointers are always written as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DownloadCallback) = 8UL

    override fun write(value: DownloadCallback, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
