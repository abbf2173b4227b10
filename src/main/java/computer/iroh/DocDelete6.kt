/*
 * Converts the raw Long from the completed future into a ULong through FfiConverterULong.
 */
package computer.iroh

internal object DocDelete6 : Function1<Long,ULong> {
    override fun invoke(v: Long) = FfiConverterULong.lift(v)
}
