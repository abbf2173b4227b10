/*
 * Encodes BlobProvideEventType as a 4-byte Int holding the constant's ordinal plus one.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeBlobProvideEventType: FfiConverterRustBuffer<BlobProvideEventType> {
    override fun read(buf: ByteBuffer) = try {
        // An Int of 0, or one past the number of constants, indexes out of range and is rethrown
        // as a RuntimeException.
        BlobProvideEventType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: BlobProvideEventType) = 4UL

    override fun write(value: BlobProvideEventType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
