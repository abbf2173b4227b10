/*
 * Converts lists of NamespaceAndCapability to and from a buffer of bytes. Each element is handled
 * by FfiConverterTypeNamespaceAndCapability, after an int that holds the count.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeNamespaceAndCapability : FfiConverterRustBuffer<List<NamespaceAndCapability>> {
    override fun read(buf: ByteBuffer): List<NamespaceAndCapability> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeNamespaceAndCapability.read(buf)
        }
    }

    override fun allocationSize(value: List<NamespaceAndCapability>): ULong {
        val sizeForLength = 4UL
        // Each element's size comes from its own converter, so the sizes are added one by one. For
        // example, elements of 10 and 6 bytes give 4 + 16 = 20 bytes.
        val sizeForItems = value.sumOf { FfiConverterTypeNamespaceAndCapability.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NamespaceAndCapability>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNamespaceAndCapability.write(it, buf)
        }
    }
}
