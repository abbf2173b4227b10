/*
 * JNA callback type taking a handle and a progress pointer. It returns nothing, so any outcome
 * goes out through uniffiFutureCallback and uniffiOutReturn.
 */
package computer.iroh

import com.sun.jna.Pointer

// Callback interface definitions
internal interface UniffiCallbackInterfaceAddCallbackMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`progress`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,)
}
