/*
 * Completes the export Rust future, which yields no value; any error goes into the status.
 */
package computer.iroh

internal object BlobsExportComplete: (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(handle: Long, continuation: UniffiRustCallStatus) {
        UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(handle, continuation)
    }
}
