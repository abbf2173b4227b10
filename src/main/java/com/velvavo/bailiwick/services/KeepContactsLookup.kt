/*
 * Acts as a function returning the service's keepContactsMs setting on each call.
 */
package com.velvavo.bailiwick.services

internal class KeepContactsLookup(private val service: GossipService) : () -> Long {
    override fun invoke(): Long = service.settings.keepContactsMs
}
