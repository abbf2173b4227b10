/*
 * Takes the finished named add-bytes result buffer from the Rust future by handle, writing any
 * error into the status.
 */
package computer.iroh

internal object BlobsAddBytesNamedComplete: (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(handle: Long, continuation: UniffiRustCallStatus): RustBuffer.ByValue {
        return UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(handle, continuation)
    }
}
