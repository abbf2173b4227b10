/*
 * Encodes AddProgressProgress as two ULongs, id then offset, and read takes them back in the same
 * order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressProgress: FfiConverterRustBuffer<AddProgressProgress> {
    override fun read(buf: ByteBuffer): AddProgressProgress {
        return AddProgressProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressProgress) = (
            FfiConverterULong.allocationSize(value.id) +
            FfiConverterULong.allocationSize(value.offset)
    )

    /**
     * Writing offset before id would make read swap the two values, since both have the same type
     * and nothing marks them.
     */
    override fun write(value: AddProgressProgress, buf: ByteBuffer) {
            FfiConverterULong.write(value.id, buf)
            FfiConverterULong.write(value.offset, buf)
    }
}
