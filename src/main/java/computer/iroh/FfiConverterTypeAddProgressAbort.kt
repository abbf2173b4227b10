/*
 * Serializes AddProgressAbort as its single error string through FfiConverterString, so the buffer
 * holds a 4-byte length followed by the UTF-8 bytes.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressAbort: FfiConverterRustBuffer<AddProgressAbort> {
    override fun read(buf: ByteBuffer): AddProgressAbort {
        return AddProgressAbort(
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressAbort) = (
            FfiConverterString.allocationSize(value.error)
    )

    override fun write(value: AddProgressAbort, buf: ByteBuffer) {
            FfiConverterString.write(value.error, buf)
    }
}
