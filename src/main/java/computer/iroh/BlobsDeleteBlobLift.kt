/*
 * Returns its Unit argument unchanged, since delete-blob yields no value to decode.
 */
package computer.iroh

internal object BlobsDeleteBlobLift: (Unit) -> Unit {
    override fun invoke(it: Unit) {
        return it
    }
}
