package com.velvavo.bailiwick.services

/** Tells the service that the sync conditions have changed. */
class SyncChangedCallback(
    private val service: GossipService,
) : () -> Unit {
    /**
     * Forwards each call straight to the service and keeps no state.
     */
    override fun invoke() = service.onSyncConditionsChanged()
}
