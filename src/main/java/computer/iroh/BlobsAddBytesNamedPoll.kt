/*
 * Polls the named add-bytes Rust future, passing the callback and data value it uses to signal
 * readiness or the need to poll again.
 */
package computer.iroh

internal object BlobsAddBytesNamedPoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(handle, callback, data)
    }
}
