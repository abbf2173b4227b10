/*
 * Converts a TransferCompleted record to and from bytes: the connection and request IDs as
 * unsigned 64-bit values, then the nested stats record, which FfiConverterTypeTransferStats
 * handles.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferCompleted: FfiConverterRustBuffer<TransferCompleted> {
    override fun read(buf: ByteBuffer): TransferCompleted {
        return TransferCompleted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeTransferStats.read(buf),
        )
    }

    /**
     * 8 + 8 for the IDs plus 8 for the single duration inside the stats gives 24 bytes.
     */
    override fun allocationSize(value: TransferCompleted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeTransferStats.allocationSize(value.`stats`)
    )

    /**
     * Stats are written last, matching the order that read expects.
     */
    override fun write(value: TransferCompleted, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
        FfiConverterULong.write(value.`requestId`, buf)
        FfiConverterTypeTransferStats.write(value.`stats`, buf)
    }
}
