/*
 * Fixes one channel owner at construction, so each run has GossipService leave that owner's public
 * channel.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

import kotlinx.coroutines.CoroutineScope

class PublicChannelLeaver(
    private val service: GossipService,
    private val owner: NodeId,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.leavePublicChannel(owner)
    }
}
