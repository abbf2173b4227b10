/*
 * Serializes DownloadProgressAllDone as two ULongs followed by a Duration, in the same order for
 * read, write and allocationSize.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressAllDone: FfiConverterRustBuffer<DownloadProgressAllDone> {
    override fun read(buf: ByteBuffer): DownloadProgressAllDone {
        // Arguments are positional: the first ULong read becomes bytesWritten and the second
        // bytesRead, matching write; swapping either side would swap the two counts with no type
        // error.
        return DownloadProgressAllDone(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterDuration.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressAllDone) = (
            FfiConverterULong.allocationSize(value.`bytesWritten`) +
            FfiConverterULong.allocationSize(value.`bytesRead`) +
            FfiConverterDuration.allocationSize(value.`elapsed`)
    )

    override fun write(value: DownloadProgressAllDone, buf: ByteBuffer) {
        FfiConverterULong.write(value.`bytesWritten`, buf)
        FfiConverterULong.write(value.`bytesRead`, buf)
        FfiConverterDuration.write(value.`elapsed`, buf)
    }
}
