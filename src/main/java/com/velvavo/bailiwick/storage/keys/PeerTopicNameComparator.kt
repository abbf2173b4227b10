package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic

// Orders peer topics by display name, ignoring case; a missing name
// sorts as the empty string.
class PeerTopicNameComparator : Comparator<PeerTopic> {
    override fun compare(o1: PeerTopic, o2: PeerTopic): Int {
        val n1 = (o1.displayName ?: "").lowercase()
        val n2 = (o2.displayName ?: "").lowercase()
        return compareValues(n1, n2)
    }
}
