/*
 * Maps a node id to its first twelve characters, or fewer if shorter.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

internal object FetchNodeIdPrefix : (NodeId) -> CharSequence {
    override fun invoke(nodeId: NodeId): CharSequence = nodeId.take(12)
}
