/*
 * Serializes CallbackException as a bare 4-byte variant tag. Its only variant, Exception, carries
 * no fields, so the tag is the whole encoding.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeCallbackError : FfiConverterRustBuffer<CallbackException> {
    override fun read(buf: ByteBuffer): CallbackException {
        
            // Tag 1 is the only accepted value; any other Int, including 0, throws a
            // RuntimeException instead of returning an error.
            return when(buf.getInt()) {
            1 -> CallbackException.Exception()
            
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    override fun allocationSize(value: CallbackException): ULong {
        // Always 4 bytes, because the single variant adds nothing after its tag.
        return when(value) {
            is CallbackException.Exception -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            
        }
    }

    override fun write(value: CallbackException, buf: ByteBuffer) {
        when(value) {
            is CallbackException.Exception -> {
                buf.putInt(1)
                Unit
            }
            
        }
    }

}
