/*
 * Serializes DownloadProgressFound as id, child, hash and size in that fixed order; read rebuilds
 * the value positionally, so it must take fields exactly as write emits them.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressFound: FfiConverterRustBuffer<DownloadProgressFound> {
    override fun read(buf: ByteBuffer): DownloadProgressFound {
        // Three of the four arguments are ULongs, so reordering id, child or size compiles but
        // mixes the values; hash stays third in read and write.
        return DownloadProgressFound(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressFound) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterULong.allocationSize(value.`child`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    override fun write(value: DownloadProgressFound, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterULong.write(value.`child`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterULong.write(value.`size`, buf)
    }
}
