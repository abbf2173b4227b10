/*
 * Maps ULong to the signed Long used across the boundary by keeping the same 64 bits, so
 * ULong.MAX_VALUE crosses as -1 and lifts back unchanged. Each value takes 8 bytes.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterULong: FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong {
        return value.toULong()
    }

    override fun read(buf: ByteBuffer): ULong {
        return lift(buf.getLong())
    }

    override fun lower(value: ULong): Long {
        return value.toLong()
    }

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
