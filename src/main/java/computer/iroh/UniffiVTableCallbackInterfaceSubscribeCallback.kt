/*
 * Stores the event and uniffiFree entries in a JNA structure; uniffiSetValue copies both from
 * another instance and UniffiByValue passes the record by value.
 */
package computer.iroh

import com.sun.jna.Structure

@Structure.FieldOrder("event", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceSubscribeCallback(
    @JvmField internal var event: UniffiCallbackInterfaceSubscribeCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceSubscribeCallback) {
        event = other.event
        uniffiFree = other.uniffiFree
    }

    /**
     * Its constructor forwards the two entries, defaulting to null, to the parent.
     */
    internal class UniffiByValue(
        event: UniffiCallbackInterfaceSubscribeCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceSubscribeCallback(event, uniffiFree, ),Structure.ByValue
}
