/*
 * Reads and writes AddProgressAllDone as hash, format, then tag, with each field handled by its
 * own converter and nothing between them.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressAllDone: FfiConverterRustBuffer<AddProgressAllDone> {
    override fun read(buf: ByteBuffer): AddProgressAllDone {
        return AddProgressAllDone(
            FfiConverterTypeHash.read(buf),
            FfiConverterTypeBlobFormat.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * Sums each field's upper bound, and a buffer sized from this must hold all three writes.
     */
    override fun allocationSize(value: AddProgressAllDone) = (
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterTypeBlobFormat.allocationSize(value.`format`) +
            FfiConverterByteArray.allocationSize(value.`tag`)
    )

    /**
     * The field order must match read because the buffer has no field tags, so swapping two writes
     * would misparse on the other side.
     */
    override fun write(value: AddProgressAllDone, buf: ByteBuffer) {
            FfiConverterTypeHash.write(value.`hash`, buf)
            FfiConverterTypeBlobFormat.write(value.`format`, buf)
            FfiConverterByteArray.write(value.`tag`, buf)
    }
}
