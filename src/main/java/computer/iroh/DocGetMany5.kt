/*
 * Frees a RustBuffer Rust future, selected by its handle, through the UniffiLib binding.
 */
package computer.iroh

internal object DocGetMany5 : Function1<Long,Unit> {
    override fun invoke(p1: Long) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(p1)
}
