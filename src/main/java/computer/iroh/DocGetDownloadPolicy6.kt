/*
 * Turns the Pointer from the completed future into a DownloadPolicy through
 * FfiConverterTypeDownloadPolicy.
 */
package computer.iroh

import com.sun.jna.Pointer

internal object DocGetDownloadPolicy6 : Function1<Pointer,DownloadPolicy> {
    override fun invoke(v: Pointer) = FfiConverterTypeDownloadPolicy.lift(v)
}
