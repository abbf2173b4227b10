/*
 * Completes a u64 Rust future, returning the raw Long and filling the call status.
 */
package computer.iroh

internal object DocDelete4 : Function2<Long,UniffiRustCallStatus,Long> {
    override fun invoke(p1: Long,p2: UniffiRustCallStatus) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_u64(p1,p2)
}
