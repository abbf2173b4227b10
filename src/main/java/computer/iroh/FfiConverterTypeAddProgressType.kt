/*
 * Maps AddProgressType to and from a 4-byte integer equal to its ordinal plus one.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressType: FfiConverterRustBuffer<AddProgressType> {
    override fun read(buf: ByteBuffer) = try {
        // Wire value 1 maps to index 0, while 0 or any value past the last entry lands in the
        // catch below.
        AddProgressType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AddProgressType) = 4UL

    override fun write(value: AddProgressType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
