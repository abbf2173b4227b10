/*
 * Bridges calls from Rust into a Kotlin DocExportFileCallback object. Rust passes a handle, and
 * the progress entry uses it to look up the Kotlin object, lift the progress pointer and run the
 * suspend method in a coroutine. It then reports the outcome through the supplied completion
 * callback. The returned foreign-future handle lets Rust refer to the running job, and uniffiFree
 * drops the object from the handle map. register must be called to give the vtable to the library
 * before Rust can invoke either entry.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The ForeignCallback that is passed to Rust.
internal object uniffiCallbackInterfaceDocExportFileCallback {

    internal object `progress` : UniffiCallbackInterfaceDocExportFileCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `progress`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeDocExportFileCallback.handleMap.get(`uniffiHandle`)
            // The call is held as a suspend lambda so that it runs inside the launched coroutine
            // rather than on the calling thread.
            val makeCall = suspend {
                    uniffiObj.`progress`(
                            FfiConverterTypeDocExportProgress.lift(`progress`),
                    )
            }
            // write() copies the default success status into native memory before the struct is
            // passed to Rust.
            val handleSuccess = { _: Unit ->
                val uniffiObj = UniffiForeignFutureStructVoid.UniffiByValue(
                        UniffiRustCallStatus.ByValue(),
                )
                uniffiObj.write()
                `uniffiFutureCallback`.callback(
                    `uniffiCallbackData`,
                    uniffiObj,
                )
            }
            val handleError = { status: UniffiRustCallStatus.ByValue ->
                `uniffiFutureCallback`.callback(
                    `uniffiCallbackData`,
                    UniffiForeignFutureStructVoid.UniffiByValue(
                        status,
                    )
                )
            }

            // callback returns right after launching, so the result reaches Rust only through
            // uniffiFutureCallback.
            val job = GlobalScope.launch {
                try {
                    handleSuccess(makeCall())
                } catch (uniffiException: Exception) {
                    // Expected callback errors use status 1, anything else is reported as an unexpected error (2)
                    if (uniffiException is CallbackException) {
                        handleError(UniffiRustCallStatus.create(
                              1.toByte(),
                              FfiConverterTypeCallbackError.lower(uniffiException)))
                    } else {
                        handleError(UniffiRustCallStatus.create(
                              2.toByte(),
                              FfiConverterString.lower(uniffiException.toString())))
                    }
                }
            }

            // Memorize the handle so the job can be referred to from Rust
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(
                handle,
                uniffiForeignFutureFreeImpl
            ))
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Drops the map's reference to the callback object registered under this handle.
            FfiConverterTypeDocExportFileCallback.handleMap.remove(handle)
        }
    }

    /**
     * Arguments are positional, so progress and uniffiFree fill the vtable's fields in this order.
     */
    internal var vtable =
        UniffiVTableCallbackInterfaceDocExportFileCallback.UniffiByValue(
            `progress`,
            `uniffiFree`,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(`lib`: UniffiLib) {
        `lib`.`uniffi_iroh_ffi_fn_init_callback_vtable_docexportfilecallback`(vtable)
    }
}
