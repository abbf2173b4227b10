// Stand-in for iroh (iroh-ffi's computer.iroh Kotlin bindings), not iroh's code: written from the
// app's callers. Gossip is a flood: each node keeps one gossip-ALPN connection per peer, topic
// members are the bootstrap peers and the peers that join, and a message goes to every neighbour
// on the topic, which passes it on once (messages carry an id for that). A bootstrap peer that
// can't be reached at first, leaves or whose connection drops is asked to join again, ever less
// often, while the subscription lasts.

package computer.iroh

import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface GossipMessageCallback {
    suspend fun onMessage(msg: Message)
}

/** Sends on one subscribed topic. */
class Sender internal constructor(private val gossip: Gossip, private val subscription: Gossip.Subscription) {
    /** To the whole swarm: neighbours pass the message on. */
    suspend fun broadcast(msg: ByteArray) = gossip.broadcast(subscription, msg, Gossip.BROADCAST)

    /** To the direct neighbours only. */
    suspend fun broadcastNeighbors(msg: ByteArray) = gossip.broadcast(subscription, msg, Gossip.NEIGHBOURS)

    /** Ends the subscription; the topic is left once its last subscription ends. */
    suspend fun cancel() = gossip.cancel(subscription)
}

/** Topic-based broadcast between nodes. */
class Gossip internal constructor(private val endpoint: Endpoint, private val scope: CoroutineScope) {
    private val peers = ConcurrentHashMap<PublicKey, Peer>()
    private val topics = ConcurrentHashMap<String, Topic>()
    private val pendingJoins = ConcurrentHashMap<String, MutableSet<PublicKey>>()
    private val dialing = Mutex()
    private val random = SecureRandom()

    /**
     * Joins the 32-byte [topic] through the [bootstrap] node ids; [cb] gets the messages and
     * neighbour events. Returns at once: neighbours come up as they answer.
     */
    suspend fun subscribe(topic: ByteArray, bootstrap: List<String>, cb: GossipMessageCallback): Sender {
        if (topic.size != 32) throw IrohException("a topic has 32 bytes, not ${topic.size}")
        val key = hex(topic)
        val peers = bootstrap.map { PublicKey.fromString(it) }
        val subscription = Subscription(topics.computeIfAbsent(key) { Topic(topic.copyOf()) }, cb, peers)
        subscription.topic.subscriptions += subscription
        subscription.topic.neighbours.forEach { subscription.up(it) }
        for (id in (pendingJoins.remove(key).orEmpty() + peers).distinct().filter { it != endpoint.nodeId }) {
            scope.launch { if (!join(id, topic)) subscription.rejoin(id) }
        }
        return Sender(this, subscription)
    }

    /** Whether the JOIN went out: false when [id] can't be reached now. */
    private suspend fun join(id: PublicKey, topic: ByteArray): Boolean = try {
        send(peer(id), JOIN, topic)
        true
    } catch (e: IrohException) {
        false
    }

    internal suspend fun broadcast(subscription: Subscription, msg: ByteArray, kind: Int) {
        if (subscription.cancelled) throw IrohException("the subscription was cancelled")
        val topic = subscription.topic
        val id = ByteArray(16).also(random::nextBytes)
        topic.firstSeen(id)
        topic.neighbours.forEach { sendTo(it, kind, topic.topic, id + msg) }
    }

    internal suspend fun cancel(subscription: Subscription) {
        val topic = subscription.topic
        subscription.cancelled = true
        subscription.events.close()
        topic.subscriptions -= subscription
        if (topic.subscriptions.isEmpty() && topics.remove(hex(topic.topic), topic)) {
            topic.neighbours.forEach { sendTo(it, LEAVE, topic.topic, ByteArray(0)) }
        }
    }

    /** Takes an incoming gossip connection: its first stream carries the peer's frames. */
    internal suspend fun accept(conn: Connection) {
        val stream = try {
            conn.acceptBi()
        } catch (e: IrohException) {
            return
        }
        attach(conn, stream)
    }

    internal fun stop() {
        topics.values.forEach { topic -> topic.subscriptions.forEach { it.events.close() } }
        topics.clear()
    }

    private suspend fun peer(id: PublicKey): Peer = peers[id] ?: dialing.withLock {
        peers[id] ?: endpoint.connect(NodeAddr(id, null, emptyList()), Iroh.GOSSIP_ALPN.toByteArray()).let {
            attach(it, it.openBi())
        }
    }

    private fun attach(conn: Connection, stream: BiStream): Peer {
        val peer = Peer(conn.remoteNodeId, stream.send())
        peers[peer.id] = peer
        scope.launch { read(peer, stream.recv()) }
        return peer
    }

    /** Frames: length (4 bytes), kind (1), topic (32), body. */
    private suspend fun read(peer: Peer, recv: RecvStream) {
        try {
            while (true) {
                val frame = ByteBuffer.wrap(recv.readExact(ByteBuffer.wrap(recv.readExact(4u)).getInt().toUInt()))
                val kind = frame.get().toInt()
                val topic = ByteArray(32).also { frame.get(it) }
                handle(peer, kind, topic, ByteArray(frame.remaining()).also { frame.get(it) })
            }
        } catch (e: IrohException) {
            // The connection closed.
        }
        if (peers.remove(peer.id, peer)) {
            topics.values.forEach { if (it.neighbours.remove(peer.id)) it.down(peer.id) }
            pendingJoins.values.forEach { it.remove(peer.id) }
        }
    }

    private suspend fun handle(peer: Peer, kind: Int, topicBytes: ByteArray, body: ByteArray) {
        val key = hex(topicBytes)
        val topic = topics[key]
        when (kind) {
            JOIN -> when {
                topic == null -> pendingJoins.computeIfAbsent(key) { ConcurrentHashMap.newKeySet() }.add(peer.id)
                topic.neighbours.add(peer.id) -> {
                    topic.subscriptions.forEach { it.up(peer.id) }
                    send(peer, JOIN, topicBytes)
                }
            }
            LEAVE -> {
                pendingJoins[key]?.remove(peer.id)
                if (topic != null && topic.neighbours.remove(peer.id)) topic.down(peer.id)
            }
            BROADCAST, NEIGHBOURS -> {
                if (topic == null || !topic.firstSeen(body.copyOf(16))) return
                val content = MessageContent(body.copyOfRange(16, body.size), peer.id.toString())
                topic.emit(GossipMessage(MessageType.RECEIVED, content = content))
                if (kind == BROADCAST) {
                    topic.neighbours.filter { it != peer.id }.forEach { sendTo(it, BROADCAST, topicBytes, body) }
                }
            }
        }
    }

    private suspend fun sendTo(id: PublicKey, kind: Int, topic: ByteArray, body: ByteArray) {
        val peer = peers[id] ?: return
        try {
            send(peer, kind, topic, body)
        } catch (e: IrohException) {
            // The connection is going; its reader reports the neighbour down.
        }
    }

    private suspend fun send(peer: Peer, kind: Int, topic: ByteArray, body: ByteArray = ByteArray(0)) {
        val frame = ByteBuffer.allocate(4 + 1 + 32 + body.size)
            .putInt(1 + 32 + body.size).put(kind.toByte()).put(topic).put(body).array()
        peer.lock.withLock { peer.send.writeAll(frame) }
    }

    private class Peer(val id: PublicKey, val send: SendStream) {
        val lock = Mutex()
    }

    internal class Topic(val topic: ByteArray) {
        val subscriptions = CopyOnWriteArrayList<Subscription>()
        val neighbours: MutableSet<PublicKey> = ConcurrentHashMap.newKeySet()
        private val seen = object : LinkedHashMap<String, Boolean>() {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?) = size > 4096
        }

        /** Whether message [id] is new here; remembers it. */
        fun firstSeen(id: ByteArray): Boolean = synchronized(seen) { seen.put(hex(id), true) == null }

        fun emit(message: Message) = subscriptions.forEach { it.events.trySend(message) }

        fun down(id: PublicKey) {
            emit(GossipMessage(MessageType.NEIGHBOR_DOWN, node = id.toString()))
            subscriptions.forEach { it.rejoin(id) }
        }
    }

    /** One subscriber's events, handed to its callback in order. */
    internal inner class Subscription(internal val topic: Topic, cb: GossipMessageCallback, private val bootstrap: List<PublicKey>) {
        internal val events = Channel<Message>(Channel.UNLIMITED)

        @Volatile
        internal var cancelled = false
        private var joined = false

        init {
            scope.launch {
                for (message in events) {
                    try {
                        cb.onMessage(message)
                    } catch (e: Exception) {
                        // A failing callback does not end the subscription.
                    }
                }
            }
        }

        /** A neighbour came up: the first one also means the topic is joined. */
        fun up(id: PublicKey) {
            if (!joined) {
                joined = true
                events.trySend(GossipMessage(MessageType.JOINED, joined = listOf(id.toString())))
            }
            events.trySend(GossipMessage(MessageType.NEIGHBOR_UP, node = id.toString()))
        }

        /** [id] went down or can't be reached: a bootstrap peer is asked to join again until it is a neighbour or this ends. */
        fun rejoin(id: PublicKey) {
            if (id !in bootstrap) return
            scope.launch {
                var wait = REJOIN_FIRST_MS
                while (true) {
                    delay(wait)
                    if (cancelled || id in topic.neighbours) break
                    join(id, topic.topic)
                    wait = minOf(wait * 2, REJOIN_MAX_MS)
                }
            }
        }
    }

    /** A gossip event as the callback gets it; the `as…` matching [type] holds its data. */
    private class GossipMessage(
        private val type: MessageType,
        private val node: String = "",
        private val content: MessageContent? = null,
        private val joined: List<String> = emptyList(),
    ) : Message(NoPointer) {
        override fun type() = type

        override fun asNeighborUp() = expect(MessageType.NEIGHBOR_UP, node)

        override fun asNeighborDown() = expect(MessageType.NEIGHBOR_DOWN, node)

        override fun asReceived(): MessageContent = expect(MessageType.RECEIVED, content)!!

        override fun asJoined() = expect(MessageType.JOINED, joined)

        override fun asError() = expect(MessageType.ERROR, node)

        private fun <T> expect(wanted: MessageType, value: T): T =
            if (type == wanted) value else throw IrohException("a $type message, not $wanted")
    }

    internal companion object {
        const val JOIN = 1
        const val LEAVE = 2
        const val BROADCAST = 3
        const val NEIGHBOURS = 4
        const val REJOIN_FIRST_MS = 100L
        const val REJOIN_MAX_MS = 5_000L

        fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    }
}
