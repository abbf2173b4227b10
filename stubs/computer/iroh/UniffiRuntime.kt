// Stand-in for iroh (iroh-ffi's computer.iroh Kotlin bindings), not iroh's code: written from the
// app's callers and the binding fragments in src/main/java/computer/iroh. This file is the uniffi
// runtime those fragments name, there only so that they compile. No native library exists here:
// UniffiLib.INSTANCE throws, so nothing on the app's path may reach it.

package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

/** A byte buffer handed across the FFI; here backed by JNA [Memory], so converters run in pure JVM. */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    fun asByteBuffer(): ByteBuffer? =
        data?.getByteBuffer(0, len)?.also { it.order(ByteOrder.BIG_ENDIAN) }

    companion object {
        /**
         * Unlike the generated bindings, which get these bytes from the native library, this stub
         * takes them from JNA Memory on the JVM side, so it works with no library loaded. JNA
         * refuses a zero-size Memory, so at least one byte is allocated: alloc(0UL) gives capacity
         * 0 and len 0 over one byte.
         */
        internal fun alloc(size: ULong = 0UL): ByValue = ByValue().apply {
            capacity = size.toLong()
            len = size.toLong()
            data = Memory(maxOf(size.toLong(), 1L))
        }

        /** The memory is freed by the garbage collector. */
        internal fun free(buf: ByValue) = Unit
    }
}

@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue : UniffiRustCallStatus(), Structure.ByValue

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): ByValue =
            ByValue().apply { this.code = code; this.error_buf = errorBuf }
    }
}

/** Lifts the error a failed call left in its status buffer. */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

internal object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

/** Status 0 is success, 1 an error the handler lifts, anything else a panic. */
internal fun <E : kotlin.Exception> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatus,
) {
    // The generated bindings treat only code 2 as a panic and throw an unknown-status error for
    // any other code. This stub puts every code other than 0 and 1 into the panic branch, so a
    // code of 3 comes out as a panic here.
    when (status.code.toInt()) {
        0 -> return
        1 -> throw errorHandler.lift(status.error_buf)
        else -> throw InternalException(
            if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "Rust panic"
        )
    }
}

internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val result = callback(status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    return result
}

internal suspend fun <T, F, E : kotlin.Exception> uniffiRustCallAsync(
    rustFuture: Long,
    pollFunc: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit,
    completeFunc: (Long, UniffiRustCallStatus) -> F,
    freeFunc: (Long) -> Unit,
    liftFunc: (F) -> T,
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
): T {
    try {
        do {
            val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                pollFunc(
                    rustFuture,
                    uniffiRustFutureContinuationCallbackImpl,
                    uniffiContinuationHandleMap.insert(continuation),
                )
            }
        } while (pollResult != 0.toByte())
        val status = UniffiRustCallStatus()
        val result = completeFunc(rustFuture, status)
        uniffiCheckCallStatus(errorHandler, status)
        return liftFunc(result)
    } finally {
        freeFunc(rustFuture)
    }
}

/** Objects handed out by number; handles start at 1 so that 0 stays a null pointer. */
internal class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(1)

    fun insert(obj: T): Long = counter.getAndIncrement().also { map[it] = obj }

    fun get(handle: Long): T = map[handle] ?: throw InternalException("invalid handle $handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("invalid handle $handle")
}

internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()
internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()

internal interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(data: Long, pollResult: Byte)
}

internal interface UniffiForeignFutureFree : Callback {
    fun callback(handle: Long)
}

@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFuture(
    @JvmField internal var handle: Long = 0L,
    @JvmField internal var free: UniffiForeignFutureFree? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFuture) {
        handle = other.handle
        free = other.free
    }
}

@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureStructVoid(
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructVoid(callStatus), Structure.ByValue
}

internal interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureStructVoid.UniffiByValue)
}

/** An object that holds a native resource until [destroy]. */
interface Disposable {
    fun destroy()

    companion object {
        fun destroy(vararg args: Any?) {
            args.filterIsInstance<Disposable>().forEach { it.destroy() }
        }
    }
}

/** Runs a clean action once its object is unreachable or [Cleanable.clean] is called. */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): Cleanable

    companion object {
        /**
         * This stub always uses java.lang.ref.Cleaner, which needs Java 9 or later. The generated
         * bindings first check that this class exists and fall back to a JNA-based cleaner where
         * it does not.
         */
        fun create(): UniffiCleaner = object : UniffiCleaner {
            private val cleaner = java.lang.ref.Cleaner.create()

            override fun register(value: Any, cleanUpTask: Runnable): Cleanable {
                val cleanable = cleaner.register(value, cleanUpTask)
                return object : Cleanable {
                    override fun clean() = cleanable.clean()
                }
            }
        }
    }
}

class InternalException(message: String) : kotlin.Exception(message)

/** The error a foreign (Kotlin) callback reports back to Rust. */
sealed class CallbackException : kotlin.Exception() {
    class Exception : CallbackException()
}

/** The native functions the fragments call. There is no library behind them: [INSTANCE] throws. */
internal interface UniffiLib {
    companion object {
        /**
         * The generated bindings load the native library here through JNA. In this stub every read
         * throws, so anything that goes through INSTANCE fails before native code, while CLEANER,
         * RustBuffer.alloc and the status checks still run.
         */
        val INSTANCE: UniffiLib
            get() = throw UnsupportedOperationException("the iroh stand-in has no native library")

        val CLEANER: UniffiCleaner = UniffiCleaner.create()
    }

    fun ffi_iroh_ffi_rust_future_poll_void(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long)
    fun ffi_iroh_ffi_rust_future_poll_rust_buffer(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long)
    fun ffi_iroh_ffi_rust_future_poll_u64(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long)
    fun ffi_iroh_ffi_rust_future_poll_pointer(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long)
    fun ffi_iroh_ffi_rust_future_complete_void(handle: Long, status: UniffiRustCallStatus)
    fun ffi_iroh_ffi_rust_future_complete_rust_buffer(handle: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_iroh_ffi_rust_future_complete_u64(handle: Long, status: UniffiRustCallStatus): Long
    fun ffi_iroh_ffi_rust_future_complete_pointer(handle: Long, status: UniffiRustCallStatus): Pointer
    fun ffi_iroh_ffi_rust_future_free_void(handle: Long)
    fun ffi_iroh_ffi_rust_future_free_rust_buffer(handle: Long)
    fun ffi_iroh_ffi_rust_future_free_u64(handle: Long)
    fun ffi_iroh_ffi_rust_future_free_pointer(handle: Long)
    fun uniffi_iroh_ffi_fn_clone_docs(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_iroh_ffi_fn_clone_message(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_iroh_ffi_fn_clone_wrapoption(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_iroh_ffi_fn_free_docs(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_iroh_ffi_fn_free_message(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_iroh_ffi_fn_free_wrapoption(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_iroh_ffi_fn_method_docs_create(ptr: Pointer): Long
    fun uniffi_iroh_ffi_fn_method_docs_drop_doc(ptr: Pointer, docId: RustBuffer.ByValue): Long
    fun uniffi_iroh_ffi_fn_method_docs_join(ptr: Pointer, ticket: Pointer): Long
    fun uniffi_iroh_ffi_fn_method_docs_join_and_subscribe(ptr: Pointer, ticket: Pointer, cb: Pointer): Long
    fun uniffi_iroh_ffi_fn_method_docs_list(ptr: Pointer): Long
    fun uniffi_iroh_ffi_fn_method_docs_open(ptr: Pointer, id: RustBuffer.ByValue): Long
    fun uniffi_iroh_ffi_fn_method_message_as_error(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_joined(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_neighbor_down(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_neighbor_up(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_as_received(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_method_message_type(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_iroh_ffi_fn_constructor_wrapoption_no_wrap(status: UniffiRustCallStatus): Pointer
    fun uniffi_iroh_ffi_fn_constructor_wrapoption_wrap(name: RustBuffer.ByValue, status: UniffiRustCallStatus): Pointer
    fun uniffi_iroh_ffi_fn_init_callback_vtable_addcallback(vtable: UniffiVTableCallbackInterfaceAddCallback)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_blobprovideeventcallback(vtable: UniffiVTableCallbackInterfaceBlobProvideEventCallback)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_docexportfilecallback(vtable: UniffiVTableCallbackInterfaceDocExportFileCallback)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_docimportfilecallback(vtable: UniffiVTableCallbackInterfaceDocImportFileCallback)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_downloadcallback(vtable: UniffiVTableCallbackInterfaceDownloadCallback)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_gossipmessagecallback(vtable: UniffiVTableCallbackInterfaceGossipMessageCallback)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_protocolcreator(vtable: UniffiVTableCallbackInterfaceProtocolCreator)
    fun uniffi_iroh_ffi_fn_init_callback_vtable_subscribecallback(vtable: UniffiVTableCallbackInterfaceSubscribeCallback)
}
