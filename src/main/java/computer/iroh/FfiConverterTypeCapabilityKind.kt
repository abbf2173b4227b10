/*
 * Encodes CapabilityKind as a 4-byte Int of ordinal plus one; read subtracts one to index
 * values().
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeCapabilityKind: FfiConverterRustBuffer<CapabilityKind> {
    override fun read(buf: ByteBuffer) = try {
        CapabilityKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // Tags outside 1 through the constant count surface here as RuntimeException.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CapabilityKind) = 4UL

    override fun write(value: CapabilityKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
