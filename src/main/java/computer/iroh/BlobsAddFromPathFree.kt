/*
 * Releases the add-from-path Rust future by handle through the void-typed free function.
 */
package computer.iroh

internal object BlobsAddFromPathFree: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(handle)
    }
}
