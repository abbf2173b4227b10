/*
 * Connects a Rust-side callback interface to Kotlin objects that receive document import progress.
 * Rust passes a handle, and the progress entry looks up the Kotlin object in
 * FfiConverterTypeDocImportFileCallback.handleMap, runs its suspend progress method in a
 * coroutine, and reports the outcome through the supplied future callback. The launched job is
 * stored in uniffiForeignFutureHandleMap, and its handle goes back through uniffiOutReturn.
 * register must run before Rust can call either vtable entry.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceDocImportFileCallback {
    internal object progress: UniffiCallbackInterfaceDocImportFileCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `progress`: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // The object is resolved on the calling thread before launching, so the coroutine
            // captures it directly.
            val uniffiObj = FfiConverterTypeDocImportFileCallback.handleMap.get(`uniffiHandle`)
            // The progress pointer is lifted only when makeCall runs inside the coroutine.
            val makeCall = suspend {
                uniffiObj.progress(FfiConverterTypeDocImportProgress.lift(`progress`))
            }
            // On success a fresh default status is sent, and write() copies the struct fields to
            // native memory before Rust reads them.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus,
                )

                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            // Rust learns the outcome only through uniffiFutureCallback, so exceptions are caught
            // and turned into a status rather than escaping the job.
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    // Status 1 carries a lowered CallbackException, status 2 an unexpected error message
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
            // insert returns a Long handle that, paired with uniffiForeignFutureFreeImpl, lets
            // Rust release the job later.
            uniffiForeignFutureHandleMap.insert(job)
                .also {
                    val uniffiObject =
                        UniffiForeignFuture(
                            it, uniffiForeignFutureFreeImpl)
                    uniffiOutReturn.uniffiSetValue(uniffiObject)
                }


        }

    }

    

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Rust calls this when it drops the object, so the map no longer holds a reference to
            // it.
            FfiConverterTypeDocImportFileCallback.handleMap.remove(handle)
        }
    }

    /**
     * The arguments follow the vtable struct's field order, progress before uniffiFree.
     */
    internal var vtable = UniffiVTableCallbackInterfaceDocImportFileCallback.UniffiByValue(
        progress,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_docimportfilecallback(vtable)
    }
}
