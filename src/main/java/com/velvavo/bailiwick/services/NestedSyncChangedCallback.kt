/*
 * Lets nested code tell GossipService through a no-argument callback that sync conditions changed.
 */
package com.velvavo.bailiwick.services

class NestedSyncChangedCallback(
    private val service: GossipService,
) : () -> Unit {
    override fun invoke() = service.onSyncConditionsChanged()
}
