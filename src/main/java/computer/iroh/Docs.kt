/*
 * Wraps a native docs handle held as a JNA pointer and exposes suspend methods that each start an
 * asynchronous native call. Every method goes through callWithPointer, which raises a reference
 * count so the handle cannot be freed mid-call and passes a cloned pointer to the native function.
 * The resulting future, together with matching poll, complete and free functions, goes to
 * uniffiRustCallAsync, which lifts the result or raises IrohException. The count starts at 1 for
 * the object itself, and destroy or close drops that share. When the count reaches zero the
 * registered cleaner action frees the native object.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class Docs: Disposable, AutoCloseable, DocsInterface
{

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registering with the cleaner means the native object is also freed if this wrapper
        // becomes unreachable without close ever being called.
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
        // By this point pointer has just been set to null, so the registered action holds null and
        // its run does nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the wrapper's own share, and each in-flight call adds 1. Zero is terminal:
    // callWithPointer refuses to start from it, so the native object is freed exactly once.
    private val callCounter = AtomicLong(1)

    // Example: with no call running the count goes 1 to 0 and cleans at once. With one call in
    // flight (count 2) it goes to 1, and that call's finally block later drops it to 0 and cleans.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Only delegates to destroy, whose compareAndSet already makes repeated or concurrent closes
    // harmless; AutoCloseable lets the object be used with use blocks.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Each pass reads the count and rejects 0 (already freed) or Long.MAX_VALUE (would
            // overflow). It then tries to swap c for c + 1, and if another thread changed the
            // count in between, the swap fails and the loop rereads.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh clone made while the count is held, not the stored pointer
            // itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Frees the native object; holds only the pointer, never a reference to the Docs object.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Runs through cleanable.clean or the cleaner itself. A null pointer from the fake
         * constructor is skipped, and the free call's status is checked with the null error
         * handler.
         */
        override fun run() {
            pointer?.let { ptr ->
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_docs(ptr, status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }
    
    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        // For an object built with NoPointer, pointer!! throws NullPointerException here, so any
        // method call on it fails.
        val result = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_docs(pointer!!, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return result
    }

    
    // Sends only the handle and uses the pointer variants of the future functions, lifting the
    // returned pointer into a Doc.
    @Throws(IrohException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE") override suspend fun create() : Doc {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_create(
                    thisPtr,
                    
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }
    
    

    
    // The id is lowered into a native string, and the void future variants are used, so a
    // successful call yields Unit.
    @Throws(IrohException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE") override suspend fun dropDoc(docId: kotlin.String)  {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_drop_doc(
                    thisPtr,
                    FfiConverterString.lower(docId),
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }
    
    

    
    // The ticket is lowered through its converter, and the returned pointer is lifted into a Doc
    // as in create.
    @Throws(IrohException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE") override suspend fun join(ticket: DocTicket) : Doc {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_join(
                    thisPtr,
                    FfiConverterTypeDocTicket.lower(ticket),
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }
    
    

    
    // Lowers both the ticket and the callback object, so the native side receives the callback
    // alongside the ticket.
    @Throws(IrohException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE") override suspend fun joinAndSubscribe(ticket: DocTicket, cb: SubscribeCallback) : Doc {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_join_and_subscribe(
                    thisPtr,
                    FfiConverterTypeDocTicket.lower(ticket),FfiConverterTypeSubscribeCallback.lower(cb),
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }
    
    

    
    // The result comes back as a serialized buffer, so the rust_buffer future variants are used
    // and the sequence converter decodes it into a list.
    @Throws(IrohException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE") override suspend fun list() : List<NamespaceAndCapability> {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_list(
                    thisPtr,
                    
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterSequenceTypeNamespaceAndCapability.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }
    
    

    
    // Returns a buffer rather than a pointer because the result is optional. The optional
    // converter lifts it to null when no Doc is present.
    @Throws(IrohException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE") override suspend fun open(id: kotlin.String) : Doc? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_open(
                    thisPtr,
                    FfiConverterString.lower(id),
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }
    
    

    
    companion object
    
}
