package com.velvavo.bailiwick.services

import android.util.Log
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.publicchannel.PublicCatchUp
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException

private const val TAG = "GossipService"

/**
 * Catches up one owner's public channel and hands any newer announcement to the public manifest
 * processor.
 */
internal class CatchUpPublic(private val catchUp: PublicCatchUp, private val owner: NodeId, private val service: GossipService) {
    suspend operator fun invoke() {
        try {
            // A null result means nothing newer was found, and nothing is processed.
            val announcement = catchUp.catchUp(owner)

            // Only the first 12 characters of the owner id are logged.
            Log.i(TAG, "Public channel of ${owner.take(12)}…: ${announcement?.let { "sequence ${it.sequence}" } ?: "nothing newer"}")
            // Processed the same way as an announcement received over gossip.
            announcement?.let { service.publicManifestProcessor?.processAnnouncement(owner, GsonProvider.gson.toJson(it).toByteArray(Charsets.UTF_8)) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown; any other failure is only logged, so one owner's failure
            // does not stop the caller.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Catch-up of ${owner.take(12)}…'s public channel failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Catch-up of ${owner.take(12)}…'s public channel failure", e)
        }
    }
}
