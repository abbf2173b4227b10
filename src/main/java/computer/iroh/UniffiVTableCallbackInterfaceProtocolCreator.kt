/*
 * Places the create and uniffiFree entries in a JNA structure whose field order fixes the native
 * layout; both entries default to null.
 */
package computer.iroh

import com.sun.jna.Structure

@Structure.FieldOrder("create", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceProtocolCreator(
    @JvmField internal var create: UniffiCallbackInterfaceProtocolCreatorMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceProtocolCreator) {
        create = other.create
        uniffiFree = other.uniffiFree
    }

    /**
     * Implementing Structure.ByValue makes JNA pass this record by value, not as a pointer.
     */
    internal class UniffiByValue(
        create: UniffiCallbackInterfaceProtocolCreatorMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceProtocolCreator(create, uniffiFree, ),Structure.ByValue
}
