/*
 * Converts a TransferBlobCompleted record to and from a byte buffer as five fields in a fixed
 * order: two unsigned 64-bit values, a hash, then two more 64-bit values. read, write and
 * allocationSize must all use the same fields in the same order, because read takes fields by
 * position and the buffer has no tags.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferBlobCompleted: FfiConverterRustBuffer<TransferBlobCompleted> {
    override fun read(buf: ByteBuffer): TransferBlobCompleted {
        // Each read call advances the buffer, so buffer order maps straight onto constructor
        // parameter order.
        return TransferBlobCompleted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The size is 32 bytes for the four 64-bit fields plus whatever the hash converter reports.
     */
    override fun allocationSize(value: TransferBlobCompleted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`index`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    /**
     * If two ULong writes were swapped, the bytes would still decode without error but the two
     * values would come back swapped.
     */
    override fun write(value: TransferBlobCompleted, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
        FfiConverterULong.write(value.`requestId`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterULong.write(value.`index`, buf)
        FfiConverterULong.write(value.`size`, buf)
    }
}
