package com.velvavo.bailiwick.storage.publicchannel

import android.util.Log

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.util.Logs

import computer.iroh.Connecting
import computer.iroh.Endpoint
import computer.iroh.Iroh
import computer.iroh.NodeAddr
import computer.iroh.ProtocolCreator
import computer.iroh.ProtocolHandler
import computer.iroh.PublicKey

import java.util.concurrent.CancellationException

import kotlin.text.Charsets

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * A small `iroh` ALPN for pulling a user's [PublicAnnouncement] from a server.
 *
 * ```
 *   stream.send -> [owner's node id]
 *   stream.send -> [FIN]
 *   stream.recv <- a PublicAnnouncement
 *   stream.recv <- [FIN]
 * ```
 *
 * [creator] hands the node a [ProtocolHandler]; [server] answers inbound requests once set.
 */
class PublicProtocol {
    /** Set by [creator]; used by [ask] to connect out. */
    @Volatile
    private var endpoint: Endpoint? = null

    /** Answers inbound requests; null until set. */
    @Volatile
    var server: PublicCatchUpServer? = null

    fun getAlpnBytes(): ByteArray = PublicProtocolSpec.ALPN.toByteArray(Charsets.UTF_8)

    /**
     * Ask [server] what it has published under [owner], and hand back a verified
     * announcement — or null.
     *
     * Failures and timeouts yield null; cancellation is rethrown.
     */
    suspend fun ask(server: NodeId, owner: NodeId): PublicAnnouncement? {
        // Read the volatile field once, so the null check and the connect use the same endpoint.
        val endpoint = endpoint
        if (endpoint == null) {
            Log.w(TAG, "bailiwick/public/1 not registered with the node yet")
            return null
        }

        return try {
            withTimeout(ASK_TIMEOUT_MS) {
                val addr = NodeAddr(PublicKey.fromString(server.value), null, emptyList())
                val conn = endpoint.connect(addr, getAlpnBytes())
                try {
                    val stream = conn.openBi()
                    stream.send().writeAll(NodeIdCodec.decode(owner))
                    stream.send().finish()

                    // One byte over the accepted size, so an oversized answer is detected.
                    val answer = stream.recv().readToEnd((PublicProtocolSpec.MAX_RESPONSE + 1).toUInt())
                    readAnswer(owner, answer)
                } finally {
                    // Runs on success, failure and timeout alike, so the connection is always
                    // released.
                    conn.close(0UL, ByteArray(0))
                }
            }
        } catch (e: TimeoutCancellationException) {
            Logs.d(TAG, "${server.take(12)}… did not answer for ${owner.take(12)}… in time")
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logs.d(
                TAG,
                "No answer from ${server.take(12)}… for ${owner.take(12)}…: ${e.message}",
            )
            null
        }
    }

    fun creator(): ProtocolCreator = object : ProtocolCreator {
        override fun create(endpoint: Endpoint, client: Iroh): ProtocolHandler {
            this@PublicProtocol.endpoint = endpoint
            return Handler()
        }
    }

    private inner class Handler : ProtocolHandler {
        override suspend fun accept(conn: Connecting) {
            try {
                withTimeout(HANDLER_TIMEOUT_MS) { handle(conn) }
            } catch (e: TimeoutCancellationException) {
                Log.w(TAG, "Inbound request timed out")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only the exception type goes to the warning log; the details go to debug.
                Log.w(TAG, "Inbound request failed: ${e::class.java.simpleName}")
                Logs.d(TAG, "Inbound request failure", e)
            }
        }

        override suspend fun shutdown() = Unit
    }

    private suspend fun handle(conn: Connecting) {
        val connection = conn.connect()
        try {
            val asker = NodeIdCodec.encode(connection.getRemoteNodeId().toBytes())

            val stream = connection.acceptBi()
            val request = stream.recv().readToEnd(PublicProtocolSpec.REQUEST_SIZE.toUInt())

            // A null server answers every request with nothing.
            val answer = server?.answer(asker, request) ?: ByteArray(0)
            // With no answer, only FIN is sent; the asker reads zero bytes and gets null.
            if (answer.isNotEmpty()) stream.send().writeAll(answer)
            stream.send().finish()

            // Waits for the asker to close after reading, so the answer is not cut off; the handler
            // timeout bounds the wait.
            connection.closed()
        } finally {
            // Runs on success, failure and timeout alike, so the connection is always released.
            connection.close(0UL, ByteArray(0))
        }
    }

    companion object {
        private const val TAG = "PublicProtocol"

        /** Connect, ask, and read the answer to the end, or the silence wins. */
        private const val ASK_TIMEOUT_MS = 15_000L
        /**
         * Shorter than the ask timeout, so the server gives up first.
         */
        private const val HANDLER_TIMEOUT_MS = 10_000L

        /** Validate an answer before believing it. */
        @JvmStatic
        fun readAnswer(owner: NodeId, response: ByteArray): PublicAnnouncement? {
            // Ask reads up to 4097 bytes, so anything past 4096 means the server sent more than
            // allowed. An empty response is what a server with nothing to share sends.
            if (response.isEmpty() || response.size > PublicProtocolSpec.MAX_RESPONSE) return null
            val announcement = PublicAnnouncement.parse(response) ?: return null
            // The announcement must verify for the owner asked about, so a server cannot pass off
            // someone else's.
            return if (announcement.isValidFor(owner)) announcement else null
        }
    }
}
