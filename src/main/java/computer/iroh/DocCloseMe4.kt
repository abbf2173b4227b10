/*
 * Completes a void Rust future and reports its outcome through the UniffiRustCallStatus passed in.
 */
package computer.iroh

internal object DocCloseMe4 : Function2<Long,UniffiRustCallStatus,Unit> {
    override fun invoke(p1: Long,p2: UniffiRustCallStatus) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(p1,p2)
}
