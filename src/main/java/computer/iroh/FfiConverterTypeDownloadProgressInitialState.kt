/*
 * Serializes a DownloadProgressInitialState to and from a byte buffer by passing its single
 * `connected` boolean to FfiConverterBoolean, so read, allocationSize and write stay consistent.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressInitialState: FfiConverterRustBuffer<DownloadProgressInitialState> {
  override fun read(buf: ByteBuffer): DownloadProgressInitialState {
    return DownloadProgressInitialState(
      FfiConverterBoolean.read(buf),
      )
  }

  override fun allocationSize(value: DownloadProgressInitialState) = (
      FfiConverterBoolean.allocationSize(value.`connected`)
      )

  override fun write(value: DownloadProgressInitialState, buf: ByteBuffer) {
      FfiConverterBoolean.write(value.`connected`, buf)
  }
}
