/*
 * Pairs a namespace string with the CapabilityKind held for it.
 */
package computer.iroh

data class NamespaceAndCapability (
    var `namespace`: kotlin.String, 
    var `capability`: CapabilityKind
) {
    companion object
}
