/*
 * Serializes BlobAddOutcome as its four fields back to back (hash, format, size and tag), handing
 * each one to its own converter. read consumes the fields in the same sequence, so the order in
 * read, allocationSize and write must stay identical.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobAddOutcome: FfiConverterRustBuffer<BlobAddOutcome> {
    override fun read(buf: ByteBuffer): BlobAddOutcome {
        return BlobAddOutcome(
            FfiConverterTypeHash.read(buf),
            FfiConverterTypeBlobFormat.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterByteArray.read(buf)
        )
    }

    /**
     * The total is the sum of each field's encoded size. For example, the format always adds 4
     * bytes through FfiConverterTypeBlobFormat.
     */
    override fun allocationSize(value: BlobAddOutcome) =
        (
            FfiConverterTypeHash.allocationSize(value.hash) +
            FfiConverterTypeBlobFormat.allocationSize(value.format) +
            FfiConverterULong.allocationSize(value.size) +
            FfiConverterByteArray.allocationSize(value.tag)
        )

    /**
     * If this order differs from the constructor arguments in read, later fields are decoded from
     * the wrong bytes.
     */
    override fun write(value: BlobAddOutcome, buf: ByteBuffer) {
        FfiConverterTypeHash.write(value.hash, buf)
        FfiConverterTypeBlobFormat.write(value.format, buf)
        FfiConverterULong.write(value.size, buf)
        FfiConverterByteArray.write(value.tag, buf)
    }
}
