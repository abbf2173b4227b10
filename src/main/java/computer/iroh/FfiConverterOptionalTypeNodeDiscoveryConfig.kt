/*
 * Lets a missing NodeDiscoveryConfig pass through a RustBuffer by writing a 0 byte, while a
 * present one gets a 1 byte followed by its regular encoding.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeNodeDiscoveryConfig : FfiConverterRustBuffer<NodeDiscoveryConfig?> {
    override fun read(buf: ByteBuffer): NodeDiscoveryConfig? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeNodeDiscoveryConfig.read(buf)
    }

    override fun allocationSize(value: NodeDiscoveryConfig?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // For an inner size of N bytes the total is N + 1, while null always costs exactly 1.
            return 1UL + FfiConverterTypeNodeDiscoveryConfig.allocationSize(value)
        }
    }

    override fun write(value: NodeDiscoveryConfig?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeNodeDiscoveryConfig.write(value, buf)
        }
    }
}
