/*
 * Converts DownloadProgressProgress to and from a byte buffer as two unsigned longs, `id` followed
 * by `offset`.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressProgress: FfiConverterRustBuffer<DownloadProgressProgress> {
  override fun read(buf: ByteBuffer): DownloadProgressProgress {
    // The constructor arguments are read in the order write emits them, `id` first; swapping
    // either side would silently exchange the two values.
    return DownloadProgressProgress(
      FfiConverterULong.read(buf),
      FfiConverterULong.read(buf),
      )
  }

  override fun allocationSize(value: DownloadProgressProgress) = (
      FfiConverterULong.allocationSize(value.`id`) +
      FfiConverterULong.allocationSize(value.`offset`)
      )

  override fun write(value: DownloadProgressProgress, buf: ByteBuffer) {
      FfiConverterULong.write(value.`id`, buf)
      FfiConverterULong.write(value.`offset`, buf)
  }
}
