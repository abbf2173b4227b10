/*
 * Gives the three entries accept, shutdown and uniffiFree a fixed native layout through JNA, with
 * a copy helper and a by-value subclass.
 */
package computer.iroh

import com.sun.jna.Structure

/**
 * The native side reads fields by position, so this order must match it.
 */
@Structure.FieldOrder("accept", "shutdown", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceProtocolHandler(
    @JvmField internal var accept: UniffiCallbackInterfaceProtocolHandlerMethod0? = null,
    @JvmField internal var shutdown: UniffiCallbackInterfaceProtocolHandlerMethod1? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Copies all three entries one by one from other.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceProtocolHandler) {
        accept = other.accept
        shutdown = other.shutdown
        uniffiFree = other.uniffiFree
    }

    internal class UniffiByValue(
        accept: UniffiCallbackInterfaceProtocolHandlerMethod0? = null,
        shutdown: UniffiCallbackInterfaceProtocolHandlerMethod1? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceProtocolHandler(accept, shutdown, uniffiFree, ),Structure.ByValue
}
