/*
 * Serializes the ClientConnected record, whose only field, connectionId, is a ULong handled by
 * FfiConverterULong.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeClientConnected: FfiConverterRustBuffer<ClientConnected> {
    override fun read(buf: ByteBuffer): ClientConnected {
        return ClientConnected(
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The size equals that of the ULong field; no tag or length prefix is added.
     */
    override fun allocationSize(value: ClientConnected) = (
            FfiConverterULong.allocationSize(value.connectionId)
    )

    override fun write(value: ClientConnected, buf: ByteBuffer) {
            FfiConverterULong.write(value.connectionId, buf)
    }
}
