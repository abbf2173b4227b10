/*
 * Serializes a DownloadProgressAbort, whose only field is its error string, into and out of a
 * ByteBuffer through FfiConverterString.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressAbort: FfiConverterRustBuffer<DownloadProgressAbort> {
    override fun read(buf: ByteBuffer): DownloadProgressAbort {
        return DownloadProgressAbort(
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size is just that of the error string, as write puts nothing else in the buffer.
     */
    override fun allocationSize(value: DownloadProgressAbort) = (
            FfiConverterString.allocationSize(value.`error`)
    )

    override fun write(value: DownloadProgressAbort, buf: ByteBuffer) {
        FfiConverterString.write(value.`error`, buf)
    }
}
