/*
 * Returns its Unit argument unchanged, since add-from-path yields no value to decode.
 */
package computer.iroh

internal object BlobsAddFromPathLift: (Unit) -> Unit {
    override fun invoke(it: Unit) {
        return it
    }
}
