/*
 * Moves lists of IncompleteBlobInfo through a byte buffer, writing an int count and then each
 * element through FfiConverterTypeIncompleteBlobInfo in list order. read takes the same steps in
 * the same order.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeIncompleteBlobInfo : FfiConverterRustBuffer<List<IncompleteBlobInfo>> {
    override fun read(buf: ByteBuffer): List<IncompleteBlobInfo> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeIncompleteBlobInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<IncompleteBlobInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.sumOf { FfiConverterTypeIncompleteBlobInfo.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<IncompleteBlobInfo>, buf: ByteBuffer) {
        // The count goes first because read takes the first int as the number of elements to
        // decode.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeIncompleteBlobInfo.write(it, buf)
        }
    }
}
