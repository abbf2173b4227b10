/*
 * Releases the create-collection Rust future by handle through the buffer-typed free function.
 */
package computer.iroh

internal object BlobsCreateCollectionFree: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(handle)
    }
}
