package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

// Wraps a single node id into a one-element provider list.
internal object NodeIdToList : (NodeId) -> List<NodeId> {
    /**
     * The result always holds exactly one element, the given id.
     */
    override fun invoke(nodeId: NodeId) = listOf(nodeId)
}
