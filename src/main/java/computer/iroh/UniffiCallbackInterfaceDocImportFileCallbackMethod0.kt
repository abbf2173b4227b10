/*
 * JNA callback type taking a handle and a progress pointer. Any outcome goes out through
 * uniffiFutureCallback and uniffiOutReturn, not a return value.
 */
package computer.iroh

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceDocImportFileCallbackMethod0 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`progress`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,)
}
