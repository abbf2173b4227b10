/*
 * Encodes an optional QueryOptions as one presence byte plus, when non-null, the bytes from
 * FfiConverterTypeQueryOptions, and decodes in the same order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeQueryOptions : FfiConverterRustBuffer<QueryOptions?> {
    override fun read(buf: ByteBuffer): QueryOptions? {
        // get() advances the buffer by one, so the inner read starts at the payload.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeQueryOptions.read(buf)
    }

    override fun allocationSize(value: QueryOptions?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeQueryOptions.allocationSize(value)
        }
    }

    override fun write(value: QueryOptions?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeQueryOptions.write(value, buf)
        }
    }
}
