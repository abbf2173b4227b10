/*
 * Converts a TransferStats record, which holds only a duration, to and from bytes as a single
 * unsigned 64-bit value, so its size is always 8 bytes.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferStats: FfiConverterRustBuffer<TransferStats> {
    override fun read(buf: ByteBuffer): TransferStats {
        return TransferStats(
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: TransferStats) = (
            FfiConverterULong.allocationSize(value.`duration`)
    )

    override fun write(value: TransferStats, buf: ByteBuffer) {
        FfiConverterULong.write(value.`duration`, buf)
    }
}
