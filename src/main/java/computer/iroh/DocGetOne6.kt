/*
 * Reads the returned RustBuffer as an Entry or null, through FfiConverterOptionalTypeEntry.
 */
package computer.iroh

internal object DocGetOne6 : Function1<RustBuffer.ByValue,Entry?> {
    override fun invoke(v: RustBuffer.ByValue) = FfiConverterOptionalTypeEntry.lift(v)
}
