package com.velvavo.bailiwick.storage.keys

import android.util.Log

import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.keys.KeyExchangeCodec.OpenResult
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs

import computer.iroh.Connecting
import computer.iroh.Endpoint
import computer.iroh.Iroh
import computer.iroh.NodeAddr
import computer.iroh.ProtocolCreator
import computer.iroh.ProtocolHandler
import computer.iroh.PublicKey
import computer.iroh.RecvStream

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withTimeout

/**
 * The Iroh wiring for key exchange: server handler + sender.
 *
 * * **Serve** — each inbound connection runs one frame-pair: read envelope →
 *   [codec] opens it → dispatcher → seal an ack, or close without one on any
 *   failure. The peer is not told why it was refused.
 *
 * * **Send** — uses the endpoint captured at registration, connects to the
 *   peer, sends our frame, and expects an `ack` frame that references our
 *   envelope. A timeout, a reference mismatch, or a non-ack reply is a failed
 *   delivery.
 *
 * The protocol runs on its own ALPN, `bailiwick/keys/1`.
 */
class KeysProtocol(
    val identity: Ed25519Keyring,
    readable: (Int) -> Boolean = NetworkStandard::isReadable,
    private val onMessage: suspend (KeyExchangeMessage) -> Unit
) : KeyTransport {

    override val codec = KeyExchangeCodec(identity, readable = readable)

    /**
     * Written once at registration and read by `send` from other coroutines, so it is volatile.
     */
    @Volatile
    var endpoint: Endpoint? = null
        private set

    /**
     * A fresh array on each call, so a caller that changes it cannot alter the ALPN seen by
     * others.
     */
    val alpnBytes: ByteArray
        get() = KeysProtocolSpec.ALPN.toByteArray()

    fun creator(): ProtocolCreator = Creator()

    // ── Serve ──────────────────────────────────────────────────────────────

    /**
     * One inbound key-exchange: read a single framed envelope, answer with a
     * single framed `ack` or just close. The caller bounds it with
     * [withTimeout].
     */
    private suspend fun handle(conn: Connecting) {
        val connection = conn.connect()
        try {
            val remote = NodeIdCodec.encode(connection.remoteNodeId.toBytes())
            val stream = connection.acceptBi()

            val raw = String(readFrame(stream.recv()), Charsets.UTF_8)
            val envelope = codec.fromJson(raw)

            val reply = answer(envelope, remote)
            if (reply == null) {
                // No ack: just close, the same way on every failure path
                connection.close(1u, "not acked".toByteArray())
                return
            }
            stream.send().writeAll(FrameCodec.encode(codec.toJson(reply).toByteArray()))
            stream.send().finish()
        } catch (e: Throwable) {
            // A request that fails or times out is closed the same way as one not acked.
            connection.close(1u, "not acked".toByteArray())
            throw e
        }
    }

    /**
     * Decide the one allowed response: open the envelope, dispatch it, and
     * seal an `ack` that references it — or `null` (close without an ack,
     * the same way on every failure path).
     */
    suspend fun answer(
        envelope: KeyExchangeEnvelope,
        remote: NodeId
    ): KeyExchangeEnvelope? {
        // The sender is the node id authenticated by the connection, not anything the envelope
        // claims about itself.
        val open = codec.open(envelope, remoteNodeId = remote)
        val ok = when (open) {
            is OpenResult.Rejected -> {
                Log.w(
                    TAG,
                    "Rejected ${envelope.type} from $remote: ${open.reason}"
                )
                return null
            }
            is OpenResult.Ok -> open
        }
        // Only the first 12 characters of the node id are logged.
        Log.i(TAG, "Received ${envelope.type} from ${remote.take(12)}… via bailiwick/keys/1")

        return try {
            // The dispatcher runs before the ack is sealed, so an ack tells the sender its message
            // was processed, not just received.
            onMessage(ok.message)
            codec.seal(
                type = "ack",
                to = remote,
                payload = AckPayload(ackOf = KeyExchangeCodec.ackRef(envelope))
            )
        } catch (e: CancellationException) {
            // Rethrow cancellation, including the handler's timeout, so the generic catch below
            // cannot turn it into a plain "no ack".
            throw e
        } catch (e: Exception) {
            // A dispatcher failure ends the same way as a rejection: no ack.
            Log.e(TAG, "Dispatcher failed for ${envelope.type} from $remote: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Dispatcher failure for ${envelope.type} from $remote", e)
            null
        }
    }

    // ── Send ───────────────────────────────────────────────────────────────

    /**
     * Deliver one envelope and await the `ack`. Throws when the protocol is
     * not registered yet, on timeout, on a rejected or non-ack reply, or when
     * the ack does not reference our envelope — i.e., delivery is not
     * confirmed.
     */
    override suspend fun send(to: NodeId, envelope: KeyExchangeEnvelope) {
        val ep = endpoint ?: throw IllegalStateException("bailiwick/keys/1 not registered with the node yet")

        withTimeout(SEND_TIMEOUT_MS) {
            val addr = NodeAddr(
                nodeId = PublicKey.fromString(to.value),
                relayUrl = null,
                directAddresses = emptyList()
            )
            val conn = ep.connect(addr, alpnBytes)

            try {
                // Send our envelope
                val stream = conn.openBi()
                stream.send().writeAll(FrameCodec.encode(codec.toJson(envelope).toByteArray()))
                stream.send().finish()

                // Expect an ack: without it, delivery is not confirmed.
                val reply = codec.fromJson(String(readFrame(stream.recv()), Charsets.UTF_8))
                val remote = NodeIdCodec.encode(conn.remoteNodeId.toBytes())
                // The reply is opened against the connection's remote id, so an ack sealed by a
                // different node is rejected.
                val open = codec.open(reply, remoteNodeId = remote)
                // The cast holds because the result is either Ok or Rejected, as the exhaustive
                // `when` in `answer` shows.
                check(open is OpenResult.Ok) { "ack rejected: ${(open as OpenResult.Rejected).reason}" }
                val message = open.message
                check(message.type == "ack") {
                    "expected ack, got ${message.type}"
                }

                val payload = GsonProvider.gson.fromJson(message.payloadJson, AckPayload::class.java)
                // The ack must carry our envelope's own reference; an ack for some other envelope
                // counts as a failed delivery.
                check(payload.ackOf == KeyExchangeCodec.ackRef(envelope)) {
                    "ack does not reference our envelope"
                }
                Log.i(TAG, "Delivered ${envelope.type} to ${to.take(12)}… (acked)")
            } finally {
                // Runs on success, on a failed check and on timeout, so no send leaves a
                // connection open.
                conn.close(0u, ByteArray(0))
            }
        }
    }

    // ── Internals ──────────────────────────────────────────────────────────

    /**
     * Read one length-prefixed frame (4-byte header) from a [RecvStream].
     */
    private suspend fun readFrame(recv: RecvStream): ByteArray {
        // The frame is a 4-byte length header, then exactly that many body bytes.
        val lenBytes = recv.readExact(4u)
        val length = FrameCodec.decodeLength(lenBytes)
        return recv.readExact(length.toUInt())
    }

    private inner class Creator : ProtocolCreator {
        override fun create(endpoint: Endpoint, client: Iroh): ProtocolHandler {
            Log.i(TAG, "Registered bailiwick/keys/1 for ${identity.nodeId.take(12)}…")
            // `send` throws until this runs, because it needs the endpoint captured here.
            this@KeysProtocol.endpoint = endpoint
            return Handler()
        }
    }

    inner class Handler : ProtocolHandler {

        override suspend fun accept(conn: Connecting) {
            try {
                withTimeout(HANDLER_TIMEOUT_MS) {
                    this@KeysProtocol.handle(conn)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Inbound connection failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Inbound connection failure", e)
            }
        }

        override suspend fun shutdown() {
            Logs.d(TAG, "Handler shutdown")
        }
    }

    companion object {
        private const val TAG = "KeysProtocol"
        private const val HANDLER_TIMEOUT_MS = 30_000L

        /**
         * Deadline for a whole send: connect, stream setup, and the ack.
         */
        private const val SEND_TIMEOUT_MS = 30_000L
    }
}
