/*
 * Polls a void Rust future through UniffiLib, passing the handle, continuation callback and third
 * argument through unchanged.
 */
package computer.iroh

internal object DocCloseMe3 : Function3<Long,UniffiRustFutureContinuationCallback,Long,Unit> {
    override fun invoke(p1: Long,p2: UniffiRustFutureContinuationCallback,p3: Long) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(p1,p2,p3)
}
