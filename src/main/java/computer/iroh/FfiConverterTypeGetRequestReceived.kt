/*
 * Serializes GetRequestReceived as two unsigned longs, `connectionId` then `requestId`, followed
 * by the hash's pointer.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeGetRequestReceived: FfiConverterRustBuffer<GetRequestReceived> {
  override fun read(buf: ByteBuffer): GetRequestReceived {
    return GetRequestReceived(
      FfiConverterULong.read(buf),
      FfiConverterULong.read(buf),
      FfiConverterTypeHash.read(buf),
      )
  }

  /**
   * The size is the sum of the three field converters' sizes, and the hash adds a fixed 8 bytes.
   */
  override fun allocationSize(value: GetRequestReceived) = (
      FfiConverterULong.allocationSize(value.`connectionId`) +
      FfiConverterULong.allocationSize(value.`requestId`) +
      FfiConverterTypeHash.allocationSize(value.`hash`)
      )

  /**
   * The write order must mirror the constructor order in read, or the fields would be decoded into
   * the wrong slots.
   */
  override fun write(value: GetRequestReceived, buf: ByteBuffer) {
      FfiConverterULong.write(value.`connectionId`, buf)
      FfiConverterULong.write(value.`requestId`, buf)
      FfiConverterTypeHash.write(value.`hash`, buf)
  }
}
