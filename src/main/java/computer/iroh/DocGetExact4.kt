/*
 * Completes a RustBuffer Rust future, returning the buffer by value and filling the call status.
 */
package computer.iroh

internal object DocGetExact4 : Function2<Long,UniffiRustCallStatus,RustBuffer.ByValue> {
    override fun invoke(p1: Long,p2: UniffiRustCallStatus) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(p1,p2)
}
