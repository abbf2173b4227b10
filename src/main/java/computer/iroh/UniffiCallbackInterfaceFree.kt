/*
 * JNA callback type that takes a single handle. For Java callers, @Throws declares
 * InternalException.
 */
package computer.iroh

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceFree: Callback {
    @Throws(InternalException::class)
    fun callback(`handle`: Long,)
    
}
