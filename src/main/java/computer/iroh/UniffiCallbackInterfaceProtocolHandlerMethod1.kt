/*
 * JNA callback type taking only a handle. Any outcome goes out through uniffiFutureCallback and
 * uniffiOutReturn.
 */
package computer.iroh

internal interface UniffiCallbackInterfaceProtocolHandlerMethod1 : com.sun.jna.Callback {
    public fun callback(`uniffiHandle`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,)
}
