/*
 * Converts a TransferProgress record to and from bytes: connection ID and request ID as unsigned
 * 64-bit values, then the hash through its own converter, then the end offset.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferProgress: FfiConverterRustBuffer<TransferProgress> {
    override fun read(buf: ByteBuffer): TransferProgress {
        return TransferProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The total is 24 bytes for the three 64-bit fields plus the hash converter's size.
     */
    override fun allocationSize(value: TransferProgress) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`endOffset`)
    )

    /**
     * The hash goes between the IDs and endOffset, the same place read takes it from.
     */
    override fun write(value: TransferProgress, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
        FfiConverterULong.write(value.`requestId`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterULong.write(value.`endOffset`, buf)
    }
}
