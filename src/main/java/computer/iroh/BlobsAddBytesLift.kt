/*
 * Decodes the completed add-bytes result buffer into a BlobAddOutcome with its FFI converter.
 */
package computer.iroh

internal object BlobsAddBytesLift: (RustBuffer.ByValue) -> BlobAddOutcome {
    override fun invoke(it: RustBuffer.ByValue): BlobAddOutcome {
        return FfiConverterTypeBlobAddOutcome.lift(it)
    }
}
