/*
 * Serializes DownloadProgressFoundHashSeq as the ULong children followed by the hash, and reads
 * them back in that same order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressFoundHashSeq: FfiConverterRustBuffer<DownloadProgressFoundHashSeq> {
    override fun read(buf: ByteBuffer): DownloadProgressFoundHashSeq {
        return DownloadProgressFoundHashSeq(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    /**
     * Total bytes are the children ULong's size plus the hash's size, the same two pieces write
     * puts in the buffer.
     */
    override fun allocationSize(value: DownloadProgressFoundHashSeq) = (
            FfiConverterULong.allocationSize(value.`children`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: DownloadProgressFoundHashSeq, buf: ByteBuffer) {
        FfiConverterULong.write(value.`children`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
