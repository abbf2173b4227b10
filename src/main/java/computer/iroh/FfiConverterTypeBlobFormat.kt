/*
 * Writes BlobFormat as a 4-byte int holding its ordinal plus one, so the first constant becomes 1.
 * read reverses the mapping.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobFormat: FfiConverterRustBuffer<BlobFormat> {
    override fun read(buf: ByteBuffer) =
        try {
            // Values outside 1 up to the constant count raise an index error, which is rethrown as
            // RuntimeException.
            BlobFormat.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }

    override fun allocationSize(value: BlobFormat) = 4UL

    override fun write(value: BlobFormat, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
