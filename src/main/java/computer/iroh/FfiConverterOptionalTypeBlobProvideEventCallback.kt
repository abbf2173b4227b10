/*
 * Encodes a nullable BlobProvideEventCallback into a RustBuffer byte stream as a one-byte presence
 * tag, followed by the payload from FfiConverterTypeBlobProvideEventCallback only when the value
 * is present.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeBlobProvideEventCallback : FfiConverterRustBuffer<BlobProvideEventCallback?> {
    override fun read(buf: ByteBuffer): BlobProvideEventCallback? {
        // The tag byte is consumed first, and any nonzero tag counts as present, not only 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeBlobProvideEventCallback.read(buf)
    }

    override fun allocationSize(value: BlobProvideEventCallback?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The tag byte adds exactly one to whatever size the inner converter reports.
            return 1UL + FfiConverterTypeBlobProvideEventCallback.allocationSize(value)
        }
    }

    override fun write(value: BlobProvideEventCallback?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeBlobProvideEventCallback.write(value, buf)
        }
    }
}
