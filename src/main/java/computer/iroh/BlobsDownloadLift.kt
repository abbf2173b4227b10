/*
 * Returns its Unit argument unchanged, since download yields no value to decode.
 */
package computer.iroh

internal object BlobsDownloadLift: (Unit) -> Unit {
    override fun invoke(it: Unit) {
        return it
    }
}
