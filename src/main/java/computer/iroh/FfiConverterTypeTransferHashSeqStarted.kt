/*
 * Converts a TransferHashSeqStarted record to and from bytes as three consecutive unsigned 64-bit
 * values: connection ID, request ID and blob count.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferHashSeqStarted: FfiConverterRustBuffer<TransferHashSeqStarted> {
    override fun read(buf: ByteBuffer): TransferHashSeqStarted {
        return TransferHashSeqStarted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Every field takes 8 bytes, so the size is always 24 whatever the values are.
     */
    override fun allocationSize(value: TransferHashSeqStarted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterULong.allocationSize(value.`numBlobs`)
    )

    /**
     * The write order must match the argument order in read above.
     */
    override fun write(value: TransferHashSeqStarted, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
        FfiConverterULong.write(value.`requestId`, buf)
        FfiConverterULong.write(value.`numBlobs`, buf)
    }
}
