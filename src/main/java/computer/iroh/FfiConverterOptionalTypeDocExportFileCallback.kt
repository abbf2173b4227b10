/*
 * Wraps FfiConverterTypeDocExportFileCallback so a nullable callback can cross the RustBuffer
 * boundary, prefixing the value with one presence byte that read, write and allocationSize all
 * agree on.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeDocExportFileCallback : FfiConverterRustBuffer<DocExportFileCallback?> {
    override fun read(buf: ByteBuffer): DocExportFileCallback? {
        if (buf.get().toInt() == 0) {
            // A null result leaves the buffer just past the tag, because nothing else was written
            // for a null value.
            return null
        }
        return FfiConverterTypeDocExportFileCallback.read(buf)
    }

    override fun allocationSize(value: DocExportFileCallback?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDocExportFileCallback.allocationSize(value)
        }
    }

    override fun write(value: DocExportFileCallback?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDocExportFileCallback.write(value, buf)
        }
    }
}
