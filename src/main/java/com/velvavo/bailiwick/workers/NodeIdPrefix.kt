package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

// Short node id prefix for log output.
internal object NodeIdPrefix : (NodeId) -> CharSequence {
    /**
     * take(12) returns the whole id when it is shorter than twelve characters.
     */
    override fun invoke(nodeId: NodeId): CharSequence = nodeId.take(12)
}
