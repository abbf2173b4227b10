/*
 * Polls the add-bytes Rust future through the buffer-typed poll entry, passing the callback and
 * data used to signal readiness.
 */
package computer.iroh

internal object BlobsAddBytesPoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(handle, callback, data)
    }
}
