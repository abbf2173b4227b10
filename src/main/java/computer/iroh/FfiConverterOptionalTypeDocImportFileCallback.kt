/*
 * Serializes an optional DocImportFileCallback: write emits 0 or 1 and then delegates, read
 * reverses that order, and allocationSize sizes the buffer that write fills.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeDocImportFileCallback : FfiConverterRustBuffer<DocImportFileCallback?> {
    override fun read(buf: ByteBuffer): DocImportFileCallback? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDocImportFileCallback.read(buf)
    }

    override fun allocationSize(value: DocImportFileCallback?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDocImportFileCallback.allocationSize(value)
        }
    }

    override fun write(value: DocImportFileCallback?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag must come before the payload because read checks it before handing the
            // buffer to the inner converter.
            buf.put(1)
            FfiConverterTypeDocImportFileCallback.write(value, buf)
        }
    }
}
