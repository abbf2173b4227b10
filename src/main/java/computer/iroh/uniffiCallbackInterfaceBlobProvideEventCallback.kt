/*
 * Lets Rust call a Kotlin BlobProvideEventCallback through handles that resolve in
 * FfiConverterTypeBlobProvideEventCallback.handleMap. blobEvent lifts the event, runs the suspend
 * call in a GlobalScope coroutine, and reports completion through the supplied future callback. It
 * also returns a foreign-future handle for that job. register must run before Rust can invoke
 * either vtable entry.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The vtable and its entries that are passed to Rust for BlobProvideEventCallback.
internal object uniffiCallbackInterfaceBlobProvideEventCallback {
    internal object `blobEvent` : UniffiCallbackInterfaceBlobProvideEventCallbackMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `event`: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // The object is looked up before the coroutine starts, so the lookup runs on the
            // calling thread.
            val uniffiObj = FfiConverterTypeBlobProvideEventCallback.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`blobEvent`(
                    FfiConverterTypeBlobProvideEvent.lift(`event`),
                )
            }

            // JNA's write() copies the default, empty call status into native memory before Rust
            // reads the struct.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiOutReturnPointer = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue())
                uniffiOutReturnPointer.write()

                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiOutReturnPointer
                )
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructVoid.UniffiByValue(callStatus)
                )
            }

            // Status code 1 carries a lowered CallbackException, 2 an unexpected error message.
            val job = GlobalScope.launch {
                // Only Exception subclasses are caught, so other Throwables reach neither
                // uniffiHandleSuccess nor uniffiHandleError.
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    if (e is CallbackException) {
                        uniffiHandleError(
                            UniffiRustCallStatus.create(1.toByte(), FfiConverterTypeCallbackError.lower(e))
                        )
                    } else {
                        uniffiHandleError(
                            UniffiRustCallStatus.create(2.toByte(), FfiConverterString.lower(e.toString()))
                        )
                    }
                }
            }
            // The job's handle and uniffiForeignFutureFreeImpl are handed to Rust so it can
            // release the future later.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Rust calls this when it drops its reference, and blobEvent can no longer resolve
            // this handle afterwards.
            FfiConverterTypeBlobProvideEventCallback.handleMap.remove(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceBlobProvideEventCallback.UniffiByValue(
        `blobEvent`,
        uniffiFree
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_blobprovideeventcallback(vtable)
    }
}
