/*
 * Reads and writes a TransferStats or null: a tag byte comes first, and only a nonzero tag is
 * followed by TransferStats data from FfiConverterTypeTransferStats.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeTransferStats : FfiConverterRustBuffer<TransferStats?> {
    override fun read(buf: ByteBuffer): TransferStats? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTransferStats.read(buf)
    }

    override fun allocationSize(value: TransferStats?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeTransferStats.allocationSize(value)
        }
    }

    override fun write(value: TransferStats?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // Writing 1 here is what sends read down the non-null branch on the other side.
            buf.put(1)
            FfiConverterTypeTransferStats.write(value, buf)
        }
    }
}
