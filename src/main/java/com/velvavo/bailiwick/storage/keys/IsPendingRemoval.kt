package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/** Whether the peer at [from] is currently marked pending removal. */
suspend fun IntroductionManager.isPendingRemoval(from: NodeId): Boolean =
    db.userDao().findByNodeId(from)?.pendingRemoval == true
