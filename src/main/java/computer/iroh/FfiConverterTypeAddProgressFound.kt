/*
 * Encodes AddProgressFound as id, name and size in that order, and read consumes the fields in the
 * order write emits them.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressFound: FfiConverterRustBuffer<AddProgressFound> {
    override fun read(buf: ByteBuffer): AddProgressFound {
        return AddProgressFound(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The name's share comes from FfiConverterString, which reserves 4 length bytes plus 3 per
     * UTF-16 unit, so a 5-char name gets 4 + 15 = 19 bytes.
     */
    override fun allocationSize(value: AddProgressFound) = (
            FfiConverterULong.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterULong.allocationSize(value.size)
    )

    override fun write(value: AddProgressFound, buf: ByteBuffer) {
            FfiConverterULong.write(value.id, buf)
            FfiConverterString.write(value.name, buf)
            FfiConverterULong.write(value.size, buf)
    }
}
