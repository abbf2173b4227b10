// Stand-in for iroh (iroh-ffi's computer.iroh Kotlin bindings), not iroh's code: written from the
// app's callers. A node is TCP on the loopback interface with an Ed25519-signed handshake, not
// QUIC; there are no relays, and node ids are found through a discovery directory on this machine.

package computer.iroh

import java.io.File
import java.security.SecureRandom
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters

/** A failed iroh call. */
open class IrohException(message: String, cause: Throwable? = null) : kotlin.Exception(message, cause) {
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<IrohException> {
        override fun lift(error_buf: RustBuffer.ByValue) = IrohException(FfiConverterString.lift(error_buf))
    }
}

/**
 * How a node starts.
 *
 * [secretKey] is the 32-byte Ed25519 secret key of the node (its node id is the public key);
 * null loads the one kept in the data directory, or makes and keeps a new one.
 * [protocols] maps each ALPN to the creator of its handler. Only the port of [ipv4Addr]
 * ("host:port") is used: the node always listens on 127.0.0.1, on a free port when none is given.
 */
data class NodeOptions(
    var secretKey: ByteArray? = null,
    var protocols: Map<ByteArray, ProtocolCreator>? = null,
    var ipv4Addr: String? = null,
)

/** A running node: its endpoint, blob store, tags and gossip. */
class Iroh private constructor(dir: File, options: NodeOptions) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val endpoint = Endpoint(secretKeyOf(dir, options.secretKey), portOf(options.ipv4Addr), scope)
    private val blobs = Blobs(File(dir, "blobs"), endpoint)
    private val tags = Tags(blobs)
    private val gossip = Gossip(endpoint, scope)
    private val net = Net(endpoint)
    private val node = Node()
    private val handlers = mutableListOf<ProtocolHandler>()

    init {
        endpoint.route(BLOBS_ALPN) { blobs.serve(it.connect()) }
        endpoint.route(GOSSIP_ALPN) { gossip.accept(it.connect()) }
        for ((alpn, creator) in options.protocols.orEmpty()) {
            val handler = creator.create(endpoint, this)
            handlers += handler
            endpoint.route(String(alpn, Charsets.UTF_8), handler::accept)
        }
        endpoint.start()
    }

    fun net(): Net = net

    fun node(): Node = node

    fun blobs(): Blobs = blobs

    fun tags(): Tags = tags

    fun gossip(): Gossip = gossip

    /** Lifecycle of the node. */
    inner class Node internal constructor() {
        fun endpoint(): Endpoint = endpoint

        /** Stops serving, closes every connection and shuts the protocol handlers down. */
        suspend fun shutdown() {
            endpoint.stop()
            gossip.stop()
            handlers.forEach { it.shutdown() }
            scope.cancel()
        }
    }

    companion object {
        internal const val BLOBS_ALPN = "/iroh-bytes/4"
        internal const val GOSSIP_ALPN = "/iroh-gossip/0"

        /** Starts a node keeping its data (blobs, tags, key) under [path]. */
        suspend fun persistentWithOptions(path: String, options: NodeOptions): Iroh =
            withContext(Dispatchers.IO) { Iroh(File(path).apply { mkdirs() }, options) }

        private fun secretKeyOf(dir: File, given: ByteArray?): Ed25519PrivateKeyParameters {
            if (given != null) return Ed25519PrivateKeyParameters(given, 0)
            val file = File(dir, "secret_key")
            if (!file.isFile) file.writeBytes(Ed25519PrivateKeyParameters(SecureRandom()).encoded)
            return Ed25519PrivateKeyParameters(file.readBytes(), 0)
        }

        private fun portOf(ipv4Addr: String?): Int = ipv4Addr?.substringAfterLast(':')?.toInt() ?: 0
    }
}

/** An Ed25519 public key: a node id. Printed as 52 lowercase base32 characters, unpadded. */
class PublicKey private constructor(private val key: ByteArray) {
    fun toBytes(): ByteArray = key.copyOf()

    override fun toString(): String {
        val out = StringBuilder()
        var buffer = 0
        var bits = 0
        for (b in key) {
            buffer = (buffer shl 8) or (b.toInt() and 0xFF)
            bits += 8
            while (bits >= 5) {
                out.append(BASE32[(buffer shr (bits - 5)) and 0x1F])
                bits -= 5
            }
        }
        if (bits > 0) out.append(BASE32[(buffer shl (5 - bits)) and 0x1F])
        return out.toString()
    }

    override fun equals(other: Any?) = other is PublicKey && key.contentEquals(other.key)

    override fun hashCode() = key.contentHashCode()

    companion object {
        private const val BASE32 = "abcdefghijklmnopqrstuvwxyz234567"

        fun fromBytes(bytes: ByteArray): PublicKey {
            if (bytes.size != 32) throw IrohException("a public key has 32 bytes, not ${bytes.size}")
            return PublicKey(bytes.copyOf())
        }

        fun fromString(s: String): PublicKey {
            if (s.length != 52) throw IrohException("a node id has 52 base32 characters, not ${s.length}")
            val out = ByteArray(32)
            var buffer = 0
            var bits = 0
            var n = 0
            for (c in s) {
                val value = BASE32.indexOf(c)
                if (value < 0) throw IrohException("invalid node id character '$c'")
                buffer = (buffer shl 5) or value
                bits += 5
                if (bits >= 8 && n < 32) {
                    out[n++] = (buffer shr (bits - 8)).toByte()
                    bits -= 8
                }
            }
            return PublicKey(out)
        }
    }
}

/** How to reach a node: its id, a relay (none in the stand-in) and direct "host:port" addresses. */
data class NodeAddr(
    val nodeId: PublicKey,
    val relayUrl: String?,
    val directAddresses: List<String>,
)

enum class ConnType { DIRECT, RELAY, MIXED, NONE }

/** What this node knows of another: its addresses and whether a connection is open. */
data class RemoteInfo(
    val nodeId: PublicKey,
    val relayUrl: String?,
    val addrs: List<String>,
    val connType: ConnType,
    val lastUsed: Duration?,
)

/** The node's network identity and address book. */
class Net internal constructor(private val endpoint: Endpoint) : NetInterface {
    override suspend fun addNodeAddr(addr: NodeAddr) {
        endpoint.addressBook.merge(addr.nodeId, addr.directAddresses) { old, new -> (new + old).distinct() }
    }

    /** The stand-in uses no relay, so this is always empty. */
    override suspend fun homeRelay(): String = ""

    override suspend fun nodeAddr(): NodeAddr = NodeAddr(endpoint.nodeId, null, listOf(endpoint.address))

    override suspend fun nodeId(): String = endpoint.nodeId.toString()

    override suspend fun remoteInfo(nodeId: PublicKey): RemoteInfo? {
        val addrs = endpoint.addressBook[nodeId].orEmpty() + Discovery.lookup(nodeId)
        val lastUsed = endpoint.lastUsed[nodeId]
        if (addrs.isEmpty() && lastUsed == null) return null
        return RemoteInfo(
            nodeId,
            null,
            addrs.distinct(),
            if (endpoint.isConnected(nodeId)) ConnType.DIRECT else ConnType.NONE,
            lastUsed?.let { Duration.ofNanos(System.nanoTime() - it) },
        )
    }

    override suspend fun remoteInfoList(): List<RemoteInfo> =
        (endpoint.addressBook.keys + endpoint.lastUsed.keys).mapNotNull { remoteInfo(it) }
}

/**
 * Where the nodes on this machine are listening: one file per node id in a directory under
 * java.io.tmpdir, holding "127.0.0.1:port". It lets a node be dialled by its id alone.
 */
internal object Discovery {
    private val dir = File(System.getProperty("java.io.tmpdir"), "iroh-standin-nodes")

    fun publish(id: PublicKey, address: String) {
        dir.mkdirs()
        val tmp = File.createTempFile("node", ".tmp", dir)
        tmp.writeText(address)
        tmp.renameTo(File(dir, id.toString()))
    }

    fun lookup(id: PublicKey): List<String> =
        File(dir, id.toString()).takeIf { it.isFile }?.readText()?.lines()?.filter { it.isNotBlank() }.orEmpty()

    fun withdraw(id: PublicKey, address: String) {
        val file = File(dir, id.toString())
        if (lookup(id) == listOf(address)) file.delete()
    }
}
