/*
 * Connects a Rust-side gossip message callback to a Kotlin implementation. register hands the
 * native library a vtable that pairs onMessage with uniffiFree. Rust then calls onMessage with a
 * handle, which is resolved to the Kotlin object through
 * FfiConverterTypeGossipMessageCallback.handleMap. onMessage runs the handler in a coroutine and
 * returns a foreign-future handle at once, reporting completion later through the supplied
 * completion callback.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object `uniffiCallbackInterfaceGossipMessageCallback` {
    internal var vtable = `UniffiVTableCallbackInterfaceGossipMessageCallback`.UniffiByValue(
        `onMessage`,
        `uniffiFree`,
    )

    // Registers the foreign callback with the Rust side.
    // This method is generated for each callback interface.
    internal fun register(lib: `UniffiLib`) {
        lib.`uniffi_iroh_ffi_fn_init_callback_vtable_gossipmessagecallback`(vtable)
    }

    internal object `onMessage`: UniffiCallbackInterfaceGossipMessageCallbackMethod0 {
        override fun callback(`uniffiHandle`: Long,`msg`: Pointer,`uniffiFutureCallback`:  UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,) {
            // The handle must already be in the converter's handleMap, placed there when the
            // Kotlin object was lowered.
            val result = FfiConverterTypeGossipMessageCallback.handleMap.get(uniffiHandle)
            // launch returns immediately, so the calling native thread is not blocked while
            // onMessage runs.
            val job = GlobalScope.launch {
                try {

                    result.`onMessage`(
        FfiConverterTypeMessage.lift(`msg`)
    )
                    // Create the FFI return struct with a void return value
                    val uniffiForeignFuture = UniffiForeignFutureStructVoid.UniffiByValue(
                        UniffiRustCallStatus.ByValue()
                    )
                    // Copies the struct's fields into native memory before it is passed by value.
                    uniffiForeignFuture.write()
                    // Call the callback with the void return value
                    `uniffiFutureCallback`.callback(`uniffiCallbackData`, uniffiForeignFuture)
                } catch (
                    // TODO catch other Throwables?
                    e: Exception
                ) {
                    // Code 1 sends a CallbackException lowered as the error type; code 2 sends any
                    // other exception as its toString text.
                    val callStatus = when (e) {
                        is CallbackException -> UniffiRustCallStatus.create(1.toByte(), FfiConverterTypeCallbackError.lower(e))
                        else -> UniffiRustCallStatus.create(2.toByte(), FfiConverterString.lower(e.toString()))
                    }
                    // Call the callback with our out_buf
                    `uniffiFutureCallback`.callback(`uniffiCallbackData`, UniffiForeignFutureStructVoid.UniffiByValue(
                        callStatus
                    ))
                }
            }
            // Rust holds this handle to the launched job and releases it through
            // uniffiForeignFutureFreeImpl.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            `uniffiOutReturn`.uniffiSetValue(
                UniffiForeignFuture(
                    handle,
                    uniffiForeignFutureFreeImpl
                )
            )
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Rust calls this when it releases its reference, so the Kotlin object leaves the map.
            FfiConverterTypeGossipMessageCallback.handleMap.remove(handle)
        }
    }

}
