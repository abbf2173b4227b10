/*
 * JNA callback type taking a handle and an event pointer. Any outcome goes out through
 * uniffiFutureCallback and uniffiOutReturn, not a return value.
 */
package computer.iroh

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceSubscribeCallbackMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`event`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,)
}
