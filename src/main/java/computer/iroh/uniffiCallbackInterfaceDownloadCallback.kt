/*
 * Connects a Kotlin download-progress callback object to the native library through a two-entry
 * vtable. Native code passes a handle, which is resolved to the Kotlin object through the
 * converter's handle map. The progress value is lifted and delivered in a coroutine, and success
 * or failure is reported back through the supplied future callback. The free entry drops the
 * object from the handle map.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceDownloadCallback {

    internal object progress : UniffiCallbackInterfaceDownloadCallbackMethod0 {
        override fun callback(
            uniffiHandle: Long,
            progress: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // The handle lookup runs on the calling thread before any coroutine starts, so only
            // the `progress` call itself runs asynchronously.
            val uniffiObj = FfiConverterTypeDownloadCallback.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                val uniffiResult =
                    uniffiObj.`progress`(
                        FfiConverterTypeDownloadProgress.lift(progress),
                    )
            }

            // On success, a default (empty) call status is wrapped and written to native memory
            // with write() before the native completion callback reads it.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiResult,
                )
                Unit
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus
                )
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiResult,
                )
                Unit
            }

            // The job runs in GlobalScope, so it is not tied to any caller's lifecycle. Only
            // Exception subclasses are caught and reported; other throwables escape this handler.
            val uniffiJob = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    // Status 1 carries a lowered CallbackException, status 2 an unexpected error message
                    if (e is CallbackException) {
                        uniffiHandleError(UniffiRustCallStatus.create(1.toByte(), FfiConverterTypeCallbackError.lower(e)))
                    } else {
                        uniffiHandleError(UniffiRustCallStatus.create(2.toByte(), FfiConverterString.lower(e.toString())))
                    }
                }
            }
            // The job is stored in the foreign-future handle map, and that handle plus the free
            // implementation are returned through the out-parameter.
            val uniffiForeignFuture = UniffiForeignFuture(uniffiForeignFutureHandleMap.insert(uniffiJob), uniffiForeignFutureFreeImpl)
            uniffiOutReturn.uniffiSetValue(uniffiForeignFuture)
        }
    }


    internal object uniffiFree : UniffiCallbackInterfaceFree {
        @Throws(InternalException::class)
        override fun callback(handle: Long) {
            FfiConverterTypeDownloadCallback.handleMap.remove(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceDownloadCallback.UniffiByValue(
        progress,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_downloadcallback(vtable)
    }
}
