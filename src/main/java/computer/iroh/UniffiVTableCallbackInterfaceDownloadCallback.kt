/*
 * Holds two function entries, progress and uniffiFree, as a JNA structure that native code can
 * read; both start null until set.
 */
package computer.iroh

import com.sun.jna.Structure

/**
 * JNA lays the fields out in this order, so reordering the list changes the native layout.
 */
@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDownloadCallback(
    @JvmField internal var progress: UniffiCallbackInterfaceDownloadCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDownloadCallback) {
        progress = other.progress
        uniffiFree = other.uniffiFree
    }

    internal class UniffiByValue(
        progress: UniffiCallbackInterfaceDownloadCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceDownloadCallback(progress, uniffiFree, ),Structure.ByValue
}
