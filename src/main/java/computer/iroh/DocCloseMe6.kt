/*
 * Lifts a void result by handing back the Unit it receives, unchanged.
 */
package computer.iroh

internal object DocCloseMe6 : Function1<Unit,Unit> {
    override fun invoke(v: Unit) = v
}
