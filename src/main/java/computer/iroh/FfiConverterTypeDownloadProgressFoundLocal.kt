/*
 * Serializes DownloadProgressFoundLocal as child, hash, size and validRanges, delegating each
 * field to its own converter; read, write and allocationSize all walk the fields in this order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressFoundLocal: FfiConverterRustBuffer<DownloadProgressFoundLocal> {
    override fun read(buf: ByteBuffer): DownloadProgressFoundLocal {
        // The buffer carries no field names, so the constructor gets values purely by position;
        // child and size are both ULongs, so swapping them would go unnoticed by the compiler.
        return DownloadProgressFoundLocal(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeRangeSpec.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressFoundLocal) = (
            FfiConverterULong.allocationSize(value.`child`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterTypeRangeSpec.allocationSize(value.`validRanges`)
    )

    override fun write(value: DownloadProgressFoundLocal, buf: ByteBuffer) {
        FfiConverterULong.write(value.`child`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterULong.write(value.`size`, buf)
        FfiConverterTypeRangeSpec.write(value.`validRanges`, buf)
    }
}
