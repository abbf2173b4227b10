/*
 * Wraps one node id in a read-only single-element list.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

internal object NodeIdToListCopy : (NodeId) -> List<NodeId> {
    override fun invoke(nodeId: NodeId) = listOf(nodeId)
}
