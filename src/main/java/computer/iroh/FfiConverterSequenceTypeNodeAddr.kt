/*
 * Reads and writes lists of NodeAddr as an int count followed by each address, using
 * FfiConverterTypeNodeAddr for each one.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeNodeAddr : FfiConverterRustBuffer<List<NodeAddr>> {
    override fun read(buf: ByteBuffer): List<NodeAddr> {
        // The buffer must sit at a count placed there by write, because this int decides how many
        // addresses are read next.
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeNodeAddr.read(buf)
        }
    }

    override fun allocationSize(value: List<NodeAddr>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.sumOf { FfiConverterTypeNodeAddr.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NodeAddr>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNodeAddr.write(it, buf)
        }
    }
}
