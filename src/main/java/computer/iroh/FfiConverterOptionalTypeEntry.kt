/*
 * Converts a nullable Entry to and from a RustBuffer, using a leading presence byte and
 * FfiConverterTypeEntry for the body.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeEntry : FfiConverterRustBuffer<Entry?> {
    override fun read(buf: ByteBuffer): Entry? {
        // Only a zero tag means null; every other byte value goes on to decode an Entry.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEntry.read(buf)
    }

    override fun allocationSize(value: Entry?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeEntry.allocationSize(value)
        }
    }

    override fun write(value: Entry?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEntry.write(value, buf)
        }
    }
}
