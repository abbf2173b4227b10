package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

/**
 * A node that lists posts to us; the parent that PullRefusal's foreign key names. The schema of
 * BailiwickDatabase (version 50) holds no table for it and pull_refusal declares no foreign key,
 * so it is not among the database's entities.
 */
@Entity
data class PeerListerIdentity(
    @PrimaryKey
    val lister: NodeId,
)
