/*
 * Serializes lists of RemoteInfo as an int count and then each element through
 * FfiConverterTypeRemoteInfo. allocationSize, write and read all follow this layout.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterSequenceTypeRemoteInfo : FfiConverterRustBuffer<List<RemoteInfo>> {
    override fun read(buf: ByteBuffer): List<RemoteInfo> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeRemoteInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<RemoteInfo>): ULong {
        // This matches the single putInt in write. For example, three elements of 8 bytes each
        // need 4 + 24 = 28 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.sumOf { FfiConverterTypeRemoteInfo.allocationSize(it) }
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<RemoteInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeRemoteInfo.write(it, buf)
        }
    }
}
