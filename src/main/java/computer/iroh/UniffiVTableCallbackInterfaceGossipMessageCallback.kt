/*
 * Wraps the onMessage and uniffiFree entries in a JNA structure, with a copy helper and a by-value
 * subclass for passing it whole.
 */
package computer.iroh

import com.sun.jna.Structure

@Structure.FieldOrder("onMessage", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceGossipMessageCallback(
    @JvmField internal var onMessage: UniffiCallbackInterfaceGossipMessageCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Copies both entries from other; any field added to FieldOrder needs a matching line here.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceGossipMessageCallback) {
        onMessage = other.onMessage
        uniffiFree = other.uniffiFree
    }

    internal class UniffiByValue(
        onMessage: UniffiCallbackInterfaceGossipMessageCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceGossipMessageCallback(onMessage, uniffiFree, ),Structure.ByValue
}
