package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.storage.NodeId

/**
 * The pull-both rule: a post is shown only when both its post author and its author are pulled.
 * This node's own account always counts as pulled.
 */
object PullBoth {

    /** Both authors are pulled. */
    fun shows(me: NodeId, postAuthor: NodeId, author: NodeId, pulls: (NodeId) -> Boolean): Boolean =
        pulled(me, postAuthor, pulls) && pulled(me, author, pulls)

    /**
     * For this node's own account, pulls is never called, because the equality check
     * short-circuits.
     */
    fun pulled(me: NodeId, account: NodeId, pulls: (NodeId) -> Boolean): Boolean =
        account == me || pulls(account)
}
