package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Record a rotation obligation for [nodeId] (if we granted it our secret or one was
 * already owed) and wipe the contact state for [nodeId], all in one transaction.
 * Returns whether a rotation is owed.
 */
internal suspend fun rotationOwedTransaction(manager: CircleKeyManager, nodeId: NodeId): Boolean {
    return manager.db.runInTransaction<Boolean> {
        // This must be read before deleteByNodeId below removes the row; afterwards the grant
        // could no longer be seen.
        val granted = manager.db.peerTopicDao().findByNodeId(nodeId)?.grantedByUs == true
        // A mark that is already set stays set even without a grant.
        val owed = granted || manager.db.userDao().isKeyRotationOwed(nodeId) == true
        if (owed) {
            manager.db.userDao().setKeyRotationOwed(nodeId, true)
        }
        manager.db.contactKeyDao().deleteFor(nodeId)
        manager.db.peerTopicDao().deleteByNodeId(nodeId)
        manager.db.outboxDao().deleteFor(nodeId)
        manager.db.pendingIntroductionDao().deleteFor(nodeId)
        owed
    }
}
