/*
 * Decodes the named add-bytes result buffer into a BlobAddOutcome, the same type the unnamed
 * add-bytes lift returns.
 */
package computer.iroh

internal object BlobsAddBytesNamedLift: (RustBuffer.ByValue) -> BlobAddOutcome {
    override fun invoke(it: RustBuffer.ByValue): BlobAddOutcome {
        return FfiConverterTypeBlobAddOutcome.lift(it)
    }
}
