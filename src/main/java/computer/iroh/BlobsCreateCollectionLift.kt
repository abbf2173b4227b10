/*
 * Decodes the create-collection result buffer into a HashAndTag with its FFI converter.
 */
package computer.iroh

internal object BlobsCreateCollectionLift: (RustBuffer.ByValue) -> HashAndTag {
    override fun invoke(it: RustBuffer.ByValue): HashAndTag {
        return FfiConverterTypeHashAndTag.lift(it)
    }
}
