package com.velvavo.bailiwick.services

/**
 * The setting is read on every call, so changes apply immediately.
 */
private class KeepContactsLookup(private val service: GossipService) : () -> Long {
    override fun invoke(): Long = service.settings.keepContactsMs
}
