/*
 * Turns lists of TagInfo into a byte buffer and back again: first an int count, then each tag
 * written by FfiConverterTypeTagInfo.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeTagInfo : FfiConverterRustBuffer<List<TagInfo>> {
    override fun read(buf: ByteBuffer): List<TagInfo> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeTagInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<TagInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.sumOf { FfiConverterTypeTagInfo.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    /**
     * Elements are written in list order, and read gives them back in that order.
     */
    override fun write(value: List<TagInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeTagInfo.write(it, buf)
        }
    }
}
