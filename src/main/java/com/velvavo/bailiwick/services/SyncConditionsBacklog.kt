package com.velvavo.bailiwick.services

import kotlinx.coroutines.CoroutineScope

/** Processes the private and public manifest backlogs, then enforces the
 *  storage limit. */
class SyncConditionsBacklog(
    private val processor: ManifestProcessor,
    private val publicProcessor: PublicManifestProcessor,
    private val service: GossipService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The private backlog runs before the public one, and storage is enforced only after both
        // finish.
        processor.processBacklog()
        publicProcessor.processBacklog()
        service.dailyMaintenance.enforceStorage()
    }
}
