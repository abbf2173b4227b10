/*
 * Dispatches each decoded key-exchange message by its type string. Introductions and key grants go
 * to the introduction manager. Key updates go to the circle key manager once the sender is found
 * in the peer table. Address lists are validated, saved and passed to the addPeerAddresses
 * callback. Managers are fetched from their providers on every message, and a null one makes the
 * call throw. Peer table reads and writes run on the IO dispatcher.
 */
package com.velvavo.bailiwick.storage.keys

import android.util.Log
import com.velvavo.bailiwick.models.db.PeerTopicDao
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Routes an inbound key-exchange message to the right handler. Relay address
 * updates ([AddressesPayload]) are handled inline; the introduction and
 * circle-key ops are delegated to sibling components.
 */
class KeyExchangeDispatcher(
    peerTopicDao: PeerTopicDao,
    private val codec: KeyExchangeCodec,
    introductionManagerProvider: () -> IntroductionManager?,
    circleKeyManagerProvider: () -> CircleKeyManager?,
    private val addPeerAddresses: suspend (peer: NodeId, addresses: List<String>) -> Unit,
) {
    private val peers = peerTopicDao
    private val introductions = introductionManagerProvider
    private val circleKeys = circleKeyManagerProvider

    /**
     * Failures surface only as exceptions; an "ack" is logged and otherwise has no effect.
     */
    suspend fun handle(message: KeyExchangeMessage) {
        when (message.type) {
            "introduce" -> introductions()?.onIntroduce(message.from, GsonProvider.gson.fromJson(message.payloadJson, IntroducePayload::class.java))
                ?: throw IllegalStateException("Introductions not ready")
            "key_grant" -> introductions()?.onKeyGrant(message.from, GsonProvider.gson.fromJson(message.payloadJson, KeyGrantPayload::class.java))
                ?: throw IllegalStateException("Introductions not ready")
            "update_key" -> {
                val payload = GsonProvider.gson.fromJson(message.payloadJson, UpdateKeyPayload::class.java)
                // Unknown sender → reject before any storage write.
                withContext(Dispatchers.IO) {
                    // Only the null case matters here: an unknown sender throws before
                    // storeContactKey runs, so nothing is stored.
                    peers.findByNodeId(message.from)
                } ?: throw IllegalStateException("update_key from unknown contact ${message.from}")
                circleKeys()?.storeContactKey(
                    message.from,
                    payload.circleId,
                    payload.key,
                    payload.reason,
                ) ?: throw IllegalStateException("Circle keys not ready")
            }
            "addresses" -> {
                val payload = GsonProvider.gson.fromJson(message.payloadJson, AddressesPayload::class.java)
                // This check runs before any database access, so a rejected list leaves the stored
                // addresses unchanged.
                if (!payload.isValid()) {
                    throw IllegalArgumentException(
                        "addresses from ${message.from} not acceptable: ${payload.addresses}",
                    )
                }
                // Only known contacts may update their addresses.
                withContext(Dispatchers.IO) {
                    if (peers.findByNodeId(message.from) == null) {
                        throw IllegalStateException(
                            "addresses from unknown contact ${message.from}",
                        )
                    }
                    // Runs in the same IO block as the lookup, so it is skipped when the sender is
                    // unknown.
                    peers.updateAddresses(message.from, payload.addresses)
                }
                // Called after the database write, so if this callback throws, the new addresses
                // are already saved.
                addPeerAddresses(message.from, payload.addresses)
                // take(12) shortens the node ID to at most its first 12 characters in the log.
                Log.i(
                    TAG,
                    "Relay of ${message.from.take(12)}… changed",
                )
            }
            "ack" -> {
                Logs.d(TAG, "Stray ack from ${message.from.take(12)}…")
            }
            else -> throw IllegalArgumentException("Unknown message type ${message.type}")
        }
    }

    companion object {
        private const val TAG = "KeyExchange"
    }
}
