/*
 * Releases the named add-bytes Rust future by handle, after which that handle must not be used.
 */
package computer.iroh

internal object BlobsAddBytesNamedFree: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(handle)
    }
}
