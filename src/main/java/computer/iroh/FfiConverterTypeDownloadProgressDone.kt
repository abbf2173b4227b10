/*
 * Serializes DownloadProgressDone, which holds one ULong id, to and from a ByteBuffer; read, write
 * and allocationSize each handle only that field.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressDone: FfiConverterRustBuffer<DownloadProgressDone> {
    override fun read(buf: ByteBuffer): DownloadProgressDone {
        return DownloadProgressDone(
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressDone) = (
            FfiConverterULong.allocationSize(value.`id`)
    )

    override fun write(value: DownloadProgressDone, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
    }
}
