// Stand-in for iroh (iroh-ffi's computer.iroh Kotlin bindings), not iroh's code: written from the
// app's callers and the binding fragments in src/main/java/computer/iroh. This file holds the
// converters, vtables and shells that the fragments name but that are missing, there only so that
// the fragments compile. The app never goes through them.

package computer.iroh

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Moves a Kotlin value across the FFI as [FfiType]. */
interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType
    fun lower(value: KotlinType): FfiType
    fun read(buf: ByteBuffer): KotlinType
    fun allocationSize(value: KotlinType): ULong
    fun write(value: KotlinType, buf: ByteBuffer)

    /**
     * If write throws, the buffer from RustBuffer.alloc is not freed here; UniFFI's generated
     * lowerIntoRustBuffer frees it before rethrowing.
     */
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also { it.order(ByteOrder.BIG_ENDIAN) }
        write(value, bbuf)
        rbuf.len = bbuf.position().toLong()
        return rbuf
    }

    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            if (byteBuf.hasRemaining()) throw RuntimeException("junk remaining in buffer after lifting")
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }
}

/** A converter whose values travel serialized in a [RustBuffer]. */
interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}

// ── Builtins ─────────────────────────────────────────────────────────────────────────────────

object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    override fun lift(value: Byte) = value.toInt() != 0
    override fun read(buf: ByteBuffer) = lift(buf.get())
    override fun lower(value: Boolean): Byte = if (value) 1 else 0
    override fun allocationSize(value: Boolean) = 1UL
    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray = ByteArray(buf.getInt()).also { buf.get(it) }
    override fun allocationSize(value: ByteArray) = 4UL + value.size.toULong()
    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

object FfiConverterDuration : FfiConverterRustBuffer<java.time.Duration> {
    override fun read(buf: ByteBuffer): java.time.Duration =
        java.time.Duration.ofSeconds(buf.getLong(), buf.getInt().toLong())
    override fun allocationSize(value: java.time.Duration) = 12UL
    /**
     * A negative duration is written as it is here, while UniFFI's generated Duration converter
     * throws IllegalArgumentException for negative seconds, because a Rust Duration can't be
     * negative.
     */
    override fun write(value: java.time.Duration, buf: ByteBuffer) {
        buf.putLong(value.seconds)
        buf.putInt(value.nano)
    }
}

/** `T?` as a presence byte, then the value. */
open class UniffiOptionalConverter<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<T?> {
    override fun read(buf: ByteBuffer): T? = if (buf.get().toInt() == 0) null else inner.read(buf)
    override fun allocationSize(value: T?) = if (value == null) 1UL else 1UL + inner.allocationSize(value)
    override fun write(value: T?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            inner.write(value, buf)
        }
    }
}

/** `List<T>` as a count, then the items. */
open class UniffiSequenceConverter<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<List<T>> {
    override fun read(buf: ByteBuffer): List<T> = List(buf.getInt()) { inner.read(buf) }
    override fun allocationSize(value: List<T>) = 4UL + value.sumOf { inner.allocationSize(it) }
    override fun write(value: List<T>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { inner.write(it, buf) }
    }
}

/** An object passed by pointer. */
open class UniffiPointerConverter<T : Any>(
    private val make: (Pointer) -> T,
    private val pointerOf: (T) -> Pointer,
) : FfiConverter<T, Pointer> {
    override fun lift(value: Pointer): T = make(value)
    override fun lower(value: T): Pointer = pointerOf(value)
    override fun read(buf: ByteBuffer): T = lift(Pointer(buf.getLong()))
    override fun allocationSize(value: T) = 8UL
    override fun write(value: T, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

/** A Kotlin callback object passed to Rust as a handle. */
open class UniffiCallbackConverter<T : Any> : FfiConverter<T, Pointer> {
    internal val handleMap = UniffiHandleMap<T>()
    override fun lift(value: Pointer): T = handleMap.get(Pointer.nativeValue(value))
    override fun lower(value: T): Pointer = Pointer(handleMap.insert(value))
    override fun read(buf: ByteBuffer): T = lift(Pointer(buf.getLong()))
    override fun allocationSize(value: T) = 8UL
    override fun write(value: T, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

/** Stand-in objects of this package, handed across by handle: lower registers, lift looks up. */
internal object UniffiHandles {
    private val map = UniffiHandleMap<Any>()

    /**
     * The generated lift wraps a native pointer in a new Kotlin object. Here lift hands back the
     * Kotlin object that lower registered, so only a handle made by lower can be lifted.
     */
    fun lower(value: Any): Pointer = Pointer(map.insert(value))

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> lift(pointer: Pointer): T = map.get(Pointer.nativeValue(pointer)) as T
}

object FfiConverterOptionalString : UniffiOptionalConverter<String>(FfiConverterString)
object FfiConverterSequenceString : UniffiSequenceConverter<String>(FfiConverterString)
object FfiConverterSequenceTypeEntry : UniffiSequenceConverter<Entry>(FfiConverterTypeEntry)

// ── Types of this package the fragments convert ──────────────────────────────────────────────

object FfiConverterTypeIroh : UniffiPointerConverter<Iroh>({ UniffiHandles.lift(it) }, UniffiHandles::lower)
object FfiConverterTypeNodeAddr : UniffiPointerConverter<NodeAddr>({ UniffiHandles.lift(it) }, UniffiHandles::lower)
object FfiConverterTypeRemoteInfo : UniffiPointerConverter<RemoteInfo>({ UniffiHandles.lift(it) }, UniffiHandles::lower)
object FfiConverterTypeTagInfo : UniffiPointerConverter<TagInfo>({ UniffiHandles.lift(it) }, UniffiHandles::lower)
object FfiConverterTypeLinkAndName : UniffiPointerConverter<LinkAndName>({ UniffiHandles.lift(it) }, UniffiHandles::lower)
object FfiConverterTypeMessage : UniffiPointerConverter<Message>(::Message, Message::uniffiClonePointer)
object FfiConverterTypeProtocolCreator : UniffiCallbackConverter<ProtocolCreator>()
object FfiConverterTypeProtocolHandler : UniffiCallbackConverter<ProtocolHandler>()
object FfiConverterTypeSubscribeCallback : UniffiCallbackConverter<SubscribeCallback>()
object FfiConverterTypeDocImportFileCallback : UniffiCallbackConverter<DocImportFileCallback>()
object FfiConverterTypeDocExportFileCallback : UniffiCallbackConverter<DocExportFileCallback>()

object FfiConverterTypeMessageType : FfiConverterRustBuffer<MessageType> {
    // The wire value is the ordinal plus one, as in UniFFI. An out-of-range value throws
    // ArrayIndexOutOfBoundsException straight from values() here, while the generated enum
    // converter catches it and throws RuntimeException("invalid enum value, something is very
    // wrong!!").
    override fun read(buf: ByteBuffer) = MessageType.values()[buf.getInt() - 1]
    override fun allocationSize(value: MessageType) = 4UL
    override fun write(value: MessageType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

object FfiConverterTypeMessageContent : FfiConverterRustBuffer<MessageContent> {
    override fun read(buf: ByteBuffer) = MessageContent(FfiConverterByteArray.read(buf), FfiConverterString.read(buf))
    override fun allocationSize(value: MessageContent) =
        FfiConverterByteArray.allocationSize(value.content) + FfiConverterString.allocationSize(value.deliveredFrom)
    override fun write(value: MessageContent, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.content, buf)
        FfiConverterString.write(value.deliveredFrom, buf)
    }
}

object FfiConverterTypeNamespaceAndCapability : FfiConverterRustBuffer<NamespaceAndCapability> {
    override fun read(buf: ByteBuffer) =
        NamespaceAndCapability(FfiConverterString.read(buf), FfiConverterTypeCapabilityKind.read(buf))
    override fun allocationSize(value: NamespaceAndCapability) =
        FfiConverterString.allocationSize(value.namespace) + FfiConverterTypeCapabilityKind.allocationSize(value.capability)
    override fun write(value: NamespaceAndCapability, buf: ByteBuffer) {
        FfiConverterString.write(value.namespace, buf)
        FfiConverterTypeCapabilityKind.write(value.capability, buf)
    }
}

// The fragments lift these API types from a pointer and lower them to one.
internal fun AddProgress(pointer: Pointer): AddProgress = UniffiHandles.lift(pointer)
internal fun AddProgress.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun BiStream(pointer: Pointer): BiStream = UniffiHandles.lift(pointer)
internal fun BiStream.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun BlobDownloadOptions(pointer: Pointer): BlobDownloadOptions = UniffiHandles.lift(pointer)
internal fun BlobDownloadOptions.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Blobs(pointer: Pointer): Blobs = UniffiHandles.lift(pointer)
internal fun Blobs.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Collection(pointer: Pointer): Collection = UniffiHandles.lift(pointer)
internal fun Collection.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Connecting(pointer: Pointer): Connecting = UniffiHandles.lift(pointer)
internal fun Connecting.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Connection(pointer: Pointer): Connection = UniffiHandles.lift(pointer)
internal fun Connection.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun DownloadProgress(pointer: Pointer): DownloadProgress = UniffiHandles.lift(pointer)
internal fun DownloadProgress.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Endpoint(pointer: Pointer): Endpoint = UniffiHandles.lift(pointer)
internal fun Endpoint.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Gossip(pointer: Pointer): Gossip = UniffiHandles.lift(pointer)
internal fun Gossip.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)
internal fun Hash(pointer: Pointer): Hash = UniffiHandles.lift(pointer)
internal fun Hash.uniffiClonePointer(): Pointer = UniffiHandles.lower(this)

// Callbacks lifted from a pointer: the handle of a Kotlin callback registered by lower().
internal class AddCallbackImpl(private val pointer: Pointer) : AddCallback {
    override suspend fun progress(progress: AddProgress) =
        FfiConverterTypeAddCallback.handleMap.get(Pointer.nativeValue(pointer)).progress(progress)
}

internal class DownloadCallbackImpl(private val pointer: Pointer) : DownloadCallback {
    override suspend fun progress(progress: DownloadProgress) =
        FfiConverterTypeDownloadCallback.handleMap.get(Pointer.nativeValue(pointer)).progress(progress)
}

internal class GossipMessageCallbackImpl(private val pointer: Pointer) : GossipMessageCallback {
    override suspend fun onMessage(msg: Message) =
        FfiConverterTypeGossipMessageCallback.handleMap.get(Pointer.nativeValue(pointer)).onMessage(msg)
}

internal class BlobProvideEventCallbackImpl(private val pointer: Pointer) : BlobProvideEventCallback {
    override suspend fun blobEvent(event: BlobProvideEvent) =
        FfiConverterTypeBlobProvideEventCallback.handleMap.get(Pointer.nativeValue(pointer)).blobEvent(event)
}

// ── Vtables the fragments' callback glue registers ───────────────────────────────────────────

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceAddCallback(
    @JvmField internal var progress: UniffiCallbackInterfaceAddCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal class UniffiByValue(
        progress: UniffiCallbackInterfaceAddCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceAddCallback(progress, uniffiFree), Structure.ByValue
}

@Structure.FieldOrder("blobEvent", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceBlobProvideEventCallback(
    @JvmField internal var blobEvent: UniffiCallbackInterfaceBlobProvideEventCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal class UniffiByValue(
        blobEvent: UniffiCallbackInterfaceBlobProvideEventCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceBlobProvideEventCallback(blobEvent, uniffiFree), Structure.ByValue
}

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDocExportFileCallback(
    @JvmField internal var progress: UniffiCallbackInterfaceDocExportFileCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal class UniffiByValue(
        progress: UniffiCallbackInterfaceDocExportFileCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceDocExportFileCallback(progress, uniffiFree), Structure.ByValue
}

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDocImportFileCallback(
    @JvmField internal var progress: UniffiCallbackInterfaceDocImportFileCallbackMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal class UniffiByValue(
        progress: UniffiCallbackInterfaceDocImportFileCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceDocImportFileCallback(progress, uniffiFree), Structure.ByValue
}

// ── iroh types only the fragments name (docs, authors, tickets, provide events) ─────────────

/** An iroh object the stand-in does not implement; it only carries its pointer. */
open class UniffiShell(private val pointer: Pointer) {
    /**
     * This returns the pointer held since construction. The generated classes instead call Rust's
     * clone function for the object and return the new pointer it gives.
     */
    fun uniffiClonePointer(): Pointer = pointer
}

class Author(pointer: Pointer) : UniffiShell(pointer)
class AuthorId(pointer: Pointer) : UniffiShell(pointer)
class Authors(pointer: Pointer) : UniffiShell(pointer)
class BlobProvideEvent(pointer: Pointer) : UniffiShell(pointer)
class BlobTicket(pointer: Pointer) : UniffiShell(pointer)
class DownloadPolicy(pointer: Pointer) : UniffiShell(pointer)
class Entry(pointer: Pointer) : UniffiShell(pointer)
class FilterKind(pointer: Pointer) : UniffiShell(pointer)
class Doc(pointer: Pointer) : UniffiShell(pointer)
class DocTicket(pointer: Pointer) : UniffiShell(pointer)
class LiveEvent(pointer: Pointer) : UniffiShell(pointer)
class DocImportProgress(pointer: Pointer) : UniffiShell(pointer)
class DocExportProgress(pointer: Pointer) : UniffiShell(pointer)
class RangeSpec(pointer: Pointer) : UniffiShell(pointer)
class QueryOptions(pointer: Pointer) : UniffiShell(pointer)
class NodeDiscoveryConfig(pointer: Pointer) : UniffiShell(pointer)
class LatencyAndControlMsg(pointer: Pointer) : UniffiShell(pointer)
class IncompleteBlobInfo(pointer: Pointer) : UniffiShell(pointer)

object FfiConverterTypeDoc : UniffiPointerConverter<Doc>(::Doc, Doc::uniffiClonePointer)
object FfiConverterTypeDocTicket : UniffiPointerConverter<DocTicket>(::DocTicket, DocTicket::uniffiClonePointer)
object FfiConverterTypeLiveEvent : UniffiPointerConverter<LiveEvent>(::LiveEvent, LiveEvent::uniffiClonePointer)
object FfiConverterTypeDocImportProgress :
    UniffiPointerConverter<DocImportProgress>(::DocImportProgress, DocImportProgress::uniffiClonePointer)
object FfiConverterTypeDocExportProgress :
    UniffiPointerConverter<DocExportProgress>(::DocExportProgress, DocExportProgress::uniffiClonePointer)
object FfiConverterTypeRangeSpec : UniffiPointerConverter<RangeSpec>(::RangeSpec, RangeSpec::uniffiClonePointer)
object FfiConverterTypeQueryOptions : UniffiPointerConverter<QueryOptions>(::QueryOptions, QueryOptions::uniffiClonePointer)
object FfiConverterTypeNodeDiscoveryConfig :
    UniffiPointerConverter<NodeDiscoveryConfig>(::NodeDiscoveryConfig, NodeDiscoveryConfig::uniffiClonePointer)
object FfiConverterTypeLatencyAndControlMsg :
    UniffiPointerConverter<LatencyAndControlMsg>(::LatencyAndControlMsg, LatencyAndControlMsg::uniffiClonePointer)
object FfiConverterTypeIncompleteBlobInfo :
    UniffiPointerConverter<IncompleteBlobInfo>(::IncompleteBlobInfo, IncompleteBlobInfo::uniffiClonePointer)

data class ClientConnected(var connectionId: ULong)
data class GetRequestReceived(var connectionId: ULong, var requestId: ULong, var hash: Hash)
data class BlobInfo(var path: String, var hash: Hash, var size: ULong)
data class CollectionInfo(var tag: ByteArray, var hash: Hash, var totalBlobsCount: ULong?, var totalBlobsSize: ULong?)

enum class CapabilityKind { WRITE, READ }
enum class AddrInfoOptions { ID, RELAY_AND_ADDRESSES, RELAY, ADDRESSES }
enum class BlobProvideEventType {
    TAGGED_BLOB_ADDED, CLIENT_CONNECTED, GET_REQUEST_RECEIVED, TRANSFER_HASH_SEQ_STARTED,
    TRANSFER_PROGRESS, TRANSFER_BLOB_COMPLETED, TRANSFER_COMPLETED, TRANSFER_ABORTED,
}

interface BlobProvideEventCallback {
    suspend fun blobEvent(event: BlobProvideEvent)
}

interface DocExportFileCallback {
    suspend fun progress(progress: DocExportProgress)
}

interface DocImportFileCallback {
    suspend fun progress(progress: DocImportProgress)
}

interface SubscribeCallback {
    suspend fun event(event: LiveEvent)
}

interface DocsInterface {
    suspend fun create(): Doc
    suspend fun dropDoc(docId: String)
    suspend fun join(ticket: DocTicket): Doc
    suspend fun joinAndSubscribe(ticket: DocTicket, cb: SubscribeCallback): Doc
    suspend fun list(): List<NamespaceAndCapability>
    suspend fun open(id: String): Doc?
}
