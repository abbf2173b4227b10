/*
 * Completes a pointer-returning Rust future, returning a JNA Pointer and filling the call status
 * passed in.
 */
package computer.iroh

import com.sun.jna.Pointer

internal object DocGetDownloadPolicy4 : Function2<Long,UniffiRustCallStatus,Pointer> {
    override fun invoke(p1: Long,p2: UniffiRustCallStatus) = UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(p1,p2)
}
