package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Wraps a native message handle. Release it with close() or destroy(); otherwise freeing is left
 * to the registered cleaner.
 */
open class Message : Disposable, AutoCloseable, MessageInterface {

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)

    /**
     * Starts at 1 for the object's own reference, and each running call adds 1. Whoever brings it
     * to 0 runs the clean action. Example: destroy() during one call takes it from 2 to 1, and the
     * call's finish takes it to 0 and frees the handle.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The pointer property is already null here, so this clean action does nothing when run.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * destroy() already guards itself with compareAndSet, so repeated close() calls have no
     * further effect.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops the increment from wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh clone rather than the stored pointer. Objects built with
            // NoPointer fail here.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer comes from the NoPointer constructor and means there is nothing to
            // free.
            pointer?.let { ptr ->
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_message(ptr, status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }

    /**
     * Throws NullPointerException when the pointer is null.
     */
    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        val cloned = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_message(pointer!!, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return cloned
    }

    override fun asError(): kotlin.String {
        // Lifting runs after callWithPointer returns, so the call's count is already released by
        // then.
        return FfiConverterString.lift(callWithPointer {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_message_as_error(
                it, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            value
        })
    }

    override fun asJoined(): List<kotlin.String> {
        return FfiConverterSequenceString.lift(callWithPointer {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_message_as_joined(
                it, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            value
        })
    }

    override fun asNeighborDown(): kotlin.String {
        return FfiConverterString.lift(callWithPointer {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_message_as_neighbor_down(
                it, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            value
        })
    }

    override fun asNeighborUp(): kotlin.String {
        return FfiConverterString.lift(callWithPointer {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_message_as_neighbor_up(
                it, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            value
        })
    }

    override fun asReceived(): MessageContent {
        return FfiConverterTypeMessageContent.lift(callWithPointer {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_message_as_received(
                it, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            value
        })
    }

    override fun type(): MessageType {
        return FfiConverterTypeMessageType.lift(callWithPointer {
            val status = UniffiRustCallStatus()
            val value = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_message_type(
                it, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            value
        })
    }

    companion object
}
