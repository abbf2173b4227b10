package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Clear the rotation-owed mark for [nodeId].
 */
internal suspend fun clearKeyRotationOwed(manager: CircleKeyManager, nodeId: NodeId) {
    // Only the owed flag is cleared; no other state for nodeId changes here.
    manager.db.userDao().setKeyRotationOwed(nodeId, false)
}
