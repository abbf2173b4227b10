/*
 * Lets the native library call a Kotlin SubscribeCallback. register passes the library a vtable
 * holding the event and uniffiFree function objects. When event is called with a handle, it finds
 * the Kotlin object in FfiConverterTypeSubscribeCallback.handleMap, lifts the event pointer and
 * runs the suspend call in a GlobalScope coroutine. The outcome is reported later through
 * uniffiFutureCallback. The coroutine's job is returned at once through uniffiOutReturn, so the
 * native side can release or cancel it.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Holds the SubscribeCallback vtable that is registered with the Rust side.
internal object uniffiCallbackInterfaceSubscribeCallback {

    
    internal var vtable = UniffiVTableCallbackInterfaceSubscribeCallback.UniffiByValue(
    
        event,
        
        uniffiFree,
        
    )

    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_subscribecallback(vtable)
    }

    internal object event: UniffiCallbackInterfaceSubscribeCallbackMethod0 {
        override fun callback(
            uniffiHandle: Long,
            event: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // Handles are keys into handleMap, which is the same state uniffiFree removes entries
            // from.
            val uniffiObj = FfiConverterTypeSubscribeCallback.handleMap.get(uniffiHandle)
            val makeCall = suspend {  -> 
                 uniffiObj.`event`(
                    FfiConverterTypeLiveEvent.lift(event),
                    
                ) 
            }

            // Success reports a default call status, and write() copies the JNA structure's fields
            // into native memory before it is passed to the native callback.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                        UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            // Errors pass on the status built in the catch block, which carries code 1 or 2 and
            // its lowered payload.
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructVoid.UniffiByValue(callStatus)
                )
            }

            // Each call runs in its own coroutine so that several callbacks can be handled at once
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    if (e is CallbackException) {
                        // status 1: error lowered as CallbackError
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                1.toByte(),
                                FfiConverterTypeCallbackError.lower(e),
                            )
                        )
                    } else {
                        // status 2: unexpected error, passed as its string form
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                2.toByte(),
                                FfiConverterString.lower(e.toString())
                            )
                        )
                    }
                }
            }
            // The job is kept under a new handle, and uniffiForeignFutureFreeImpl later removes it
            // from there and cancels it if it is still running.
            val foreignFt = UniffiForeignFuture(uniffiForeignFutureHandleMap.insert(job), uniffiForeignFutureFreeImpl)
            
            // This returns before the coroutine finishes, so the result arrives only through
            // uniffiFutureCallback.
            uniffiOutReturn.uniffiSetValue(foreignFt)
        }
    }
    

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeSubscribeCallback.handleMap.remove(handle)
        }
    }
}
