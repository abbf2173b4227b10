/*
 * Room row for one local node identity, with an indexed flag marking the logged-in account.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

@Entity(
    tableName = "account",
    indices = arrayOf(Index("loggedIn"))
)
data class Account(
    @PrimaryKey val nodeId: NodeId,
    var loggedIn: Boolean
)
