/*
 * Serializes HashAndTag as the hash's 8-byte pointer followed by the tag bytes, written through
 * FfiConverterByteArray.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeHashAndTag: FfiConverterRustBuffer<HashAndTag> {
  override fun read(buf: ByteBuffer): HashAndTag {
    return HashAndTag(
      FfiConverterTypeHash.read(buf),
      FfiConverterByteArray.read(buf),
      )
  }

  /**
   * The total is 8 bytes for the hash plus whatever FfiConverterByteArray reports for the tag.
   */
  override fun allocationSize(value: HashAndTag) = (
      FfiConverterTypeHash.allocationSize(value.`hash`) +
      FfiConverterByteArray.allocationSize(value.`tag`)
      )

  override fun write(value: HashAndTag, buf: ByteBuffer) {
      FfiConverterTypeHash.write(value.`hash`, buf)
      FfiConverterByteArray.write(value.`tag`, buf)
  }
}
