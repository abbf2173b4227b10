/*
 * Handles an optional LatencyAndControlMsg over FFI: a single tag byte marks null versus present,
 * and the non-null case appends the encoding produced by FfiConverterTypeLatencyAndControlMsg.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeLatencyAndControlMsg : FfiConverterRustBuffer<LatencyAndControlMsg?> {
    override fun read(buf: ByteBuffer): LatencyAndControlMsg? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeLatencyAndControlMsg.read(buf)
    }

    /**
     * This must stay in step with write: one byte for the tag, plus the inner size when a value
     * follows.
     */
    override fun allocationSize(value: LatencyAndControlMsg?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeLatencyAndControlMsg.allocationSize(value)
        }
    }

    override fun write(value: LatencyAndControlMsg?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLatencyAndControlMsg.write(value, buf)
        }
    }
}
