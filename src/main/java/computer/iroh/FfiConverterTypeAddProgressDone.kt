/*
 * Encodes AddProgressDone as its ULong id followed by its hash, with read, allocationSize and
 * write all walking the fields in that same order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressDone: FfiConverterRustBuffer<AddProgressDone> {
    override fun read(buf: ByteBuffer): AddProgressDone {
        return AddProgressDone(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    /**
     * Adds each field's size bound, and the buffer is sized from this before write runs.
     */
    override fun allocationSize(value: AddProgressDone) = (
            FfiConverterULong.allocationSize(value.id) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: AddProgressDone, buf: ByteBuffer) {
            FfiConverterULong.write(value.id, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
