/*
 * Lets native code call into a Kotlin AddCallback object that it knows only by a handle. The
 * progress entry looks that object up, runs its suspending progress method in a coroutine, and
 * reports the result through the completion callback it was passed. It stores the coroutine's job
 * in a handle map and hands that handle back as a foreign future together with a free function.
 * register must run before any call, so the library holds the vtable of progress and free entries.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceAddCallback {
    internal object `progress`: UniffiCallbackInterfaceAddCallbackMethod0 {
        override fun callback(`uniffiHandle`: Long, `progress`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid, `uniffiCallbackData`: Long, `uniffiOutReturn`: UniffiForeignFuture, ) {
            // The handle must already be in handleMap, placed there when the object was passed to
            // native code.
            val uniffiObject = FfiConverterTypeAddCallback.handleMap.get(`uniffiHandle`)
            val makeCall = suspend {
                uniffiObject.`progress`(
                    FfiConverterTypeAddProgress.lift(`progress`),)
            }

            
            
            // Success reports a default call status, and write() copies the struct into native
            // memory before it is passed on.
            val handleSuccess = { unit: Unit -> 
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructVoid.UniffiByValue(
                        callStatus,
                    ),
                )
            }
        

            // GlobalScope lets this native call return at once, so completion is signalled only
            // through uniffiFutureCallback.
            val uniffiJob = GlobalScope.launch {
                try {
                    
                    makeCall()
                    .let {
                        
                        handleSuccess(it)
                    }
                } catch (e: Exception) {
                    // CallbackException maps to status 1 with its lowered error, while any other
                    // Exception maps to status 2 carrying e.toString().
                    when (e) {
                        // Expected error, serialize it into a buffer
                        
                        is CallbackException -> {
                            handleError(
                                UniffiRustCallStatus.create(
                                    // Call status code for an expected error
                                    1.toByte(),
                                    FfiConverterTypeCallbackError.lower(e),
                                )
                            )
                        }
                         else -> {
                            // Unexpected error, try to serialize the message into a buffer
                            handleError(
                                UniffiRustCallStatus.create(
                                    // Call status code for an unexpected error
                                    2.toByte(),
                                    FfiConverterString.lower(e.toString()),
                                )
                            )
                        }
                    }
                } 
            }
            // Native code gets this job handle and releases it later through
            // uniffiForeignFutureFreeImpl.
            val uniffiForeignFuture = uniffiForeignFutureHandleMap.insert(uniffiJob)
            uniffiOutReturn.uniffiSetValue(
                UniffiForeignFuture(
                    handle = uniffiForeignFuture,
                    free = uniffiForeignFutureFreeImpl,
                )
            )
        }
        
    }

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Native code calls this when it drops its reference, so the map stops holding the
            // object.
            FfiConverterTypeAddCallback.handleMap.remove(handle)
        }
    }

    /**
     * The arguments are positional, so progress must come before uniffiFree.
     */
    internal var vtable = UniffiVTableCallbackInterfaceAddCallback.UniffiByValue(
        `progress`,
        uniffiFree,
    )

    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_addcallback(vtable)
    }
}
