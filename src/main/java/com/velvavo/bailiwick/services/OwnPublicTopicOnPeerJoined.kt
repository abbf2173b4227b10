/*
 * Serializes the given announcement to UTF-8 JSON with the shared Gson instance and broadcasts it
 * to the neighbours of our public topic subscription. Failures other than cancellation are only
 * logged.
 */
package com.velvavo.bailiwick.services

import android.util.Log
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException

private const val TAG = "GossipService"

/**
 * When a neighbour joins our own public topic, re-send our announcement to the neighbours.
 */
internal class OwnPublicTopicOnPeerJoined(private val service: GossipService, private val announcement: PublicAnnouncement, private val nodeId: String) {
    suspend operator fun invoke() {
        try {
            // When there is no public topic subscription, the safe call skips the broadcast.
            service.publicTopicSubscription?.broadcastNeighbors(GsonProvider.gson.toJson(announcement).toByteArray(Charsets.UTF_8))
        } catch (e: CancellationException) {
            // Rethrown so that cancellation still stops the coroutine.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Could not re-send our public announcement to $nodeId: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not re-send our public announcement to $nodeId", e)
        }
    }
}
