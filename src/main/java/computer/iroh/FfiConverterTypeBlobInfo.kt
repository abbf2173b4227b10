/*
 * Serializes BlobInfo as its path, hash and size written in sequence through their own converters.
 * read rebuilds the object by consuming the same three encodings in that order.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobInfo: FfiConverterRustBuffer<BlobInfo> {
    override fun read(buf: ByteBuffer): BlobInfo {
        return BlobInfo(
            FfiConverterString.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf)
        )
    }

    /**
     * The result is the sum of the three encoded field sizes, so the path's string length affects
     * the total.
     */
    override fun allocationSize(value: BlobInfo) =
        (
            FfiConverterString.allocationSize(value.path) +
            FfiConverterTypeHash.allocationSize(value.hash) +
            FfiConverterULong.allocationSize(value.size)
        )

    /**
     * This order must match the constructor arguments in read, or later fields are decoded from
     * the wrong bytes.
     */
    override fun write(value: BlobInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.path, buf)
        FfiConverterTypeHash.write(value.hash, buf)
        FfiConverterULong.write(value.size, buf)
    }
}
