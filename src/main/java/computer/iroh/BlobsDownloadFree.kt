/*
 * Releases the download Rust future by handle through the void-typed free function.
 */
package computer.iroh

internal object BlobsDownloadFree: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(handle)
    }
}
