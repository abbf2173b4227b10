/*
 * Reads the returned RustBuffer as a List of Entry through FfiConverterSequenceTypeEntry.
 */
package computer.iroh

internal object DocGetMany6 : Function1<RustBuffer.ByValue,List<Entry>> {
    override fun invoke(v: RustBuffer.ByValue) = FfiConverterSequenceTypeEntry.lift(v)
}
