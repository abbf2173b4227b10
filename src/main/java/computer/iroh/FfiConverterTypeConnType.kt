/*
 * Encodes ConnType as a 4-byte Int of ordinal plus one, so reordering the constants changes the
 * wire values.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeConnType: FfiConverterRustBuffer<ConnType> {
    override fun read(buf: ByteBuffer) = try {
        ConnType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // Raised for tags such as 0 that match no constant.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ConnType) = 4UL

    override fun write(value: ConnType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
