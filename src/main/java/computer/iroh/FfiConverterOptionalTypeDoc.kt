/*
 * Reads and writes an optional Doc as a tag byte, 0 for null and 1 for present, with the Doc's own
 * encoding following only when the tag is 1.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeDoc : FfiConverterRustBuffer<Doc?> {
    override fun read(buf: ByteBuffer): Doc? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDoc.read(buf)
    }

    override fun allocationSize(value: Doc?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // For example, if FfiConverterTypeDoc reports 20 bytes, this returns 21.
            return 1UL + FfiConverterTypeDoc.allocationSize(value)
        }
    }

    override fun write(value: Doc?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDoc.write(value, buf)
        }
    }
}
