package com.velvavo.bailiwick.services

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException

/**
 * Looks up the latest stored announcement for the handler's owner, serializes it to UTF-8 JSON and
 * broadcasts it to the neighbours of that owner's channel subscription. Failures other than
 * cancellation are only logged.
 */
private const val TAG = "GossipService"

/**
 * When a neighbour joins a public channel topic, re-send the latest announcement we hold for the
 * channel's owner to the neighbours.
 */
internal class PublicChannelOnPeerJoined(private val handler: GossipService.PublicChannelHandler, private val service: GossipService, private val nodeId: String) {
    suspend operator fun invoke() {
        try {
            // With no stored announcement for the owner, nothing is sent.
            val announcement = Bailiwick.instance.publicAnnouncements.latest(handler.owner) ?: return
            // If no subscription is registered for the owner, the safe call skips the broadcast.
            service.publicChannelSubscriptions[handler.owner]?.broadcastNeighbors(GsonProvider.gson.toJson(announcement).toByteArray(Charsets.UTF_8))
        } catch (e: CancellationException) {
            // Rethrown so the Exception catch below does not swallow cancellation.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Could not re-send the public announcement of ${handler.owner} to $nodeId: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not re-send the public announcement of ${handler.owner} to $nodeId", e)
        }
    }
}
