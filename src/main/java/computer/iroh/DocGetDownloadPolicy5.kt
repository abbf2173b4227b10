/*
 * Frees a pointer-returning Rust future, selected by its handle, through the UniffiLib binding.
 */
package computer.iroh

internal object DocGetDownloadPolicy5 : Function1<Long,Unit> {
    override fun invoke(p1: Long) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(p1)
}
