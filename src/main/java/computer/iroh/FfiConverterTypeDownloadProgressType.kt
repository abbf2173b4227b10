/*
 * Maps DownloadProgressType to a 4-byte int that holds the constant's ordinal plus one.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressType: FfiConverterRustBuffer<DownloadProgressType> {
  override fun read(buf: ByteBuffer) = try {
      // Wire values are 1-based, so 1 selects the first constant; 0 or any value past the last
      // constant throws.
      DownloadProgressType.values()[buf.getInt() - 1]
  } catch (e: IndexOutOfBoundsException) {
      throw RuntimeException("invalid enum value, something is very wrong!!", e)
  }

  override fun allocationSize(value: DownloadProgressType) = 4UL

  override fun write(value: DownloadProgressType, buf: ByteBuffer) {
      buf.putInt(value.ordinal + 1)
  }
}
