/*
 * Frees a u64 Rust future, selected by its handle, through the UniffiLib binding.
 */
package computer.iroh

internal object DocDelete5 : Function1<Long,Unit> {
    override fun invoke(p1: Long) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_u64(p1)
}
