/*
 * Returns its Unit argument unchanged, since export yields no value to decode.
 */
package computer.iroh

internal object BlobsExportLift: (Unit) -> Unit {
    override fun invoke(it: Unit) {
        return it
    }
}
