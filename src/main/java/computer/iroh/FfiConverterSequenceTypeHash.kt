/*
 * Encodes a list of Hash values into a byte buffer and decodes it back, as an int count followed
 * by each hash, written and read by FfiConverterTypeHash.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeHash : FfiConverterRustBuffer<List<Hash>> {
    override fun read(buf: ByteBuffer): List<Hash> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeHash.read(buf)
        }
    }

    override fun allocationSize(value: List<Hash>): ULong {
        // The count is always 4 bytes, so an empty list still takes 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.sumOf { FfiConverterTypeHash.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Hash>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeHash.write(it, buf)
        }
    }
}
