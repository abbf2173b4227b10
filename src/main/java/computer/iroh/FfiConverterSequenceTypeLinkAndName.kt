/*
 * Encodes and decodes lists of LinkAndName as an int count followed by the elements.
 * allocationSize gives the byte total that write will put into the buffer.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeLinkAndName : FfiConverterRustBuffer<List<LinkAndName>> {
    override fun read(buf: ByteBuffer): List<LinkAndName> {
        val len = buf.getInt()
        // List(len) runs this lambda for indices 0 through len-1 in order, so each element is read
        // from where the previous one ended.
        return List(len) {
            FfiConverterTypeLinkAndName.read(buf)
        }
    }

    override fun allocationSize(value: List<LinkAndName>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.sumOf { FfiConverterTypeLinkAndName.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LinkAndName>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeLinkAndName.write(it, buf)
        }
    }
}
