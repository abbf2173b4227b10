/*
 * Moves Connection objects across as 8-byte native pointers, either directly or packed into a
 * ByteBuffer by write and unpacked by read.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeConnection: FfiConverter<Connection, Pointer> {
    override fun lower(value: Connection): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): Connection {
        // Every lift wraps the pointer in a new Connection, so two lifts of one pointer are not
        // the same object.
        return Connection(value)
    }

    override fun read(buf: ByteBuffer): Connection {
        // Pointers are passed as 8-byte values.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Connection) = 8UL

    override fun write(value: Connection, buf: ByteBuffer) {
        // Pointers are passed as 8-byte values.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
