/*
 * Serializes CollectionInfo as its four fields back to back: the tag bytes, the hash, then the
 * optional total blob count and the optional total blob size.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeCollectionInfo: FfiConverterRustBuffer<CollectionInfo> {
    override fun read(buf: ByteBuffer): CollectionInfo {
        // Fields are read in the same order that write emits them. The two optional ULongs share a
        // type, so swapping them would mix up count and size without any error.
        return CollectionInfo(
            FfiConverterByteArray.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalULong.read(buf),
        )
    }

    override fun allocationSize(value: CollectionInfo) = (
            FfiConverterByteArray.allocationSize(value.`tag`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterOptionalULong.allocationSize(value.`totalBlobsCount`) +
            FfiConverterOptionalULong.allocationSize(value.`totalBlobsSize`)
    )

    override fun write(value: CollectionInfo, buf: ByteBuffer) {
            FfiConverterByteArray.write(value.`tag`, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
            FfiConverterOptionalULong.write(value.`totalBlobsCount`, buf)
            FfiConverterOptionalULong.write(value.`totalBlobsSize`, buf)
    }
}
