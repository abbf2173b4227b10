/*
 * Lets Rust ask a Kotlin ProtocolCreator for a protocol handler, synchronously. register passes
 * the vtable of create and uniffiFree to the native library. create lifts the raw endpoint and
 * client pointers, calls the Kotlin object, and writes the lowered ProtocolHandler to the
 * out-pointer. uniffiFree drops the handle from the converter's map.
 */
package computer.iroh

import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

internal object `uniffiCallbackInterfaceProtocolCreator` {
    internal var vtable = `UniffiVTableCallbackInterfaceProtocolCreator`.UniffiByValue(
        `create`,
        `uniffiFree`,
    )

    // Registers the foreign callback with the Rust side.
    // This method is generated for each callback interface.
    internal fun register(lib: `UniffiLib`) {
        lib.`uniffi_iroh_ffi_fn_init_callback_vtable_protocolcreator`(vtable)
    }

    internal object `create`: UniffiCallbackInterfaceProtocolCreatorMethod0 {
        override fun callback(`uniffiHandle`: Long,`endpoint`: Pointer,`client`: Pointer,`uniffiOutReturn`: PointerByReference,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeProtocolCreator.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`create`(
                    FfiConverterTypeEndpoint.lift(`endpoint`),
                    FfiConverterTypeIroh.lift(`client`),
                )
            }
            val writeReturn = { value: ProtocolHandler -> `uniffiOutReturn`.setValue(FfiConverterTypeProtocolHandler.lower(value)) }
            try {
                // If makeCall throws, writeReturn never runs, so uniffiOutReturn is left unset and
                // only the call status carries the error.
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report the failure to Rust as an unexpected error
                uniffiCallStatus.code = 2
                // The exception's toString text is lowered into a buffer that Rust reads as the
                // error message.
                uniffiCallStatus.error_buf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Removes the Kotlin object once Rust no longer holds this handle.
            FfiConverterTypeProtocolCreator.handleMap.remove(handle)
        }
    }

}
