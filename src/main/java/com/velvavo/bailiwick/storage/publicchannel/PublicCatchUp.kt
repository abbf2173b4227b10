package com.velvavo.bailiwick.storage.publicchannel

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.storage.NodeId
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

class PublicCatchUp(
    private val me: NodeId,
    private val swarm: PublicSwarm,
    private val store: PublicAnnouncementStore,
    private val ask: suspend (server: NodeId, requestFor: NodeId) -> PublicAnnouncement?,
    private val waitMs: Long = WAIT_MS,
    private val batch: Int = BATCH,
) {
    companion object {
        const val WAIT_MS = 5_000L
        const val BATCH = 3
    }

    suspend fun catchUp(owner: NodeId): PublicAnnouncement? {
        // With nothing held, any valid announcement counts as fresh. Otherwise only a strictly
        // higher sequence does.
        val held = store.latest(owner)?.sequence
        fun fresh(a: PublicAnnouncement?) =
            a != null && a.isValidFor(owner) &&
                (held == null || a.sequence > held)

        // (1) Join the owner's swarm and wait up to waitMs for a fresh
        //     announcement from the owner to be heard.
        val heard = coroutineScope {
            // Started undispatched so the collector is subscribed to heard before join runs, and
            // an announcement arriving during the join is not missed.
            val wait = async(start = CoroutineStart.UNDISPATCHED) {
                swarm.heard.first { it.owner == owner && fresh(it) }
            }
            swarm.join(owner)
            // A timeout yields null. Cancelling wait lets coroutineScope finish instead of waiting
            // on the flow forever.
            withTimeoutOrNull(waitMs) { wait.await() }
                .also { wait.cancel() }
        }
        heard?.let { return keep(it) }

        // (2) Ask the neighbours in batches and keep the freshest answer.
        swarm.neighbors(owner)
            .minus(owner)
            .minus(me)
            .chunked(batch)
            .flatMap { servers ->
                coroutineScope {
                    // At most batch asks run at once. An exception from any ask fails the whole
                    // catch-up.
                    servers.map { async { ask(it, owner) } }.awaitAll()
                }
            }
            .filterNotNull()
            .filter { fresh(it) }
            .maxByOrNull { it.sequence }
            ?.let { return keep(it) }

        // (3) The owner, only because no neighbour had it.
        return ask(owner, owner)
            ?.takeIf { fresh(it) }
            ?.let { keep(it) }
    }

    // Records the announcement and returns the store's latest one for its owner.
    private fun keep(a: PublicAnnouncement): PublicAnnouncement? {
        store.record(a)
        return store.latest(a.owner!!)
    }
}
