/*
 * Converts DownloadPolicy objects to and from native pointers; read and write are just lift and
 * lower around one long taken from or put into the buffer.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDownloadPolicy: FfiConverter<DownloadPolicy, Pointer> {
    override fun lower(value: DownloadPolicy): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): DownloadPolicy {
        return DownloadPolicy(value)
    }

    override fun read(buf: ByteBuffer): DownloadPolicy {
        // Pointers are always written as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Always 8 bytes whatever the value, since write emits exactly one long.
     */
    override fun allocationSize(value: DownloadPolicy) = 8UL

    override fun write(value: DownloadPolicy, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
