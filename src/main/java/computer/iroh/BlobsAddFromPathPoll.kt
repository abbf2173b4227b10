/*
 * Polls the add-from-path Rust future through the void-typed poll entry, passing the callback and
 * data used to signal readiness.
 */
package computer.iroh

internal object BlobsAddFromPathPoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(handle, callback, data)
    }
}
