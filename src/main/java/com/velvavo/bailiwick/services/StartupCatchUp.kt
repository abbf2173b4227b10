package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

/**
 * Who the node asks to catch up when it starts.
 */
object StartupCatchUp {
    /** Contacts and follows, without duplicates. */
    fun owners(
        contacts: Collection<NodeId>,
        follows: Collection<NodeId>,
    ): List<NodeId> = (contacts.asSequence() + follows.asSequence()).distinct().toList()
}
