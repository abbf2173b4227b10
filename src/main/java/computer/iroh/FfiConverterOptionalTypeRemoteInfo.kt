/*
 * Moves a nullable RemoteInfo across the RustBuffer boundary, using a leading 0/1 flag and the
 * RemoteInfo converter for the value itself.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeRemoteInfo : FfiConverterRustBuffer<RemoteInfo?> {
    override fun read(buf: ByteBuffer): RemoteInfo? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeRemoteInfo.read(buf)
    }

    override fun allocationSize(value: RemoteInfo?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeRemoteInfo.allocationSize(value)
        }
    }

    override fun write(value: RemoteInfo?, buf: ByteBuffer) {
        if (value == null) {
            // A null value writes only the flag, which matches the 1 that allocationSize returns
            // for this case.
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeRemoteInfo.write(value, buf)
        }
    }
}
