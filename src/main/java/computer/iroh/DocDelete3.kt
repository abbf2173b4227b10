/*
 * Polls a Rust future that yields a u64, passing the handle, continuation callback and third
 * argument straight through.
 */
package computer.iroh

internal object DocDelete3 : Function3<Long,UniffiRustFutureContinuationCallback,Long,Unit> {
    override fun invoke(p1: Long,p2: UniffiRustFutureContinuationCallback,p3: Long) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_u64(p1,p2,p3)
}
