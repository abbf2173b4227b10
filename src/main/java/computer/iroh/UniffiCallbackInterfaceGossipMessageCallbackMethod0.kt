/*
 * JNA callback type taking a handle and a msg pointer. Any outcome goes out through
 * uniffiFutureCallback and uniffiOutReturn, not a return value.
 */
package computer.iroh

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceGossipMessageCallbackMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`msg`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,)
}
