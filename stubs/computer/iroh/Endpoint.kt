// Stand-in for iroh (iroh-ffi's computer.iroh Kotlin bindings), not iroh's code: written from the
// app's callers. Connections are TCP on 127.0.0.1. A dialler states the ALPN it wants; both sides
// sign the handshake with their node's Ed25519 key, so the remote node id is proven, but the
// traffic is not encrypted. Streams are multiplexed over the one socket as frames.

package computer.iroh

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/** Makes the handler of one ALPN while the node starts, before the node is handed out. */
interface ProtocolCreator {
    fun create(endpoint: Endpoint, client: Iroh): ProtocolHandler
}

/** Serves the incoming connections of one ALPN. */
interface ProtocolHandler {
    suspend fun accept(conn: Connecting)

    suspend fun shutdown()
}

/** The node's socket: dials other nodes and routes incoming connections by ALPN. */
class Endpoint internal constructor(
    private val secretKey: Ed25519PrivateKeyParameters,
    port: Int,
    private val scope: CoroutineScope,
) {
    internal val nodeId: PublicKey = PublicKey.fromBytes(secretKey.generatePublicKey().encoded)
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    internal val address = "127.0.0.1:${server.localPort}"
    internal val addressBook = ConcurrentHashMap<PublicKey, List<String>>()
    internal val lastUsed = ConcurrentHashMap<PublicKey, Long>()
    private val connections = ConcurrentHashMap.newKeySet<Connection>()
    private val routes = ConcurrentHashMap<String, suspend (Connecting) -> Unit>()
    private val random = SecureRandom()

    /** The ALPNs served; null serves every ALPN the node has a handler for. */
    @Volatile
    private var served: Set<String>? = null

    /** Serves only [alpns] from now on: a connection asking for another ALPN is refused. */
    fun setAlpns(alpns: List<ByteArray>) {
        served = alpns.map { String(it, Charsets.UTF_8) }.toSet()
    }

    /**
     * Connects to [nodeAddr] for [alpn], trying its direct addresses, then the address book, then
     * discovery. Fails unless the node at the address proves it holds [NodeAddr.nodeId]'s key.
     */
    suspend fun connect(nodeAddr: NodeAddr, alpn: ByteArray): Connection = withContext(Dispatchers.IO) {
        val id = nodeAddr.nodeId
        val addrs = nodeAddr.directAddresses + addressBook[id].orEmpty() + Discovery.lookup(id)
        var failure: Exception? = null
        for (addr in addrs.distinct()) {
            val socket = Socket()
            try {
                socket.connect(InetSocketAddress(addr.substringBeforeLast(':'), addr.substringAfterLast(':').toInt()), TIMEOUT_MS)
                return@withContext dial(socket, id, alpn)
            } catch (e: Exception) {
                socket.close()
                failure = e
            }
        }
        throw IrohException("cannot connect to $id for ${String(alpn, Charsets.UTF_8)}", failure)
    }

    internal fun route(alpn: String, handler: suspend (Connecting) -> Unit) {
        routes[alpn] = handler
    }

    internal fun isConnected(id: PublicKey) = connections.any { it.remoteNodeId == id }

    internal fun start() {
        Discovery.publish(nodeId, address)
        thread(isDaemon = true, name = "iroh-accept $address") {
            while (true) {
                val socket = try {
                    server.accept()
                } catch (e: IOException) {
                    break
                }
                scope.launch { answer(socket) }
            }
        }
    }

    internal fun stop() {
        Discovery.withdraw(nodeId, address)
        server.close()
        connections.forEach { it.abort() }
    }

    private fun dial(socket: Socket, expected: PublicKey, alpn: ByteArray): Connection {
        socket.soTimeout = TIMEOUT_MS
        val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
        val output = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
        val nonce = ByteArray(32).also(random::nextBytes)
        output.writeUTF(MAGIC)
        output.write(nodeId.toBytes())
        output.write(nonce)
        output.writeInt(alpn.size)
        output.write(alpn)
        output.flush()
        if (input.readByte().toInt() != 0) {
            throw IrohException("$expected does not serve ${String(alpn, Charsets.UTF_8)}")
        }
        val remote = PublicKey.fromBytes(input.readN(32))
        val transcript = transcript(alpn, nodeId, nonce, remote, input.readN(32))
        if (remote != expected) throw IrohException("the node at that address is $remote, not $expected")
        if (!verify(remote, ACCEPTOR, transcript, input.readN(64))) throw IrohException("$remote failed the handshake")
        output.write(sign(DIALLER, transcript))
        output.flush()
        socket.soTimeout = 0
        return open(socket, input, output, remote, dialler = true)
    }

    private suspend fun answer(socket: Socket) {
        val conn = try {
            socket.soTimeout = TIMEOUT_MS
            val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
            val output = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
            if (input.readUTF() != MAGIC) throw IOException("not an iroh stand-in peer")
            val remote = PublicKey.fromBytes(input.readN(32))
            val remoteNonce = input.readN(32)
            val alpn = input.readN(input.readInt().coerceIn(0, 1024))
            val name = String(alpn, Charsets.UTF_8)
            val route = routes[name]
            if (route == null || served?.contains(name) == false) {
                output.writeByte(1)
                output.flush()
                socket.close()
                return
            }
            val nonce = ByteArray(32).also(random::nextBytes)
            val transcript = transcript(alpn, remote, remoteNonce, nodeId, nonce)
            output.writeByte(0)
            output.write(nodeId.toBytes())
            output.write(nonce)
            output.write(sign(ACCEPTOR, transcript))
            output.flush()
            if (!verify(remote, DIALLER, transcript, input.readN(64))) throw IOException("$remote failed the handshake")
            socket.soTimeout = 0
            open(socket, input, output, remote, dialler = false) to route
        } catch (e: Exception) {
            socket.close()
            return
        }
        try {
            conn.second(Connecting(conn.first))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // As in iroh, a failing handler only costs its connection.
            conn.first.close(0UL, e.toString().toByteArray())
        }
    }

    private fun open(socket: Socket, input: DataInputStream, output: DataOutputStream, remote: PublicKey, dialler: Boolean): Connection {
        val conn = Connection(socket, input, output, remote, dialler) { connections.remove(it) }
        connections += conn
        lastUsed[remote] = System.nanoTime()
        conn.start()
        return conn
    }

    private fun transcript(alpn: ByteArray, dialler: PublicKey, dialNonce: ByteArray, acceptor: PublicKey, acceptNonce: ByteArray) =
        MAGIC.toByteArray() + alpn + dialler.toBytes() + dialNonce + acceptor.toBytes() + acceptNonce

    private fun sign(role: Byte, transcript: ByteArray): ByteArray = Ed25519Signer().run {
        init(true, secretKey)
        update(role)
        update(transcript, 0, transcript.size)
        generateSignature()
    }

    private fun verify(key: PublicKey, role: Byte, transcript: ByteArray, signature: ByteArray): Boolean = Ed25519Signer().run {
        init(false, Ed25519PublicKeyParameters(key.toBytes(), 0))
        update(role)
        update(transcript, 0, transcript.size)
        verifySignature(signature)
    }

    private companion object {
        const val MAGIC = "iroh-standin/1"
        const val DIALLER: Byte = 'D'.code.toByte()
        const val ACCEPTOR: Byte = 'A'.code.toByte()
        const val TIMEOUT_MS = 10_000
    }
}

private fun DataInputStream.readN(n: Int): ByteArray = ByteArray(n).also { readFully(it) }

/** An incoming connection, handed to a [ProtocolHandler]. The handshake is already done. */
class Connecting internal constructor(private val connection: Connection) {
    suspend fun connect(): Connection = connection
}

/**
 * A connection to one remote node for one ALPN. Frames: type (1 byte), stream id (4), length (4),
 * payload. The dialler opens even stream ids, the acceptor odd ones.
 */
class Connection internal constructor(
    private val socket: Socket,
    private val input: DataInputStream,
    private val output: DataOutputStream,
    private val remote: PublicKey,
    dialler: Boolean,
    private val onClosed: (Connection) -> Unit,
) {
    private val streams = ConcurrentHashMap<Int, BiStream>()
    private val incoming = Channel<BiStream>(Channel.UNLIMITED)
    private val nextId = AtomicInteger(if (dialler) 0 else 1)
    private val closedReason = CompletableDeferred<String>()

    @Volatile
    private var reason: String? = null

    @get:JvmName("remoteNodeIdProperty")
    val remoteNodeId: PublicKey
        get() = remote

    /** The node at the other end, proven by the handshake. */
    fun getRemoteNodeId(): PublicKey = remote

    suspend fun openBi(): BiStream {
        checkOpen()
        val id = nextId.getAndAdd(2)
        return BiStream(this, id).also { streams[id] = it }
    }

    /** Waits for the peer to start a stream (it shows once the peer writes or finishes on it). */
    suspend fun acceptBi(): BiStream =
        incoming.receiveCatching().getOrNull() ?: throw IrohException("connection closed: $reason")

    /** Closes the connection; the peer's pending and later reads fail. */
    fun close(errorCode: ULong, reason: ByteArray) {
        if (this.reason != null) return
        try {
            frame(CLOSE, 0, ByteBuffer.allocate(8 + reason.size).putLong(errorCode.toLong()).put(reason).array())
            socket.shutdownOutput()
        } catch (e: IOException) {
            // Already gone: nothing to tell the peer.
        }
        terminate("closed locally with code $errorCode")
    }

    /** Waits until the connection is closed, by either side, and says why. */
    suspend fun closed(): String = closedReason.await()

    internal fun abort() {
        close(0UL, "node shut down".toByteArray())
        socket.close()
    }

    internal suspend fun send(type: Int, id: Int, data: ByteArray) {
        checkOpen()
        withContext(Dispatchers.IO) {
            try {
                var offset = 0
                do {
                    val length = minOf(CHUNK, data.size - offset)
                    frame(type, id, data, offset, length)
                    offset += length
                } while (offset < data.size)
            } catch (e: IOException) {
                throw IrohException("connection lost", e)
            }
        }
    }

    internal fun start() = thread(isDaemon = true, name = "iroh-connection $remote") {
        var why = "connection lost"
        try {
            while (true) {
                val type = input.readByte().toInt()
                val id = input.readInt()
                val data = input.readN(input.readInt())
                when (type) {
                    DATA -> stream(id)?.recv()?.push(data)
                    FIN -> stream(id)?.recv()?.finish()
                    CLOSE -> {
                        why = "closed by peer with code ${ByteBuffer.wrap(data).getLong().toULong()}: " +
                            String(data, 8, data.size - 8, Charsets.UTF_8)
                        break
                    }
                }
            }
        } catch (e: IOException) {
            // End of stream or reset: the connection is lost.
        }
        terminate(why)
        socket.close()
    }

    private fun frame(type: Int, id: Int, data: ByteArray, offset: Int = 0, length: Int = data.size) {
        synchronized(output) {
            output.writeByte(type)
            output.writeInt(id)
            output.writeInt(length)
            output.write(data, offset, length)
            output.flush()
        }
    }

    private fun stream(id: Int): BiStream? {
        if (reason != null) return null
        return streams.computeIfAbsent(id) { BiStream(this, it).also { stream -> incoming.trySend(stream) } }
    }

    private fun checkOpen() {
        reason?.let { throw IrohException("connection closed: $it") }
    }

    private fun terminate(why: String) {
        synchronized(this) {
            if (reason != null) return
            reason = why
        }
        streams.values.forEach { it.recv().fail(IrohException("connection closed: $why")) }
        incoming.close()
        closedReason.complete(why)
        onClosed(this)
    }

    internal companion object {
        const val DATA = 1
        const val FIN = 2
        const val CLOSE = 3
        const val CHUNK = 64 * 1024
    }
}

/** A bidirectional stream; [send] and [recv] return the same halves on every call. */
class BiStream internal constructor(connection: Connection, id: Int) {
    private val send = SendStream(connection, id)
    private val recv = RecvStream()

    fun send(): SendStream = send

    fun recv(): RecvStream = recv
}

class SendStream internal constructor(private val connection: Connection, private val id: Int) {
    suspend fun writeAll(buf: ByteArray) = connection.send(Connection.DATA, id, buf)

    /** Ends this half: the peer reads to the end, while the other half stays open. */
    suspend fun finish() = connection.send(Connection.FIN, id, ByteArray(0))
}

class RecvStream internal constructor() {
    private val chunks = Channel<ByteArray>(Channel.UNLIMITED)
    private var head = ByteArray(0)
    private var position = 0

    /** Reads exactly [size] bytes; fails if the stream ends first or the connection closes. */
    suspend fun readExact(size: UInt): ByteArray {
        val out = ByteArrayOutputStream()
        while (out.size() < size.toInt()) {
            val chunk = take(size.toInt() - out.size())
                ?: throw IrohException("stream finished after ${out.size()} of $size bytes")
            out.write(chunk)
        }
        return out.toByteArray()
    }

    /** Reads until the peer finishes the stream; fails past [sizeLimit] bytes. */
    suspend fun readToEnd(sizeLimit: UInt): ByteArray {
        val out = ByteArrayOutputStream()
        while (true) {
            out.write(take(Int.MAX_VALUE) ?: return out.toByteArray())
            if (out.size().toUInt() > sizeLimit) throw IrohException("stream is longer than $sizeLimit bytes")
        }
    }

    /** The next bytes that arrived, or null at the end of the stream. */
    internal suspend fun readChunk(): ByteArray? = take(Int.MAX_VALUE)

    internal fun push(data: ByteArray) {
        chunks.trySend(data)
    }

    internal fun finish() {
        chunks.close()
    }

    internal fun fail(cause: IrohException) {
        chunks.close(cause)
    }

    private suspend fun take(max: Int): ByteArray? {
        while (position == head.size) {
            val result = chunks.receiveCatching()
            if (result.isClosed) {
                result.exceptionOrNull()?.let { throw IrohException(it.message ?: "stream failed", it) }
                return null
            }
            head = result.getOrThrow()
            position = 0
        }
        val n = minOf(max, head.size - position)
        return head.copyOfRange(position, position + n).also { position += n }
    }
}
