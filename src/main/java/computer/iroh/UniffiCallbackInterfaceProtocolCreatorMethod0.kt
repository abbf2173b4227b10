/*
 * JNA callback type taking a handle plus endpoint and client pointers. Unlike the future-style
 * callbacks, it writes a pointer into uniffiOutReturn and reports status through uniffiCallStatus.
 */
package computer.iroh

import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

internal interface UniffiCallbackInterfaceProtocolCreatorMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`endpoint`: Pointer,`client`: Pointer,`uniffiOutReturn`: PointerByReference,uniffiCallStatus: UniffiRustCallStatus,)
}
